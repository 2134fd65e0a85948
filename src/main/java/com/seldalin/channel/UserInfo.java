/*
 * Reads zone, role, currency, VIP and guild fields from a JSON text given to the constructor.
 * Parsing waits until the first has or get call and runs at most once; after that, each accessor
 * looks up its key in the parsed object. If the text fails to parse, the object stays null. In
 * that case every has method returns false, the numeric getters return 0 and the string getters
 * return an empty string.
 */
package com.seldalin.channel;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public final class UserInfo {

    /**
     * 构造函数
     */
    public UserInfo(String extraJson) {
        this.text = extraJson;
    }

    // 区服ID
    public boolean hasZoneID() {
        return this.hasKey("zoneID");
    }
    public int getZoneID() {
        return this.getInt("zoneID");
    }

    // 区服名
    public boolean hasZoneName() {
        return this.hasKey("zoneName");
    }
    public String getZoneName() {
        return this.getString("zoneName");
    }

    // 角色ID
    public boolean hasRoleID() {
        return this.hasKey("roleID");
    }
    public int getRoleID() {
        return this.getInt("roleID");
    }

    // 角色名
    public boolean hasRoleName() {
        return this.hasKey("roleName");
    }
    public String getRoleName() {
        return this.getString("roleName");
    }

    // 角色等级
    public boolean hasRoleLevel() {
        return this.hasKey("roleLevel");
    }
    public int getRoleLevel() {
        return this.getInt("roleLevel");
    }

    // 金币
    public boolean hasCurrency() {
        return this.hasKey("currency");
    }
    public int getCurrency() {
        return this.getInt("currency");
    }

    // 钻石
    public boolean hasDiamond() {
        return this.hasKey("diamond");
    }
    public int getDiamond() {
        return this.getInt("diamond");
    }

    // VIP等级
    public boolean hasVIP() {
        return this.hasKey("vip");
    }
    public int getVIP() {
        return this.getInt("vip");
    }

    // 公会名
    public boolean hasGuildName() {
        return this.hasKey("guildName");
    }
    public String getGuildName() {
        return this.getString("guildName");
    }

    // 是否存在某个key
    private boolean hasKey(String key) {
        this.checkJson();
        return (this.json != null) && (this.json.has(key));
    }

    // 取整型数值
    private int getInt(String key) {
        this.checkJson();
        if (this.json == null) {
            return 0;
        }
        try {
            // A missing key, or a value that cannot be read as a number, throws JSONException,
            // which is logged and turned into 0. Callers should check the matching has method to
            // tell a real 0 from an absent field.
            return this.json.getInt(key);
        } catch (JSONException e) {
            Log.e("UserInfo", e.getMessage());
        }
        return 0;
    }

    // 取字符串数值
    private String getString(String key) {
        this.checkJson();
        if (this.json == null) {
            return "";
        }
        try {
            // A missing key is logged and gives an empty string, which cannot be told apart from a
            // stored empty value.
            return this.json.getString(key);
        } catch (JSONException e) {
            Log.e("UserInfo", e.getMessage());
        }
        return "";
    }

    // 解析JSON
    private void checkJson() {
        if (this.hasParse) {
            return;
        }
        try {
            this.json = new JSONObject(this.text);
        } catch (JSONException e) {
            Log.e("UserInfo", e.getMessage());
        } finally {
            // Set in finally, so text that fails to parse is not parsed again on every later
            // accessor call and its error is logged only once.
            this.hasParse = true;
        }
    }

    // 存数文本
    private String text;

    // JSON结构
    private JSONObject json;

    // 是否解析过JSON了
    private boolean hasParse;
}
