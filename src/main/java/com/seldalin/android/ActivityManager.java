/*
 * Holds the current Activity and Context in static fields for code that has no Activity reference,
 * and fans each Activity event out to a list of registered listeners. The host is expected to call
 * setActivity early and to forward each of its callbacks to the matching static method here. Until
 * then getActivity returns null. Listeners run in the order they were registered.
 */
package com.seldalin.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * ActivityManager用于管理Activity实例，监听Activity的生命周期事件
 */
public final class ActivityManager {

	/**
	 * Points at whichever Activity last called setActivity; nothing in this class clears it.
	 */
	private static Activity activity;
	private static Context context;

	public static void setActivity(Activity act) {
		activity = act;
	}

	public static Activity getActivity() {
		return activity;
	}

	public static void setContext(Context con) {
		context = con;
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Copy-on-write, so a listener may register or unregister during a dispatch without breaking
	 * the loop; the running loop keeps its snapshot, and the change applies from the next event.
	 * Duplicates are allowed and each one is called, and unregister removes one occurrence.
	 */
	private static final List<ActivityListener> eventListeners = new CopyOnWriteArrayList<>();

	public static void registerListener(ActivityListener listener) {
		eventListeners.add(listener);
	}

	public static void unregisterListener(ActivityListener listener) {
		eventListeners.remove(listener);
	}

	public static void onResume() {
		for (ActivityListener listener : eventListeners)
			listener.onResume();
	}

	public static void onPause() {
		for (ActivityListener listener : eventListeners)
			listener.onPause();
	}

	public static void onStop() {
		for (ActivityListener listener : eventListeners)
			listener.onStop();
	}

	public static void onStart() {
		for (ActivityListener listener : eventListeners)
			listener.onStart();
	}

	public static void onRestart() {
		for (ActivityListener listener : eventListeners)
			listener.onRestart();
	}

	public static void onDestroy() {
		for (ActivityListener listener : eventListeners)
			listener.onDestroy();
	}

	public static void onNewIntent(Intent intent) {
		for (ActivityListener listener : eventListeners)
			listener.onNewIntent(intent);
	}

	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		for (ActivityListener listener : eventListeners)
			listener.onActivityResult(requestCode, resultCode, data);
	}

	public static void onConfigurationChanged(Configuration configuration) {
		for (ActivityListener listener : eventListeners)
			listener.onConfigurationChanged(configuration);
	}

	public static void onSaveInstanceState(Bundle outState) {
		for (ActivityListener listener : eventListeners)
			listener.onSaveInstanceState(outState);
	}

	public static void onRestoreInstanceState(Bundle savedInstanceState) {
		for (ActivityListener listener : eventListeners)
			listener.onRestoreInstanceState(savedInstanceState);
	}

	public static void onBackPressed() {
		for (ActivityListener listener : eventListeners)
			listener.onBackPressed();
	}

	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;// 默认返回false，返回true认为消费掉了按键，不再向下传递
		// Every listener sees the key even after one has consumed it: with listeners returning
		// false, true and false, all three run and the result is true.
		Iterator<ActivityListener> iter = eventListeners.iterator();
		while (iter.hasNext()) {
			ActivityListener listener = iter.next();
			if (listener.onKeyDown(keyCode, event))
				consumed = true;
		}
		return consumed;
	}

	public static void onRequestPermissionsResult (int requestCode,String[] permissions, int[] grantResults){
		for (ActivityListener listener : eventListeners){
			listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
