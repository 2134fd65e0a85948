/*
 * Tests what launching GamePlayerActivity sets up: tracker and crash report setup logs, the
 * activity registered with ActivityManager, the channel agent named by the agent_class meta-data,
 * Firebase and billing helpers. It also checks that activity result, permission, resume and key
 * calls are handed to listeners registered with ActivityManager. When agent_class is empty or
 * names a class that cannot be loaded, the agent falls back to DefaultChannelAgent.
 */
package com.seldalin.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.pritetor.firebase.QuickBilling;
import com.pritetor.firebase.QuickFirebase;
import com.pritetor.xxxm.asr.AsrAgent;
import com.seldalin.android.ActivityManager;
import com.seldalin.android.DefaultActivityListener;
import com.seldalin.channel.GameChannelAgent;
import com.seldalin.channel.GameChannelListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GamePlayerActivityTest {
    private final List<String> calls = new ArrayList<>();

    /**
     * Joins every message logged under the tag, one per line, so contains() can match within any
     * single entry.
     */
    private String logged(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) text.append(item.msg).append('\n');
        return text.toString();
    }

    @Test
    public void launchSetsUpTheNamedAgentAndHandsItEveryActivityCall() {
        // The listener is registered before launch so that the onResume of setup() is recorded as
        // the first call.
        ActivityManager.registerListener(new DefaultActivityListener() {
            public void onResume() { calls.add("resume"); }
            public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) { calls.add("result " + requestCode); }
            public void onRequestPermissionsResult(int code, String[] permissions, int[] results) { calls.add("permissions " + code); }
            public boolean onKeyDown(int keyCode, KeyEvent event) { calls.add("key " + keyCode); return true; }
        });
        ActivityController<GamePlayerActivity> controller = Robolectric.buildActivity(GamePlayerActivity.class).setup();
        GamePlayerActivity activity = controller.get();

        assertTrue(logged("Tracker").contains("configure appGuid=koasr-android"));
        assertTrue(logged("CrashReport").contains("init appId=asr-bugly-app"));
        assertSame(activity, ActivityManager.getActivity());
        assertTrue(GameChannelAgent.getInstance() instanceof AsrAgent);
        assertFalse(QuickFirebase.getInstance().checkUserLogined());
        // The 9.99 price maps to product id asr02.
        assertEquals("asr02", QuickBilling.getInstance().getProductSku(9.99).getProductId());

        Shadows.shadowOf(activity).callOnActivityResult(77, Activity.RESULT_OK, null);
        activity.onRequestPermissionsResult(5, new String[0], new int[0]);
        // onKeyDown returns what the listener returns, here true, and the key code 24 is
        // KEYCODE_VOLUME_UP.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(List.of("resume", "result 77", "permissions 5", "key 24"), calls);
        // The ASR channel also logs the result; -1 is RESULT_OK.
        assertTrue(logged("ASR-Channel").contains("onActivityResult:77 resultCode:-1"));
    }

    @Test
    public void emptyOrUnloadableAgentClassGivesTheDefaultAgent() throws Exception {
        for (String agentClass : new String[] {"", "com.pritetor.xxxm.asr.MissingAgent"}) {
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .getInternalMutablePackageInfo("com.pritetor.xxxm.asr").applicationInfo.metaData.putString("agent_class", agentClass);
            // Clearing the singleton makes the next launch build a new agent; otherwise
            // getInstance would return the agent from the earlier round.
            ReflectionHelpers.setStaticField(GameChannelAgent.class, "instance", null);
            Robolectric.buildActivity(GamePlayerActivity.class).setup();

            GameChannelAgent agent = GameChannelAgent.getInstance();
            assertEquals("com.seldalin.channel.DefaultChannelAgent", agent.getClass().getName());
            calls.clear();
            agent.setEventListener(new GameChannelListener() {
                public void onInitialized(boolean success) { calls.add("initialized " + success); }
                public void onLogin(String extraJson) { calls.add("login " + extraJson); }
                public void onLogout() { calls.add("logout"); }
                public void onExit() { calls.add("exit"); }
            });
            agent.initialize();
            agent.login("{\"user\":\"p1\"}");
            // The default agent calls its listener at once: initialization succeeds, and login
            // passes the JSON through unchanged.
            assertEquals(List.of("initialized true", "login {\"user\":\"p1\"}"), calls);
        }
        // Cleared again so that no later test gets the fallback agent left from this loop.
        ReflectionHelpers.setStaticField(GameChannelAgent.class, "instance", null);
    }
}
