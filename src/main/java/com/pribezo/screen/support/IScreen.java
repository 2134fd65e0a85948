package com.pribezo.screen.support;

import android.view.Window;

import java.util.List;

/**
 * Per-vendor notch probe. Every implementation returns a non-null list of Rect, empty when no
 * notch is found.
 */
public interface IScreen {
    boolean hasNotch(Window window);

    /**
     * @return notch areas as a List<Rect>
     */
    List getNotchRects(Window window);
}
