/*
 * Checks that channel settings are read from the app's manifest meta-data, both through
 * GameChannelHelper's static getters and through the agent that launch creates. It also checks
 * that RoleInfo and UserInfo read JSON leniently, giving 0, "" or false for keys that are missing,
 * of the wrong type or unparsable.
 */
package com.seldalin.channel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.pritetor.xxxm.asr.AsrAgent;
import com.pritetor.xxxm.asr.RoleInfo;
import com.seldalin.unity.GamePlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelConfigTest {
    private static final String INIT = "http://127.0.0.1:8080/asr/init";

    @Test
    public void channelConfigComesFromMetaData() {
        Activity activity = Robolectric.buildActivity(GamePlayerActivity.class).setup().get();
        GameChannelAgent agent = GameChannelAgent.getInstance();
        assertTrue(agent instanceof AsrAgent);
        // With no reserve keys set, the init URL is the primary one alone.
        assertEquals(INIT, GameChannelHelper.getChannelInitUrl());

        Bundle meta = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        meta.putString("channel_init_url_reserve_1", "http://127.0.0.2/init");
        meta.putString("channel_init_url_reserve_2", "http://127.0.0.3/init");
        meta.putString("channel_init_url_reserve_4", "http://127.0.0.5/init");
        String joined = INIT + ",http://127.0.0.2/init,http://127.0.0.3/init";
        // Reserve keys 1 and 2 are appended, comma-separated; key 4 is left out because key 3 is
        // absent, so the chain stops at the first missing number.
        assertEquals(joined, GameChannelHelper.getChannelInitUrl());
        assertEquals(joined, agent.getInitUrl());

        assertEquals("asr_google", GameChannelHelper.getChannelID());
        assertEquals("asr_google", agent.getChannelID());
        assertEquals("asr_app", GameChannelHelper.GetChannelAgentId());
        assertEquals("asr_app", agent.getAgentID());
        assertEquals("asr_key", GameChannelHelper.GetChannelAgentKey());
    }

    @Test
    public void roleAndUserInfoReadJsonWithDefaults() {
        RoleInfo role = new RoleInfo("{\"ZoneID\":3,\"ZoneName\":\"S3\",\"RoleLevel\":\"12\",\"Vip\":\"gold\"}");
        assertEquals(3, role.getZoneID());
        assertEquals("S3", role.getZoneName());
        // RoleLevel given as the string "12" still reads as 12, while Vip given as "gold" is not a
        // number and reads as 0.
        assertEquals(12, role.getRoleLevel());
        assertEquals(0, role.getVIP());
        assertFalse(role.hasRoleID());
        assertEquals(0, role.getRoleID());
        assertEquals("", role.getRoleName());
        // Text that is not JSON leaves every field unset, so has-checks give false and getters
        // give their defaults.
        RoleInfo badRole = new RoleInfo("not json");
        assertFalse(badRole.hasZoneID());
        assertEquals(0, badRole.getZoneID());
        assertEquals("", badRole.getZoneName());

        // UserInfo reads lower-camel keys such as zoneID, unlike RoleInfo's ZoneID.
        UserInfo user = new UserInfo("{\"zoneID\":3,\"roleName\":\"Ann\",\"vip\":\"gold\"}");
        assertEquals(3, user.getZoneID());
        assertEquals("Ann", user.getRoleName());
        assertEquals(0, user.getVIP());
        assertFalse(user.hasGuildName());
        assertEquals("", user.getGuildName());
        assertEquals(0, user.getDiamond());
        UserInfo badUser = new UserInfo("{broken");
        assertFalse(badUser.hasZoneID());
        assertEquals(0, badUser.getZoneID());
        assertEquals("", badUser.getRoleName());
    }
}
