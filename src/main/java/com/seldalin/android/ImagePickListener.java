/*
 * Callback with both saved image paths, or both null on failure.
 */
package com.seldalin.android;

public interface ImagePickListener {
    void onPick(String bigImagePath, String smallImagePath);
}
