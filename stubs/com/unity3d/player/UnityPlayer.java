// Stand-in for the Unity engine's UnityPlayer view, which is not rebuilt here: a plain FrameLayout
// that the splash images are laid over.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
    }
}
