/*
 * Answers display-notch questions by delegating to an IScreen chosen from the lowercased
 * Build.MANUFACTURER, falling back to CustomScreen for any maker not matched. It also reads the
 * status bar height from system resources. The class is a lazily created singleton, and getScreen
 * builds a fresh IScreen on every notch call, so nothing is cached between calls.
 */
package com.pribezo.screen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.view.Window;

import com.pribezo.screen.support.CustomScreen;
import com.pribezo.screen.support.HuaweiScreen;
import com.pribezo.screen.support.IScreen;
import com.pribezo.screen.support.MiuiScreen;
import com.pribezo.screen.support.OppoScreen;
import com.pribezo.screen.support.VivoScreen;

import java.util.List;

/**
 * Answers notch questions through the IScreen of the device's maker, chosen by Build.MANUFACTURER.
 */
public class AlienScreenTools {
    /**
     * Volatile keeps the double-checked locking in getInstance sound, so no thread can see the
     * reference before the constructor has finished.
     */
    private static volatile AlienScreenTools instance = null;

    public static AlienScreenTools getInstance() {
        if (instance == null) {
            synchronized (AlienScreenTools.class) {
                if (instance == null) instance = new AlienScreenTools();
            }
        }
        return instance;
    }

    private IScreen getScreen() {
        // A null manufacturer matches none of the names below and gets CustomScreen.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        // Two maker names share one implementation here; matching is exact, so a maker string with
        // extra words falls through to CustomScreen.
        if (maker.equals("huawei") || maker.equals("honor")) {
            return new HuaweiScreen();
        } else if (maker.equals("xiaomi")) {
            return new MiuiScreen();
        } else if (maker.equals("oppo")) {
            return new OppoScreen();
        } else if (maker.equals("vivo")) {
            return new VivoScreen();
        }
        return new CustomScreen();
    }

    public boolean hasAlienScreen(Window window) {
        return getScreen().hasNotch(window);
    }

    @SuppressWarnings("unchecked")
    public List<Rect> getDisplayCutoutSize(Window window) {
        return getScreen().getNotchRects(window);
    }

    /**
     * The system's status_bar_height dimension in pixels, or 0 when it has none.
     */
    public int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, and that case yields a height
        // of 0 rather than a lookup that would throw.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
