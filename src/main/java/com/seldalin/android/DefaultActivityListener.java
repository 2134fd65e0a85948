/*
 * Implements every ActivityListener callback as a no-op, so a subclass overrides only the ones it
 * uses.
 */
package com.seldalin.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * ActivityListener that does nothing, for listeners that only want a few of the callbacks.
 */
public class DefaultActivityListener implements ActivityListener {
	public void onResume() {}
	public void onPause() {}
	public void onStop() {}
	public void onStart() {}
	public void onRestart() {}
	public void onDestroy() {}
	public void onNewIntent(Intent intent) {}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	public void onConfigurationChanged(Configuration configuration) {}
	public void onSaveInstanceState(Bundle outState) {}
	public void onRestoreInstanceState(Bundle savedInstanceState) {}
	public void onBackPressed() {}
	/**
	 * Returns false, so the key is reported as not handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) { return false; }
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
}
