// Stand-in for the Kochava attribution SDK's Tracker (com.kochava.base is not served, and an
// attribution service is not rebuilt): it keeps the configured app guid and writes each event,
// with every field it was given, to the Android log under the tag "Tracker".
package com.kochava.base;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Tracker {
    private static final String TAG = "Tracker";
    private static String appGuid;

    private Tracker() {
    }

    public static final class Configuration {
        private final Context context;
        private String appGuid;

        public Configuration(Context context) {
            this.context = context;
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }
    }

    /**
     * Only the guid is kept, and the context serves only the logged package name, whereas the real
     * SDK starts its tracking with it.
     */
    public static void configure(Configuration configuration) {
        appGuid = configuration.appGuid;
        Log.i(TAG, "configure appGuid=" + appGuid + " package=" + configuration.context.getPackageName());
    }

    public static void sendEvent(String name, String data) {
        Log.i(TAG, "event name=" + name + " data=" + data + " appGuid=" + appGuid);
    }

    public static void sendEvent(Event event) {
        Log.i(TAG, "event type=" + event.type + " " + event.fields + " appGuid=" + appGuid);
    }

    public static final class Event {
        private final String type;
        private final Map<String, Object> fields = new LinkedHashMap<>();

        public Event(int standardType) {
            type = String.valueOf(standardType);
        }

        public Event(String customName) {
            type = customName;
        }

        private Event put(String key, Object value) {
            fields.put(key, value);
            return this;
        }

        public Event setName(String name) { return put("name", name); }
        public Event addCustom(String key, String value) { return put(key, value); }
        public Event setUserId(String userId) { return put("userId", userId); }
        public Event setUserName(String userName) { return put("userName", userName); }
        public Event setLevel(String level) { return put("level", level); }
        public Event setPrice(double price) { return put("price", price); }
        public Event setCurrency(String currency) { return put("currency", currency); }
    }
}
