/*
 * Forwards game analytics events to the Tracker SDK through one shared instance. Each method logs
 * its own name, then builds either a named event or a typed event with custom fields and sends it.
 * Only eventDot checks the enable flag; the other methods send whenever they are called.
 * QuickBilling calls eventPurchase after a completed purchase.
 */
package com.galritra.studio.eventdot;

import android.util.Log;

import com.kochava.base.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventDotAgent {
	private final String TAG_AGENT = "EventDotAgent";
	/**
	 * Created by the first getInstance call and returned on every later call.
	 */
	private static EventDotAgent agent = null;

	/**
	 * Starts false, so eventDot logs but sends nothing until setEnable(true) is called.
	 */
	private boolean enable = false;

	public static EventDotAgent getInstance(){
		if(agent == null){
			agent = new EventDotAgent();
		}

		return agent;
	}

	public void setEnable(boolean isEnable)
	{
		enable = isEnable;
	}

	public void eventDot(String dot) {
		Log.i(TAG_AGENT, "[eventDot]" + dot);
		if(!enable) return;

		Tracker.sendEvent(new Tracker.Event(10).setName(dot));
	}

	public void eventStartUp() {
		Log.i(TAG_AGENT, "[eventStartUp]");

		Tracker.sendEvent("StartUp", "");
	}

	public void eventLogin(String userName, String userId, String type) {
		Log.i(TAG_AGENT, "[eventLogin]");

		Tracker.sendEvent(new Tracker.Event("Login")
				.addCustom("LoginType", type)
				.addCustom("Account", userId));
	}

	public void eventCreateRole(String roleJson) {
		Log.i(TAG_AGENT, "[eventCreateRole]");

		Tracker.sendEvent("CreateRole", roleJson);
	}

	public void eventLevelUp(String roleJson) {
		Log.i(TAG_AGENT, "[eventLevelUp]");
		// A null or empty string returns before parsing, so no event is sent.
		if(roleJson == null || roleJson.isEmpty())
			return;

		JSONObject root;
		// A missing key or a value of the wrong type throws JSONException, which is printed, and
		// no event is sent. For {"RoleName":"A","RoleID":"7","RoleLevel":12,"ZoneID":3} the level
		// becomes "12" and serverId becomes "3".
		try {
			root = new JSONObject(roleJson);
			String roleName = root.getString("RoleName");
			String roleId = root.getString("RoleID");
			String roleLevel = root.getInt("RoleLevel") + "";
			String roleZoneId = root.getInt("ZoneID") + "";

			Tracker.sendEvent(new Tracker.Event(5)
					.setUserId(roleId)
					.setUserName(roleName)
					.setLevel(roleLevel)
					.addCustom("serverId", roleZoneId));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void eventRequestPay(String orderId,String userId,String info) {
		Log.i(TAG_AGENT, "[eventRequestPay]");

		Tracker.sendEvent(new Tracker.Event("RequestPay")
				.setUserId("")
				.setUserName("")
				.addCustom("orderId",orderId)
				.setName(info));
	}

	public void eventPurchase(String orderId,String userId,double money,String product) {
		Log.i(TAG_AGENT, "[eventPurchase]"+money);

		// The userId argument is sent under the custom key sdkOrderId. The currency is always USD,
		// whatever amount the caller passes.
		Tracker.sendEvent(new Tracker.Event(6)
				.setName(product)
				.addCustom("orderId",orderId)
				.addCustom("sdkOrderId", userId)
				.setPrice(money)
				.setCurrency("USD"));
	}
}
