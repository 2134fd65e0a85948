/*
 * Asks a vendor feature class, loaded by name through reflection, whether isFeatureSupport holds
 * for the value 32, and uses that answer for hasNotch. The class and the method are cached in
 * fields so that the reflective lookup happens once. getNotchRects does not query the device. It
 * assumes a notch of fixed dp size, converts it with the current display density, and places it
 * centred at the top in portrait or against the left or right edge at 90 or 270 degrees.
 */
package com.pribezo.screen.support;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Surface;
import android.view.Window;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class VivoScreen implements IScreen {
    /**
     * Non-null once the class has loaded; while it stays null, each hasNotch call tries the load
     * again.
     */
    private Class featureClass;
    /**
     * Can be null while featureClass is set, when the method lookup failed; the else branch then
     * resolves it again on the next call.
     */
    private Method featureMethod;
    @Override
    public boolean hasNotch(Window window) {
        if (window == null) {
            return false;
        }
        boolean result = false;
        if(featureClass == null) {
            ClassLoader classLoader = window.getContext().getClassLoader();
            try {
                this.featureClass = classLoader.loadClass("android.util.FtFeature");
                this.featureMethod = this.featureClass.getMethod("isFeatureSupport", new Class[]{Integer.TYPE});
                // The class object is passed as the receiver, which Method.invoke ignores when the
                // target method is static.
                result = ((Boolean)this.featureMethod.invoke(this.featureClass, new Object[]{32})).booleanValue();
            } catch (ClassNotFoundException e) {
                Log.e("VivoAlienScreen", e.getMessage());
            } catch (NoSuchMethodException e) {
                Log.e("VivoAlienScreen", e.getMessage());
            } catch (IllegalAccessException e) {
                Log.e("VivoAlienScreen", e.getMessage());
            } catch (InvocationTargetException e) {
                Log.e("VivoAlienScreen", e.getMessage());
            }

        } else {
            if (this.featureMethod == null) {
                try {
                    this.featureMethod = this.featureClass.getMethod("isFeatureSupport", new Class[]{Integer.TYPE});
                } catch (NoSuchMethodException e) {
                    Log.e("VivoAlienScreen", e.getMessage());
                    return false;
                }
            }

            try {
                // Cached path: a reflection failure here is logged, and the call then falls
                // through to return the initial false.
                return ((Boolean)this.featureMethod.invoke(this.featureClass, new Object[]{32})).booleanValue();
            } catch (IllegalAccessException e) {
                Log.e("VivoAlienScreen", e.getMessage());
            } catch (InvocationTargetException e) {
                Log.e("VivoAlienScreen", e.getMessage());
            }
        }
        return result;
    }

    @Override
    public List getNotchRects(Window window) {
        List<Rect> rectList = new ArrayList<>();
        if (window == null) {
            return rectList;
        }
        Rect rect = new Rect();

        Context ctx = window.getContext();
        Resources resources = ctx.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // The notch is taken as 100 x 27 dp. At density 3.0 that is 300 x 81 pixels.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0F, displayMetrics);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27.0F, displayMetrics);

        // With 300 by 81 pixels and widthPixels 1080, left is 390, right 690 and bottom 81.
        rect.left = (displayMetrics.widthPixels - width) / 2;
        rect.top = 0;
        rect.right = rect.left + width;
        rect.bottom = height;

        int rotation = window.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                rect.left = 0;
                // Left edge with sides swapped: with heightPixels 1080, the box runs from y 390 to
                // 690 and from x 0 to 81.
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
