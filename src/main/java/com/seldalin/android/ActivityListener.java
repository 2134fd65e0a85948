/*
 * Callbacks for Activity lifecycle, result, key and permission events. ActivityManager's static
 * methods forward each event to every registered implementation.
 */
package com.seldalin.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Activity事件监听接口
 */
public interface ActivityListener {

	void onResume();
	void onPause();
	void onStop();
	void onStart();
	void onRestart();
	void onDestroy();
	void onNewIntent(Intent intent);
	void onActivityResult(int requestCode, int resultCode, Intent data);
	void onConfigurationChanged(Configuration configuration);
	void onSaveInstanceState(Bundle outState);
	void onRestoreInstanceState(Bundle savedInstanceState);
	void onBackPressed();
	/**
	 * Return true to mark the key as consumed; ActivityManager still calls all the other
	 * listeners.
	 */
	boolean onKeyDown(int keyCode, KeyEvent event);

	void	onRequestPermissionsResult(int requestCode ,
									   String[] permissions ,
									   int[] grantResults);
}
