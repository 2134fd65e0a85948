/*
 * Base for channel agents that link the game's channel login, payment and reporting calls to the
 * Android activity. getInstance builds one shared agent, chosen by the agent_class manifest entry
 * or falling back to DefaultChannelAgent, and registers it with ActivityManager as an activity
 * listener. Subclasses do their channel work and report results through the protected trigger
 * methods. Those methods forward to the GameChannelListener set by setEventListener, so that
 * listener must be set before any event fires. The lifecycle callbacks are empty by default; only
 * the back key does something, by raising the exit event.
 */
package com.seldalin.channel;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.seldalin.android.ActivityListener;
import com.seldalin.android.ActivityManager;
import com.seldalin.android.ThirdWebView;
import com.seldalin.unity.SplashActivity;

/**
* 渠道代理基类，将Android原生函数与自己的代码挂接
*/
public abstract class GameChannelAgent implements ActivityListener {
    // 实例
    private static GameChannelAgent instance;
    /**
     * The agent is built lazily on the first call and registered with ActivityManager only then,
     * so later calls return the same object without registering it again.
     */
    public static GameChannelAgent getInstance() {
        if (GameChannelAgent.instance == null) {
            try {
                // The result is unused; if ActivityManager.getActivity() returns null, the
                // exception is caught below and the default agent is chosen.
                ActivityManager.getActivity().getPackageName();
                String classPath = GameChannelHelper.getConfig("agent_class");
                // getConfig returns an empty string for a missing key, so an absent entry skips
                // reflection and leads to the default agent.
                if (classPath.length() > 0) {
                    Class cls = Class.forName(classPath);
                    if (cls != null) {
                        GameChannelAgent.instance = (GameChannelAgent) cls.newInstance();
                    }
                }
            } catch (Exception ex) {
                // Any failure here is only logged and leaves instance null: an unknown class name,
                // a class with no accessible no-argument constructor, or one that is not a
                // GameChannelAgent.
                Log.e("GameChannelAgent", ex.getMessage());
            }

            // 如果未定义渠道类，则使用默认类
            if (GameChannelAgent.instance == null) {
                Log.e("GameChannelAgent", "Can not find the agent_class, create the default.");
                GameChannelAgent.instance = new DefaultChannelAgent();
            }

            // 注册事件
            ActivityManager.registerListener(GameChannelAgent.instance);
        }
        return GameChannelAgent.instance;
    }

    // 接入物理渠道参数
    public abstract String getAgentID();
    public abstract String getChannelID();
    public abstract String getInitUrl();

    // 初始化
    public abstract void initialize();

    // 登陆
    public abstract void login(String extra);
    
    // 登出
    public abstract void logout(String extra);

    //上报
    public void facebookActive(String age){};
    
    // 支付
    public abstract void pay(String extra,String roleInfo,String productID,double price);

    // 以下的接口，默认不做任何实现

    // 上报信息
    public void reportLoginRole(String extra) {}
    public void reportLevelUp(String extra) {}
    public void reportCreateRole(String extra) {}
    public void reportEnterZone(String extra) {}
    public void reportLogoutRole(String extra) {}

    // 设置事件监听接口
    public void setEventListener(GameChannelListener listener) {
        // The trigger methods below call this listener without a null check, so it has to be set
        // before the initialize, login, logout or exit events are raised.
        this.eventListener = listener;
        Log.i("ChannelAgent", "setEventListener");
    }

    // 引擎对SplashActivity的调用
    public final void ShowSplash(){
        // Posted to the UI thread because the splash adds a view to the player. Passing null makes
        // SplashActivity reuse the player it stored on an earlier show.
        ActivityManager.getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                SplashActivity.getInstance().ShowSplash(null);
            }
        });

    }

    public final void DeleteSplash(){
        // Called directly, since SplashActivity.DeleteSplash posts its own view removal to the UI
        // thread.
        SplashActivity.getInstance().DeleteSplash();
    }

    public void onExit()
    {
        this.triggerExitEvent();
    }

    // 保存的事件监听器
    private GameChannelListener eventListener;

    // 事件发生后的统一处理
    protected final void triggerInitializedEvent(boolean success) { Log.i("ChannelAgent", "triggerInitializedEvent"); this.eventListener.onInitialized(success); }
    protected final void triggerLoginEvent(String extra) { Log.i("ChannelAgent", "triggerLoginEvent="+extra);this.eventListener.onLogin(extra); }
    protected final void triggerLogoutEvent() { this.eventListener.onLogout(); }
    protected final void triggerExitEvent() { Log.i("ChannelAgent", "triggerExitEvent");this.eventListener.onExit(); }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key raises the exit event unless ThirdWebView reports itself open. The method
        // returns false in every case, so it never claims the key as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!ThirdWebView.isopen) {
                onExit();
            }
        }
        return false;
    }

    public void reserve(String extra){
        Log.i("GameChannelAgent" , "Reserve=" + extra);
    }
}
