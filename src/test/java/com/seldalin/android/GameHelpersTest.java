/*
 * Tests the UI helpers drawn over the game activity: splash images on the UnityPlayer view, the
 * in-game ThirdWebView page, GameDialogMgr alert dialogs, and the back key path to the channel
 * listener. launch() starts GamePlayerActivity and gives the channel agent a listener that records
 * only onExit into events. The dialog test writes to the same list, so each test reads events as
 * starting empty, because JUnit makes a new instance for every test.
 */
package com.seldalin.android;

import static android.view.KeyEvent.KEYCODE_BACK;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.seldalin.channel.GameChannelAgent;
import com.seldalin.channel.GameChannelListener;
import com.seldalin.unity.GamePlayerActivity;
import com.seldalin.unity.SplashActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameHelpersTest {
    private GamePlayerActivity activity;
    private ViewGroup content;
    private final List<String> events = new ArrayList<>();
    /**
     * One ACTION_DOWN back event, reused for every back press in these tests.
     */
    private final KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KEYCODE_BACK);

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(GamePlayerActivity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        // The agent is a singleton, so each launch replaces the listener left by the previous
        // test.
        GameChannelAgent.getInstance().setEventListener(new GameChannelListener() {
            public void onInitialized(boolean success) {}
            public void onLogin(String extraJson) {}
            public void onLogout() {}
            public void onExit() { events.add("exit"); }
        });
    }

    /**
     * Runs the main looper forward by advanceMs and then reads the bitmap shown. The cast throws
     * if the view holds anything other than a BitmapDrawable.
     */
    private static Bitmap shown(ImageView view, long advanceMs) {
        shadowOf(Looper.getMainLooper()).idleFor(advanceMs, MILLISECONDS);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void splashStepsThroughAssetImagesAndAgentReusesPlayer() {
        // The activity's content view holds the UnityPlayer as its first child, and the splash is
        // added inside it.
        UnityPlayer player = (UnityPlayer) content.getChildAt(0);
        SplashActivity.getInstance().ShowSplash(player);
        assertEquals(1, player.getChildCount());
        ImageView splash = (ImageView) player.getChildAt(0);
        // The calls run left to right, so the clock has gone on by 0, 1750 and 3500 ms; each step
        // shows a new image.
        Bitmap first = shown(splash, 0), second = shown(splash, 1750), third = shown(splash, 1750);
        assertEquals(64, first.getWidth());
        assertNotSame(first, second);
        assertNotSame(second, third);
        // A further 3000 ms, 6500 in all, still shows the third image, so the splash stays on its
        // last image rather than looping.
        assertSame(third, shown(splash, 3000));

        SplashActivity.getInstance().DeleteSplash();
        assertEquals(0, player.getChildCount());
        // The agent's ShowSplash takes no view, yet it adds its image to the same player, so it
        // finds the player that the splash above used.
        GameChannelAgent.getInstance().ShowSplash();
        assertEquals(1, player.getChildCount());
        GameChannelAgent.getInstance().DeleteSplash();
        assertEquals(0, player.getChildCount());
    }

    @Test
    public void webPageSendsPayLinksOutAndClosesByBackOrCloseBar() {
        ThirdWebView.open("http://127.0.0.1/page");
        // The page is added next to the UnityPlayer as a second child of the content view.
        assertEquals(2, content.getChildCount());
        assertTrue(ThirdWebView.isopen);
        WebView web = ThirdWebView.webViewInstance.webView;
        WebViewClient client = shadowOf(web).getWebViewClient();
        for (String link : new String[] {"weixin://wap/pay?prepayid=1", "alipays://platformapi/startapp"}) {
            // Returning true keeps the WebView from loading the pay link; the link goes out in an
            // ACTION_VIEW intent with the URL as its data.
            assertTrue(client.shouldOverrideUrlLoading(web, link));
            Intent out = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals(link, out.getDataString());
        }
        assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/next"));
        // An ordinary http link is also taken over, and the code loads it itself with the current
        // page as the Referer header.
        assertEquals("http://127.0.0.1/next", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://127.0.0.1/page", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));

        // The page's history is the device's part. Back goes back in it, then closes the page;
        // the game is not asked to exit.
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/page");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/next");
        // With history present, the first back press only calls goBack, and the page stays open.
        assertTrue(activity.onKeyDown(KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(2, content.getChildCount());
        assertTrue(activity.onKeyDown(KEYCODE_BACK, back));
        assertEquals(1, content.getChildCount());
        assertFalse(ThirdWebView.isopen);
        // Closing the page by back never reaches onExit.
        assertTrue(events.isEmpty());

        ThirdWebView.open("http://127.0.0.1/page");
        ViewGroup page = (ViewGroup) content.getChildAt(1);
        // The page's first child is the close bar, and clicking it removes the page the same way
        // back does.
        page.getChildAt(0).performClick();
        assertEquals(1, content.getChildCount());
        assertFalse(ThirdWebView.isopen);
    }

    @Test
    public void dialogButtonsCallTheirListeners() {
        GameDialogMgr.showMessage("Notice", "Saved", "OK", () -> events.add("ok"));
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Saved", shadowOf(message).getMessage().toString());
        message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        GameDialogMgr.showConfirm("Quit", "Sure?", "Yes", () -> events.add("yes"), "No", () -> events.add("no"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        GameDialogMgr.showConfirm("Quit", "Sure?", "Yes", () -> events.add("yes"), "No", () -> events.add("no"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the button clicks queued before events is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Each button runs only its own listener, in click order: the message's OK, then No, then
        // Yes.
        assertEquals(List.of("ok", "no", "yes"), events);
        assertFalse(message.isShowing());
    }

    @Test
    public void backKeyAndOnExitReachTheListener() {
        // With no web page open, back goes to the channel listener's onExit.
        activity.onKeyDown(KEYCODE_BACK, back);
        assertEquals(List.of("exit"), events);
        // Calling onExit on the agent directly forwards to the same listener, so the list gains a
        // second exit.
        GameChannelAgent.getInstance().onExit();
        assertEquals(List.of("exit", "exit"), events);
    }
}
