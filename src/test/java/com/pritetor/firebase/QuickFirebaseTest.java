/*
 * Exercises QuickFirebase's login paths through the channel agent's login dialog: Google, Facebook
 * with its cached token, one-tap, and failures. A single events list records both what the
 * GameChannelListener receives (login JSON or "logout") and what the LoginCallback receives, so
 * each test can assert the exact sequence. loginWith shows the dialog and clicks a button. If a
 * provider screen was started for a result, it answers with a token and an expiry, then idles the
 * main looper so posted callbacks run.
 */
package com.pritetor.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.google.firebase.auth.FirebaseAuth;
import com.pritetor.xxxm.asr.R;
import com.seldalin.channel.GameChannelAgent;
import com.seldalin.channel.GameChannelListener;
import com.seldalin.unity.GamePlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuickFirebaseTest {
    /**
     * Shared by the listener and the callback, in arrival order.
     */
    private final List<String> events = new ArrayList<>();
    private GamePlayerActivity activity;
    private GameChannelAgent agent;

    private final LoginCallback callback = new LoginCallback() {
        // Records entries such as "Google tap-token" for a success, or "failure" plus the code for
        // a failure.
        public void onLoginSuccess(String openId, String openToken, LoginType loginType) { events.add(loginType + " " + openToken); }
        public void onLoginFailure(String code, String error) { events.add("failure " + code); }
    };

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(GamePlayerActivity.class).setup().get();
        agent = GameChannelAgent.getInstance();
        agent.setEventListener(new GameChannelListener() {
            public void onInitialized(boolean success) { }
            public void onLogin(String extraJson) { events.add(extraJson); }
            public void onLogout() { events.add("logout"); }
            public void onExit() { }
        });
    }

    /** Shows the login dialog, taps a button and answers the provider's screen, if one was started. */
    private ShadowActivity.IntentForResult loginWith(int button, String extra, String token) {
        agent.login("p1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        if (screen != null) {
            // The token goes under the provider's extra name, with an expiry one hour ahead
            // (3,600,000 ms); a null token still sends the extra.
            Intent answer = new Intent().putExtra(extra, token).putExtra("expires", System.currentTimeMillis() + 3600_000);
            shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, answer);
        }
        // Runs the callbacks the login path posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private JSONObject lastLogin() throws Exception {
        return new JSONObject(events.get(events.size() - 1));
    }

    @Test
    public void googleLoginThenLogout() throws Exception {
        ShadowActivity.IntentForResult screen = loginWith(R.id.google_login_button, "idToken", "g-token");
        // The provider screen is started with the LoginType's code as its request code, which
        // routes its result back.
        assertEquals(LoginType.GooglePlay.code(), screen.requestCode);
        JSONObject login = lastLogin();
        assertEquals("g-token", login.getString("token"));
        // The unid in the login JSON is the Firebase user's uid.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), login.getString("unid"));
        assertEquals("GooglePlay", login.getString("loginType"));
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(ShadowLog.getLogsForTag("Tracker").size() - 1).msg.contains("type=Login {LoginType=Google"));
        assertTrue(QuickFirebase.getInstance().checkUserLogined());

        agent.logout("p1");
        assertEquals("logout", events.get(events.size() - 1));
        // Logout must also sign the Firebase user out.
        assertFalse(QuickFirebase.getInstance().checkUserLogined());
    }

    @Test
    public void facebookLoginThenCachedTokenSkipsTheScreen() throws Exception {
        assertEquals(LoginType.Facebook.code(), loginWith(R.id.facebook_login_button, "access_token", "fb-token").requestCode);
        assertEquals("Facebook", lastLogin().getString("loginType"));
        String unid = lastLogin().getString("unid");

        events.clear();
        // With a cached Facebook token no screen starts, and the old token and the same unid are
        // reported instead of the new answer.
        assertNull(loginWith(R.id.facebook_login_button, "access_token", "other"));
        assertEquals("fb-token", lastLogin().getString("token"));
        assertEquals(unid, lastLogin().getString("unid"));

        agent.logout("p1");
        // Logout clears the Facebook access token too.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void oneTapLoginAndItsCancelledScreen() {
        QuickFirebase firebase = QuickFirebase.getInstance();
        firebase.registerLoginCallback(callback);
        firebase.loginWithOneTap();
        shadowOf(Looper.getMainLooper()).idle();
        // One-tap is launched as an IntentSender request, read back here by its request code.
        assertEquals(LoginType.OneTap.code(), shadowOf(activity).getLastIntentSenderRequest().requestCode);

        // A cancelled one-tap reaches onLoginFailure with the code "OneTap Sign-in".
        shadowOf(activity).callOnActivityResult(LoginType.OneTap.code(), Activity.RESULT_CANCELED, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failure OneTap Sign-in"), events);
        events.clear();

        shadowOf(activity).callOnActivityResult(LoginType.OneTap.code(), Activity.RESULT_OK, new Intent().putExtra("googleIdToken", "tap-token"));
        shadowOf(Looper.getMainLooper()).idle();
        // The success is reported with a LoginType whose string form is Google, not OneTap.
        assertEquals(List.of("Google tap-token"), events);
    }

    @Test
    public void cancelledGoogleLoginShowsTheLoginAgain() {
        // A null idToken is treated like a cancel: the dialog reappears, and nothing reaches the
        // listener or the callback.
        loginWith(R.id.google_login_button, "idToken", null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(events.isEmpty());
    }

    @Test
    public void firebaseRefusalReachesOnLoginFailureOnly() {
        QuickFirebase.getInstance().registerLoginCallback(callback);
        QuickFirebase.getInstance().loginWithGoogle();
        // An empty id token gets past the screen, but sign-in is refused, and the failure reaches
        // only the callback.
        shadowOf(activity).callOnActivityResult(LoginType.GooglePlay.code(), Activity.RESULT_OK, new Intent().putExtra("idToken", ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failure GooglePlay Sign-in"), events);
    }
}
