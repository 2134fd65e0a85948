/*
 * Lazy reader for a JSON role description: the text is parsed on the first has or get call, and
 * the JSONObject is kept for later calls. Each hasX checks one fixed key and each getX reads it. A
 * getter returns 0 or an empty string when parsing failed, the key is missing or the value has the
 * wrong type, so callers need hasX to tell a real 0 from an absent key.
 */
package com.pritetor.xxxm.asr;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class RoleInfo {

    private String text;
    private JSONObject json;
    private boolean hasParse;

    public RoleInfo(String _text) {
        text = _text;
    }

    public boolean hasZoneID() {
        return hasKey("ZoneID");
    }

    public int getZoneID() {
        return getInt("ZoneID");
    }

    public boolean hasZoneName() {
        return hasKey("ZoneName");
    }

    public String getZoneName() {
        return getString("ZoneName");
    }

    public boolean hasRoleID() {
        return hasKey("RoleID");
    }

    public int getRoleID() {
        return getInt("RoleID");
    }

    public boolean hasRoleName() {
        return hasKey("RoleName");
    }

    public String getRoleName() {
        return getString("RoleName");
    }

    public boolean hasRoleLevel() {
        return hasKey("RoleLevel");
    }

    public int getRoleLevel() {
        return getInt("RoleLevel");
    }

    public boolean hasCurrency() {
        return hasKey("Currency");
    }

    public int getCurrency() {
        return getInt("Currency");
    }
    public boolean hasDiamond() {
        return hasKey("Diamond");
    }

    public int getDiamond() {
        return getInt("Diamond");
    }

    /**
     * Keys are case-sensitive, so this looks for "Vip", not "VIP".
     */
    public boolean hasVIP() { return hasKey("Vip"); }

    public int getVIP() { return getInt("Vip"); }

    public boolean hasGuildName() {
        return hasKey("GuildName");
    }

    public String getGuildName() {
        return getString("GuildName");
    }

    public String getProductDesc() {
        return getString("ProductDesc");
    }

    /**
     * Reads the "Ratio" key, not a key named after the method.
     */
    public String getPaySign() {
        return getString("Ratio");
    }

    private boolean hasKey(String key) {
        checkJson();
        return json != null && json.has(key);
    }

    private int getInt(String key) {
        int ret = 0;
        checkJson();
        if(json == null) return ret;
        try {
            // org.json converts numeric strings, so {"RoleID":"42"} yields 42, while a non-numeric
            // value is logged and leaves 0.
            ret = json.getInt(key);
        } catch (JSONException e) {
            Log.e("UserInfo", e.getMessage());
        }
        return ret;
    }

    private String getString(String key) {
        String ret = "";
        checkJson();
        if(json == null)
            return ret;
        try
        {
            // Non-string values come back as text; for example, a ZoneID of 3 gives "3".
            ret = json.getString(key);
        }
        catch (JSONException e)
        {
            Log.e("UserInfo", e.getMessage());
        }
        return ret;
    }

    private void checkJson() {
        if (!hasParse) {
            try {
                json = new JSONObject(text);
            } catch (JSONException e) {
                Log.e("UserInfo", e.getMessage());
            } finally {
                // Set in finally, so invalid text is parsed only once; json then stays null and
                // every later call returns the default.
                hasParse = true;
            }
        }
    }
}
