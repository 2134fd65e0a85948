/*
 * Queries a vendor notch utility class by name through reflection on the window's class loader, so
 * nothing here links against it at compile time. hasNotch calls its hasNotchInScreen and turns
 * every failure into false. getNotchRects calls getNotchSize and reads the returned array as
 * width, then height, in pixels. It builds one rectangle from that, centred on the top edge in
 * portrait or placed on the left or right edge when the display is rotated 90 or 270 degrees. The
 * loaded class is cached in a field so that later getNotchRects calls skip the lookup.
 */
package com.pribezo.screen.support;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.Log;
import android.view.Surface;
import android.view.Window;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class HuaweiScreen implements IScreen {
    private boolean loadAttempted;
    /**
     * Set after the first successful load; it stays null when loading fails, so the lookup is
     * retried on the next call.
     */
    private Class notchUtilClass;

    @Override
    public boolean hasNotch(Window window) {
        boolean ret = false;
        try{
            try {
                // A null window throws here; the catch below turns that into false.
                ClassLoader classLoader = window.getContext().getClassLoader();
                Class notchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method hasNotchInScreen = notchSizeUtil.getMethod("hasNotchInScreen");
                ret = (boolean)hasNotchInScreen.invoke(notchSizeUtil);
            } catch (ClassNotFoundException e) {
                Log.e("Notch", "hasNotchAtHuawei ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Log.e("Notch", "hasNotchAtHuawei NoSuchMethodException");
            } catch (Exception e) {
                Log.e("Notch", "hasNotchAtHuawei Exception");
            }
        }catch (Throwable throwable) {

        }
        return ret;

    }

    @Override
    public List getNotchRects(Window window) {
        List<Rect> rectList = new ArrayList<>();
        if (window == null) {
            return rectList;
        }
        Rect rect = new Rect();
        Context ctx = window.getContext();
        int[] size = null;
        try {
            try {
                if (notchUtilClass == null && ctx!= null) {
                    notchUtilClass = ctx.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                }
                if (this.notchUtilClass == null){
                    return rectList;
                }
                Method get = this.notchUtilClass.getMethod("getNotchSize");
                // Expected to hold at least {width, height}; a shorter array makes the index reads
                // below throw, and the later catch then returns the list empty.
                size = (int[]) get.invoke(this.notchUtilClass);
            }catch (Exception e) {
                Log.e("HWScreen","getNotchSize exception");
            }
            if (size == null) {
            return  rectList;
        }
        }catch (Throwable throwable) {
            return rectList;
        }

        try{
            Resources resources = ctx.getResources();
            if (resources != null) {
                int width = size[0];
                int height = size[1];

                // Centred horizontally at the top: with widthPixels 1080 and size {200, 80}, left
                // is 440, right 640 and bottom 80.
                rect.left = (resources.getDisplayMetrics().widthPixels - width) / 2;
                rect.top = 0;
                rect.right = rect.left +width;
                rect.bottom = rect.top + height;
                int rotation = window.getWindowManager().getDefaultDisplay().getRotation();
                switch (rotation) {
                    case Surface.ROTATION_90:
                        rect.left = 0;
                        // On the left edge with width and height swapped: with heightPixels 1080,
                        // top is 440, right 80 and bottom 640.
                        rect.top = (resources.getDisplayMetrics().heightPixels - width) / 2;
                        rect.right = rect.left +height;
                        rect.bottom = rect.top + width;
                        break;
                    case Surface.ROTATION_270:
                        // The same swapped box against the right edge: with widthPixels 2340 and
                        // height 80, it spans x 2260 to 2340.
                        rect.left = resources.getDisplayMetrics().widthPixels - height;
                        rect.top = (resources.getDisplayMetrics().heightPixels - width) / 2;
                        rect.right = rect.left +height;
                        rect.bottom = rect.top + width;
                        break;
                    default:
                        break;
                }
                rectList.add(rect);
            }
        }catch (Exception e) {
            Log.e("HuaWeiAlienScreen",e.getMessage());
        }
        return rectList;
    }
}
