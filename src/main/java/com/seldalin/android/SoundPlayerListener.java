/*
 * Callback run once a sound has finished playing.
 */
package com.seldalin.android;

public interface SoundPlayerListener {
    void onComplete();
}
