/*
 * Lets the game get a square image from the camera or the gallery, cropped by an outside crop
 * activity and saved as two JPEG sizes. pickFromCamera or pickFromPhoto stores the listener and
 * sizes in static fields and starts an activity. Results come back through the static
 * ActivityManager listener into onActivityResult, which routes by request code to the camera or
 * gallery handler, then to cropImage, then to onCropImage. Only one pick runs at a time:
 * pickListener marks it pending, and InvokeListener clears it while reporting either both output
 * paths or (null, null).
 */
package com.seldalin.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 选择照片功能
 *
 */
public final class GameImagePicker {

    /**
     * Path the crop activity is told to write to. cropImage sets it and onCropImage reads it back
     * after the activity round trip.
     */
    private static String cropImagePath;
    /**
     * Request codes tell the three activity results apart in onActivityResult; any other code is
     * ignored there.
     */
    private static final int ACTIVITY_REQ_PHOTO = 181;
    private static final int ACTIVITY_REQ_CAMERA = 182;
    private static final int ACTIVITY_REQ_CROP_PHOTO = 183;

    /**
     * Edge in pixels of the square crop and of the big saved image; imageScaleSize is the edge of
     * the small one.
     */
    private static int imagePickSize;
    private static int imageScaleSize;
    /**
     * Output file handed to the camera; onPickFromCamera crops this file instead of reading the
     * result intent.
     */
    private static Uri cameraUri;
    /**
     * Non-null while a pick is pending, and it acts as the lock that turns away a second pick.
     */
    private static ImagePickListener pickListener;

    static {
        // 监听原生层状态
        ActivityManager.registerListener(new DefaultActivityListener() {

            public void onActivityResult(int requestCode, int resultCode, Intent i) {
                // Every activity result of the game passes through here, not only the picker's;
                // the request-code switch filters them.
                GameImagePicker.onActivityResult(requestCode, resultCode, i);
            }
        });
    }

    public static void pickFromCamera(int bigSize, int smallSize, ImagePickListener listener) {
        // 检查是否有进程正在进行

        Log.i("GameImagePicker", "start pick from camera");

        // If a pick is already pending, the new caller's listener fires at once with (null, null),
        // and the pending pick and its listener are left alone.
        if (pickListener != null) {
            // 调用listener中获取拍照照片失败接口
            listener.onPick(null, null);
            return;
        } else {
            pickListener = listener;
        }

        // 设置参数
        imagePickSize = bigSize;
        imageScaleSize = smallSize;

        try {
            // 从摄像头拍取
            Activity activity = ActivityManager.getActivity();

            Log.i("GameImagePicker", "SDK_INT = " + Build.VERSION.SDK_INT);
            //如果是7.0以上的话,需要注意
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //支持7.0的拍照功能
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                builder.detectFileUriExposure();
            }
            /*
             * 在这个路径新建一个文件夹，拍好的照片将存储在这。
             */
            GameImagePicker.mkDir();
            String filePath = FileTools.externalCacheDir() + "camera/";
            File file = new File(filePath);
            file.mkdir();

            // 设置照片输出到指定文件格式
            String takenPath = filePath+System.currentTimeMillis()+".jpg";
            // The timestamp in the file name gives each capture its own file inside the camera
            // folder.
            cameraUri = Uri.fromFile(new File(takenPath));
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            // The photo is written to cameraUri, so the result intent carries no image and
            // onPickFromCamera reads the file instead.
            activity.startActivityForResult(cameraIntent, ACTIVITY_REQ_CAMERA);

        } catch (Exception e) {
            Log.e("GameImagePicker", e.getMessage());
            // Any failure before the activity starts, such as no activity or no camera app,
            // reports (null, null) and frees the pick for a new call.
            InvokeListener(null,null);
        }
    }

    /**
     * Follows the same pending-pick rule and size parameters as pickFromCamera, but opens the
     * gallery; the chosen item's Uri comes back in the result intent.
     */
    public static void pickFromPhoto(int bigSize, int smallSize, ImagePickListener listener) {
        // 检查是否有进程正在进行
        if (pickListener != null) {
            // 调用listener中获取拍照照片失败接口
            listener.onPick(null, null);
            return;
        } else {
            pickListener = listener;
        }
        // 设置参数
        imagePickSize = bigSize;
        imageScaleSize = smallSize;

        try {
            // 打开相册选取
            Activity activity = ActivityManager.getActivity();

            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(intent, ACTIVITY_REQ_PHOTO);
        } catch (Exception e) {
            Log.e("GameImagePicker", e.getMessage());
            InvokeListener(null,null);
        }
    }

    /**
     * Exceptions from the handlers are printed here and answer the pending pick with (null, null);
     * onCropImage declares its failures, and they end here.
     */
    private static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("GameImagePicker", "onActivityResult, requestCode= " + requestCode + ",resultCode=" + resultCode);
        try {
            switch (requestCode) {
                case ACTIVITY_REQ_PHOTO: {
                    onPickFromPhoto(resultCode, data);
                    break;
                }
                case ACTIVITY_REQ_CAMERA: {
                    onPickFromCamera(resultCode, data);
                    break;
                }
                case ACTIVITY_REQ_CROP_PHOTO: {
                    onCropImage(resultCode, data);
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // InvokeListener dereferences pickListener without a check, so this guard avoids a
            // second exception when no pick is pending.
            if (pickListener != null) InvokeListener(null,null);
        }
    }

    private static void onPickFromPhoto(int resultCode, Intent data) {
        // Any result other than RESULT_OK, including the user backing out, ends the pick with
        // (null, null).
        if (Activity.RESULT_OK != resultCode) {
            Log.e("GameImagePicker", "ACTIVITY_REQ_PHOTO not completion: " + resultCode);
            InvokeListener(null,null);
            return;
        }

        // 裁剪照片
        Uri userSelectUri = data.getData();
        // A null result intent throws here, and the pick ends as (null, null) in onActivityResult.
        cropImage(userSelectUri);
    }

    private static void onPickFromCamera(int resultCode, Intent data) {
        if (Activity.RESULT_OK != resultCode) {
            Log.e("GameImagePicker", "ACTIVITY_REQ_CAMERA not completion: " + resultCode);
            InvokeListener(null,null);
            return;
        }
        // The result intent is ignored because EXTRA_OUTPUT made the camera write to cameraUri.
        cropImage(cameraUri);
    }

    /**
     * 创建一个文件夹
     */
    private static void mkDir() {
        //文件路径
        String filePath = FileTools.externalCacheDir() + "camera/";
        File file = new File(filePath);
        // mkdirs also creates missing parent folders; a folder that already exists is left as it
        // is.
        if (!file.exists()) {
            file.mkdirs();// 创建文件夹
        }
    }

    /*
     * 拍照调用，裁剪图像为正方形
     */
    private static void cropImage(Uri userSelectUri) {
        // This intent serves only to look up installed crop activities; the intent actually sent
        // is built below.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(userSelectUri, "image/*");

        // 查找可用的裁剪程序
        Activity activity = ActivityManager.getActivity();
        PackageManager pm = activity.getPackageManager();

        List<ResolveInfo> cropList = pm.queryIntentActivities(intent, 0);
        Log.i("GameImagePicker", "cropList.size()" + cropList.size());
        // With several matches the first is used, addressed by explicit package and class so no
        // chooser appears.
        if (cropList.size() > 0) {
            //文件路径
            GameImagePicker.mkDir();
            // The file name is fixed, so each crop overwrites the last one. The file sits inside
            // the camera folder that onCropImage deletes afterwards.
            cropImagePath = FileTools.externalCacheDir() + "camera/imagepicker.jpg";
            Uri imageUri = Uri.fromFile(new File(cropImagePath));

            ResolveInfo ri = cropList.get(0);
            Intent cropIntent = new Intent();
            cropIntent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);

            cropIntent.setData(userSelectUri);

            cropIntent.putExtra("crop", "true");
            // Aspect 1:1 with output imagePickSize by imagePickSize asks for a square; for
            // example, 300 gives a 300x300 image.
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", imagePickSize);
            cropIntent.putExtra("outputY", imagePickSize);
            cropIntent.putExtra("scale", true);
            // return-data false keeps the bitmap out of the result intent, so the crop is read
            // from imageUri on disk.
            cropIntent.putExtra("return-data", false);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            cropIntent.putExtra("noFaceDetection", true);

            activity.startActivityForResult(cropIntent, ACTIVITY_REQ_CROP_PHOTO);
        } else {
            // 找不到供Crop的程序
            Log.e("GameImagePicker", "can't found crop activity");
            // With no crop activity installed, the pick ends with (null, null).
            InvokeListener(null,null);
        }
    }

    // 裁剪图像为正方形
    private static void onCropImage(int resultCode,
                                    Intent data) throws Exception {
        if (Activity.RESULT_OK != resultCode) {
            Log.e("GameImagePicker", "ACTIVITY_REQ_CROP_PHOTO failed with code: " + resultCode);
            InvokeListener(null,null);
            return;
        }

        // A missing or undecodable file makes decodeFile return null; the scaling below then
        // throws.
        Bitmap cropPhoto = BitmapFactory.decodeFile(cropImagePath);
        String path = FileTools.externalCacheDir();
        String avatarBigPath = path + "avatar_big.jpg";
        String avatarSmallPath = path + "avatar_small.jpg";
        //保存图片
        scaleAndSaveImage(cropPhoto, imagePickSize, avatarBigPath);
        scaleAndSaveImage(cropPhoto, imageScaleSize, avatarSmallPath);

        // 删除掉裁剪的文件夹
        String filePath = path + "camera/";
        // Deleting the camera folder removes the original capture and the crop file. The avatar
        // files sit directly in the cache folder and are kept.
        FileTools.delDirectory(filePath);
        // The listener gets the paths only after both files are written.
        InvokeListener(avatarBigPath,avatarSmallPath);
    }

    // 调用监听
    private static void InvokeListener(String bigImagePath, String smallImagePath) {
        // The field is cleared before the call, so the listener may start a new pick from inside
        // onPick. A null pickListener makes this throw, so callers need a pick pending.
        ImagePickListener tmp = pickListener;
        pickListener = null;
        tmp.onPick(bigImagePath, smallImagePath);
    }

    // 缩放并保存图片
    private static void scaleAndSaveImage(Bitmap bitmap, int size,
                                          String outputPath) throws Exception {
        // The scale maps the width onto size and applies to both axes, which keeps the aspect
        // ratio; a 600x600 crop with size 120 gives 0.2 and a 120x120 result.
        float scale = size * 1f / bitmap.getWidth();
        Matrix m = new Matrix();
        m.postScale(scale, scale);

        // filter true smooths the resampling while scaling.
        Bitmap smallPhoto = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), m, true);

        // 保存
        FileOutputStream fos = new FileOutputStream(outputPath);
        try {
            // Saves at JPEG quality 80. The stream is closed in finally even when compression
            // throws, and the exception still reaches the caller.
            smallPhoto.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
        } finally {
            fos.close();
        }
    }
}
