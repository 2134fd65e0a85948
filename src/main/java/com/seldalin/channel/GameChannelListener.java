package com.seldalin.channel;

/**
* 渠道事件监听器接口
*/
public interface GameChannelListener {

    /**
    * 初始化结束
    */
    void onInitialized(boolean success);

    /**
    * 登陆成功
    */
    void onLogin(String extraJson);

    /**
    * 登出成功
    */
    void onLogout();

    /**
    * 退出游戏
    */
    void onExit();
}
