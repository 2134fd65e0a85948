/*
 * Records microphone audio to one AMR file in the external cache folder, one recording at a time.
 * start checks the microphone permission on Android 6.0 and later, then hands off to doStart,
 * which sets up and starts the static MediaRecorder. stop ends the recording and returns the file
 * path. The recorder field is non-null only while a recording runs.
 */
package com.seldalin.android;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

/**
 * 录制声音
 */
public final class SoundRecorder {

    private static MediaRecorder mediaRecorder;

    /**
     * 开启录制声音
     *          
     */
    public static boolean start() {
        Log.i("SoundRecorder", "start, sdk=" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Activity activity = ActivityManager.getActivity();
            int permissionStatus = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            Log.i("SoundRecorder", "check permission = " + permissionStatus);
            // Without the permission, a request dialog is shown and false is returned. The grant
            // is not awaited, so the caller must call start again once the user allows it.
            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO} , 0);
                return false;
            } else {
                return doStart();
            }
        } else {
            return doStart();
        }
    }

    private static boolean doStart() {
        Log.i("SoundRecorder", "dostart");
        // While a recording is running, this returns false and leaves that recording untouched.
        if (mediaRecorder == null) {
            // MediaRecorder needs the source, then the output format, then the encoder, and
            // prepare before start. The steps below keep that order, and any step that throws
            // lands in the catch.
            try {
                // 若文件路径不存在，创建一个
                String voicePath = FileTools.externalCacheDir();
                if(!FileTools.isDirectoryExist(voicePath)){
                    FileTools.addDirectory(voicePath);
                }
                // The name is the same every time, so each new recording deletes and replaces the
                // last one; stop returns this same path.
                String voiceName = voicePath + "record.amr";

                // 删除原来的录音文件
                FileTools.delFile(voiceName);

                //开始录制
                mediaRecorder = new MediaRecorder();

                //从麦克风采集声音
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

                //设置文件输出格式
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

                //设置编码类型
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

                // 保存录音文件路径
                mediaRecorder.setOutputFile(voiceName);
                // 单声道
                mediaRecorder.setAudioChannels(1);
                // 采样率
                mediaRecorder.setAudioSamplingRate(8000);
                // 设置位速率
                mediaRecorder.setAudioEncodingBitRate(64);

                // 准备
                mediaRecorder.prepare();

                // 录制
                mediaRecorder.start();

                return true;
            } catch (Exception e) {

                // Any setup failure releases the recorder and returns false.
                Log.e("SoundRecorder", e.getMessage());
                if (mediaRecorder != null) {
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            }
        }
        return false;
    }

    /**
     * 停止录制声音
     */
    public static String stop() {
        Log.i("SoundRecorder", "stop, media = " + mediaRecorder);
        // Calling stop with no recording running returns an empty string.
        if (mediaRecorder != null) {
            // MediaRecorder.stop throws when no valid audio was captured, for example when stop
            // follows start too quickly. The recorder is then released and "" is returned.
            try {

                // 停止录制
                mediaRecorder.stop();

                // 释放资源
                mediaRecorder.release();
                mediaRecorder = null;

                // The path is rebuilt from the cache folder and matches the name used in doStart.
                return FileTools.externalCacheDir() + "record.amr";
            } catch (Exception e) {

                Log.e("SoundRecorder", e.getMessage());
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
        return "";
    }
}
