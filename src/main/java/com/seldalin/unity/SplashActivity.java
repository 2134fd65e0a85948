/*
 * Shows up to three splash images over the Unity player and steps through them on a timer until
 * DeleteSplash removes the view. One shared instance, created by the nested holder class, keeps
 * the image list, the overlay view and the player between calls. ShowSplash tries PNG assets first
 * and then drawable resources. DeleteSplash clears the list and the view so that a later
 * ShowSplash can build the overlay again.
 */
package com.seldalin.unity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.ImageView;

import com.seldalin.android.ActivityManager;
import com.unity3d.player.UnityPlayer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity {
    public static class SplashMgr {
        private static final SplashActivity INSTANCE = new SplashActivity();

        static SplashActivity Instance() {
            return INSTANCE;
        }
    }

    private SplashActivity() {
    }

    public static SplashActivity getInstance() {
        return SplashMgr.Instance();
    }

    private ImageView splashView = null;
    /**
     * Holds either decoded Bitmaps from assets or Integer drawable ids, so every reader checks the
     * type of each entry.
     */
    private List<Object> images = new ArrayList<Object>();
    /**
     * Stored after the first successful show, so calls with a null player, and DeleteSplash, can
     * still reach it.
     */
    private UnityPlayer unityPlayer = null;

    public void ShowSplash(UnityPlayer player) {
        if (player == null) {
            player = unityPlayer;
        }

        // A non-empty list means images are still queued from an earlier show, so a second call
        // returns without adding another view.
        if (images.size() > 0) return;
        // 如果存在启动图片
        for (int i = 0; i < 3; i++) {
            try {
                // Files splash_image_0.png to splash_image_2.png are read in order. A missing or
                // undecodable file ends the search, so a gap after image 0 leaves just one image.
                String fileName = String.format("splash_image_%s.png",i);
                InputStream inStream = ActivityManager.getActivity().getAssets().open(fileName);
                if (inStream != null) {
                    Bitmap bitmap = BitmapFactory.decodeStream(inStream);
                    inStream.close();
                    if (bitmap != null) {
                        images.add(bitmap);
                    } else break;
                } else break;
            } catch (Exception e) {
                Log.e("Splash", e.getMessage());
                break;
            }
        }
        if (images.size() <= 0 || player == null) {
            // 如果图片没有读取到，就从drawable资源读取
            if (player == null) {
                // Loaded images are dropped, so a later call with a player shows them.
                images.clear();
                return;
            }
            for (int i = 0; i < 3; i++) {
                int drawableId = ActivityManager.getActivity().getResources().getIdentifier(
                        "splash_image_" + i, "drawable", ActivityManager.getActivity().getPackageName());
                // Drawable ids are collected only while no overlay exists. A zero id means no such
                // resource and stops the search.
                if (splashView == null && drawableId != 0) {
                    images.add(drawableId);
                }  else {
                    break;
                }
            }
            if (images.size() <= 0) return;
        }

        Log.e("Splash", "ShowSplash");
        // 开始显示
        try {
            splashView = new ImageView(ActivityManager.getActivity());
            splashView.setBackgroundColor(Color.WHITE);
            splashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            player.addView(splashView);
            unityPlayer = player;

            if(images.get(0) instanceof Bitmap) {
                splashView.setImageBitmap((Bitmap)images.get(0));
            }else if(images.get(0) instanceof Integer) {
                splashView.setImageResource((Integer) images.get(0));
            }

            // Each tick shows the head of the list and removes it, so the view moves to the next
            // image about every 1750 ms within the 6000 ms run. Once the list is empty, ticks do
            // nothing.
            new CountDownTimer(6000, 1750) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (images.size() > 0) {
                        if (splashView != null) {
                            if(images.get(0) instanceof Bitmap) {
                                splashView.setImageBitmap((Bitmap)images.get(0));
                            }else if(images.get(0) instanceof Integer) {
                                splashView.setImageResource((Integer) images.get(0));
                            }
                        }
                        images.remove(0);
                    }
                }
                @Override
                public void onFinish() {
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void DeleteSplash() {
        // There is nothing to remove before a successful show, or after an earlier delete has run.
        if (unityPlayer == null || splashView == null) return;
        Log.e("Splash", "DeleteSplash");
        ActivityManager.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                unityPlayer.removeView(splashView);
                images = new ArrayList<Object>();
                splashView = null;
            }
        });
    }
}
