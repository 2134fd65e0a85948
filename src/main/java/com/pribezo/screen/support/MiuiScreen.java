/*
 * Decides whether there is a notch from a system property read through SystemProperty, and answers
 * true only when the value equals "1", so a missing value counts as false. getNotchRects does not
 * measure the notch. It returns the whole status-bar strip as the cut-out area, along the top edge
 * in portrait and along the left or right edge when the display is rotated 90 or 270 degrees.
 */
package com.pribezo.screen.support;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Surface;
import android.view.Window;

import com.pribezo.screen.AlienScreenTools;
import com.pribezo.screen.SystemProperty;

import java.util.ArrayList;
import java.util.List;

public class MiuiScreen implements IScreen {
    @Override
    public boolean hasNotch(Window window) {
        return "1".equals(SystemProperty.getInstance().getInvoke("ro.miui.notch"));
    }

    @Override
    public List getNotchRects(Window window) {
        List<Rect> rectList = new ArrayList<>();
        if(window == null) {
            return rectList;
        }
        Context ctx = window.getContext();
        Resources resources = ctx.getResources();
        Rect rect = new Rect();
        if (resources != null) {
            rect.left = 0;
            rect.top = 0;
            // Portrait strip: with widthPixels 1080 and a status bar height of 80, this gives (0,
            // 0, 1080, 80).
            rect.right = resources.getDisplayMetrics().widthPixels;
            rect.bottom =  AlienScreenTools.getInstance().getStatusBarHeight(ctx);
            int rotation = window.getWindowManager().getDefaultDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_90:
                    rect.left = 0;
                    rect.top = 0;
                    rect.right = AlienScreenTools.getInstance().getStatusBarHeight(ctx);
                    rect.bottom = resources.getDisplayMetrics().heightPixels;
                    break;
                case Surface.ROTATION_270:
                    // Strip against the right edge: with widthPixels 2340 and a bar height of 80,
                    // left is 2260 and the strip runs the full height.
                    rect.left = resources.getDisplayMetrics().widthPixels - AlienScreenTools.getInstance().getStatusBarHeight(ctx);
                    rect.top = 0;
                    rect.right = resources.getDisplayMetrics().widthPixels;
                    rect.bottom = resources.getDisplayMetrics().heightPixels;
                    break;
                default:
                    break;
            }
            rectList.add(rect);
        }
        return rectList;
    }
}
