package com.seldalin.unity;

import com.seldalin.channel.GameChannelAgent;
import com.seldalin.channel.GameChannelListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the Android host (Robolectric) launches GamePlayerActivity, then this does the Unity
 * engine's part and no more: it sets a listener on the channel agent and initializes it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void start() {
        Robolectric.buildActivity(GamePlayerActivity.class).setup();
        GameChannelAgent agent = GameChannelAgent.getInstance();
        agent.setEventListener(new GameChannelListener() {
            public void onInitialized(boolean success) { System.out.println("onInitialized(" + success + ")"); }
            public void onLogin(String extraJson) { System.out.println("onLogin(" + extraJson + ")"); }
            public void onLogout() { System.out.println("onLogout()"); }
            public void onExit() { System.out.println("onExit()"); }
        });
        System.out.println("agent: " + agent.getClass().getName());
        agent.initialize();
    }
}
