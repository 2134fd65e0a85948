/*
 * Reports display cutouts through the platform DisplayCutout API, which exists from API 28 (P).
 * Both methods follow the same chain, from window to decor view to root insets to cutout, and stop
 * with a negative result at the first missing link. hasNotch answers whether any bounding
 * rectangle exists, while getNotchRects copies those rectangles into a fresh list. Root insets
 * exist only once the decor view is attached, so a call made before that reports no cutout.
 */
package com.pribezo.screen.support;

import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.List;

public class CustomScreen implements IScreen {
    @Override
    public boolean hasNotch(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        if (window == null) {
            return false;
        }
        View view = window.getDecorView();
        if (view == null) {
            return false;
        }
        // Null while the decor view is not attached to a window, so this path returns false even
        // on a device that has a cutout.
        WindowInsets insets = view.getRootWindowInsets();
        if (insets == null) {
            Log.i("PAlienScreen", "insets == null");
            return false;
        }
        DisplayCutout displayCutout = insets.getDisplayCutout();
        Log.i("PAlienScreen", (displayCutout == null) + "dct");
        if(displayCutout == null) {
            return false;
        }
        List<Rect> rectList = displayCutout.getBoundingRects();
        return rectList != null && rectList.size() != 0;
    }

    @Override
    public List getNotchRects(Window window) {
        List<Rect> rectList = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return rectList;
        }
        if (window == null) {
            return rectList;
        }
        View view = window.getDecorView();
        if (view == null) {
            return rectList;
        }
        WindowInsets insets = view.getRootWindowInsets();
        if (insets == null) {
            return rectList;
        }
        try {
            DisplayCutout displayCutout = insets.getDisplayCutout();
            if (displayCutout == null) {
                return rectList;
            }
            List boundingRects = displayCutout.getBoundingRects();
            // The rectangles are copied into the caller's own list; any exception while reading
            // the cutout is logged and the list is returned empty.
            rectList.addAll(boundingRects);
        } catch (Exception e) {
            Log.e("PAlienScreen", "Exception：" + e.toString());
        }
        return rectList;
    }
}
