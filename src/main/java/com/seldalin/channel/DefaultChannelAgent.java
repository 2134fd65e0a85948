/*
 * Fallback channel agent, used when no agent class is configured: initialization reports success
 * at once, login passes its extra text straight back to the listener, and logout ignores its
 * argument.
 */
package com.seldalin.channel;

final class DefaultChannelAgent extends GameChannelAgent {
    // 接入物理渠道参数
    public String getAgentID() { return ""; }
    public String getChannelID() { return GameChannelHelper.getChannelID(); }
    public String getInitUrl() { return GameChannelHelper.getChannelInitUrl(); }
    public String getChannelResPath() { return ""; }

    // 初始化
    public void initialize() { this.triggerInitializedEvent(true); }

    // 登陆
    public void login(String extra) { this.triggerLoginEvent(extra); }

    // 登出
    public void logout(String extra) { this.triggerLogoutEvent(); }

    @Override
    public void pay(String extra, String roleInfo, String productID,double price) {}
}
