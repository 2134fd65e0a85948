/*
 * Detects the notch through a package-manager system feature flag. It describes the notch as a
 * fixed 324 by 80 pixel box whose size does not depend on screen density. The box is centred on
 * the top edge in portrait, and moves to the left or right edge with its sides swapped when the
 * display is rotated 90 or 270 degrees. Any other rotation keeps the portrait box.
 */
package com.pribezo.screen.support;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

public class OppoScreen implements IScreen {
    private static final int NOTCH_IN_SCREEN_WIDTH = 324;
    private static final int NOTCH_IN_SCREEN_HEIGHT = 80;
    @Override
    public boolean hasNotch(Window window) {
        if (window == null) {
            return false;
        }
        Context context = window.getContext();
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    @Override
    public List getNotchRects(Window window) {
        List<Rect> rectList = new ArrayList<>();
        if(window == null) {
            return rectList;
        }
        Context ctx = window.getContext();
        Resources resources = ctx.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int width = NOTCH_IN_SCREEN_WIDTH;
        int height = NOTCH_IN_SCREEN_HEIGHT;
        Rect rect = new Rect();
        // With widthPixels 1080: left is 378, right 702 and bottom 80.
        rect.left = (displayMetrics.widthPixels - width) / 2;
        rect.top = 0;
        rect.right = rect.left + width;
        rect.bottom = height;
        int rotation = window.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                rect.left = 0;
                // Left edge with sides swapped: with heightPixels 1080, top is 378, bottom 702 and
                // right 80.
                rect.top = (displayMetrics.heightPixels - width) / 2;
                rect.right = height;
                rect.bottom = rect.top + width;
                break;
            case Surface.ROTATION_270:
                rect.left = displayMetrics.widthPixels - height;
                rect.top = (displayMetrics.heightPixels - width) / 2;
                rect.right = rect.left + height;
                rect.bottom = rect.top + width;
                break;
            default:
                break;
        }
        rectList.add(rect);
        return rectList;
    }
}
