/*
 * A single no-argument callback that GameDialogMgr runs when a button is pressed.
 */
package com.seldalin.android;

public interface DialogListener {
	void onClick();
}
