/*
 * Checks two things. Each EventDotAgent call, and the channel agent's role report, must produce
 * exactly one log line under the "Tracker" tag with the expected fields. Disabled or incomplete
 * events must produce none. Each test starts from a launched GamePlayerActivity and an empty log,
 * and sent() drains the log, so every assertion sees only its own events.
 */
package com.galritra.studio.eventdot;

import static org.junit.Assert.assertEquals;

import com.seldalin.channel.GameChannelAgent;
import com.seldalin.unity.GamePlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventDotAgentTest {
    /**
     * This is a process-wide singleton, so each test sets the enable flag itself.
     */
    private final EventDotAgent agent = EventDotAgent.getInstance();

    @Before
    public void launch() {
        Robolectric.buildActivity(GamePlayerActivity.class).setup();
        // Clears the lines logged during activity startup so they don't appear in sent().
        ShadowLog.clear();
    }

    /** The events that reached the tracker since the last call, without the app guid. */
    private List<String> sent() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            // The guid suffix is stripped so the expected strings don't have to repeat it.
            sent.add(item.msg.replace(" appGuid=koasr-android", ""));
        }
        ShadowLog.clear();
        return sent;
    }

    @Test
    public void eachEventReachesTheTrackerWithItsFields() {
        agent.setEnable(true);
        agent.eventDot("open-shop");
        agent.eventStartUp();
        agent.eventLogin("p1", "id-1", "Facebook");
        GameChannelAgent.getInstance().reportCreateRole("{\"RoleID\":\"42\"}");
        // The JSON keys RoleID, RoleName, RoleLevel and ZoneID come out as userId, userName, level
        // and serverId.
        agent.eventLevelUp("{\"RoleName\":\"Aria\",\"RoleID\":\"42\",\"RoleLevel\":7,\"ZoneID\":3}");
        agent.eventRequestPay("o-1", "p1", "asr02");
        agent.eventPurchase("o-1", "GPA.1", 9.99, "asr02");
        // The list is compared in order, so all seven lines must arrive in call order.
        assertEquals(List.of(
                "event type=10 {name=open-shop}",
                "event name=StartUp data=",
                "event type=Login {LoginType=Facebook, Account=id-1}",
                "event name=CreateRole data={\"RoleID\":\"42\"}",
                "event type=5 {userId=42, userName=Aria, level=7, serverId=3}",
                "event type=RequestPay {userId=, userName=, orderId=o-1, name=asr02}",
                "event type=6 {name=asr02, orderId=o-1, sdkOrderId=GPA.1, price=9.99, currency=USD}"), sent());
    }

    @Test
    public void disabledDotsAndIncompleteLevelUpsSendNothing() {
        agent.setEnable(false);
        agent.eventDot("open-shop");
        // An empty string, a role without ZoneID, and text that is not JSON must each be dropped
        // silently, with no exception.
        agent.eventLevelUp("");
        agent.eventLevelUp("{\"RoleName\":\"Aria\",\"RoleID\":\"42\",\"RoleLevel\":7}");
        agent.eventLevelUp("not json");
        assertEquals(List.of(), sent());
    }
}
