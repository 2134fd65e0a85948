/*
 * Channel agent that connects the game's channel interface to QuickFirebase login, QuickBilling
 * purchases and EventDotAgent analytics. onCreate initialises both singletons with the current
 * activity, and login, logout, pay and onActivityResult later call into them. Login shows
 * FirebaseLoginFragment and turns its callback into a JSON login event. Pay maps a price to a
 * product SKU for QuickBilling. Channel, agent and init-URL values come straight from
 * GameChannelHelper.
 */
package com.pritetor.xxxm.asr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.seldalin.android.ActivityManager;
import com.seldalin.channel.GameChannelAgent;
import com.seldalin.channel.GameChannelHelper;
import com.galritra.studio.eventdot.EventDotAgent;
import com.pritetor.firebase.LoginCallback;
import com.pritetor.firebase.LoginType;
import com.pritetor.firebase.QuickBilling;
import com.pritetor.firebase.QuickFirebase;
import com.pritetor.ui.FirebaseLoginFragment;

public final class AsrAgent extends GameChannelAgent {

    private static final String TAG_SDK = "ASR-Channel";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = ActivityManager.getActivity();
        // Firebase init
        QuickFirebase.getInstance().initialize(activity);

        //Billing init;
        QuickBilling.getInstance().initialization(activity);

        Log.i(TAG_SDK, "SDK channel agent " + "onCreate finish");
    }

    @Override
    public void initialize() {
        // Reports success at once without waiting on any SDK, then logs the start-up event.
        Log.i(TAG_SDK, "SDK Init");
        triggerInitializedEvent(true);
        EventDotAgent.getInstance().eventStartUp();
    }

    @Override
    public String getChannelID() {
        return GameChannelHelper.getChannelID();
    }

    @Override
    public String getAgentID() {
        return GameChannelHelper.GetChannelAgentId();
    }

    @Override
    public String getInitUrl() {
        return GameChannelHelper.getChannelInitUrl();
    }

    @Override
    public void login(final String extra) {
        Log.d(TAG_SDK, "Show Login.");
        LoginCallback loginCallback = new LoginCallback() {
            @Override
            public void onLoginSuccess(String unid, String token, LoginType loginType) {
                // Values are inserted as they are. For example, token "t1" and unid "u9" give
                // {"token":"t1","unid":"u9","loginType":"..."}, with loginType in its %s text
                // form.
                String login_str = String.format("{\"token\":\"%s\",\"unid\":\"%s\",\"loginType\":\"%s\"}", token, unid, loginType);
                Log.d(TAG_SDK, "Login str=" + login_str);
                triggerLoginEvent(login_str);
                // Any login type other than Facebook is reported to analytics as "Google".
                String loginType_str = loginType == LoginType.Facebook ? "Facebook" : "Google";
                EventDotAgent.getInstance().eventLogin(extra,login_str,loginType_str);
            }

            @Override
            public void onLoginFailure(String code, String msg) {
                // A failed or cancelled login shows the login dialog again, so the caller still
                // gets its login event.
                Log.e(TAG_SDK, "onLoginFailure " + "code=" + code + " msg=" + msg);
                login(extra);
            }
        };

        // A fresh dialog and callback are built on every call, including each retry after a
        // failure.
        FirebaseLoginFragment.build(ActivityManager.getActivity(),loginCallback).showLogin();
    }

    @Override
    public void logout(String extra) {
        Log.i(TAG_SDK, extra);
        // The Firebase session is signed out before the logout event fires.
        QuickFirebase.getInstance().logout();
        triggerLogoutEvent();
    }

    @Override
    public void pay(String extra, String roleInfo, String android_productID, double price) {
        Log.i(TAG_SDK, "pay:" + extra + " count:" + price + " productId:" + android_productID);
        // The request is logged to analytics before the purchase starts. Billing receives only the
        // SKU chosen from price by getProductSku, while android_productID goes to analytics and
        // the log.
        EventDotAgent.getInstance().eventRequestPay(roleInfo, extra, android_productID);
        Activity activity = ActivityManager.getActivity();
        QuickBilling.getInstance().pay(activity, QuickBilling.getInstance().getProductSku(price), "", roleInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.i(TAG_SDK, "onActivityResult:" + requestCode + " resultCode:" + resultCode);
        // Every result is forwarded to QuickFirebase after the base handling, whatever the request
        // code.
        QuickFirebase.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void reportCreateRole(String roleInfo) {
        EventDotAgent.getInstance().eventCreateRole(roleInfo);
    }
}
