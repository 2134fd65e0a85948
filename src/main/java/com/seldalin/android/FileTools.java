/*
 * Static helpers built on java.io.File that report success as a boolean instead of throwing.
 */
package com.seldalin.android;

import java.io.File;

class FileTools {
    static String externalCacheDir() {
        // For an external files directory of D/files, the result is D/files/cache/, ending in a
        // slash so file names can be appended; an Activity must already be set in ActivityManager.
        return ActivityManager.getActivity().getExternalFilesDir(null).getParent() + "/files/cache/";
    }
	
    //静态删除方法，只清空目录内容，需手动删除自身
    static boolean delDirectory(final String filepath) {
        return delDirectory(filepath, false);
    }

    //内部的清除方法，可自决是否清除自身
    private static boolean delDirectory(final String filepath, boolean canDeleteSelf) {
        try {
            File f = new File(filepath);
            if (f.exists() && f.isDirectory()) {  //判断是否为已存在的目录
                File[] files = f.listFiles();// 声明目录下所有的文件 files[];
                for (File file : files) {// 遍历目录下所有的文件
                    if (file.isFile()) {// 判断是否文件
                        if (!file.delete())
                            return false;
                    } else {// 否则按目录处理
                        if (!delDirectory(file.getAbsolutePath(), true))// 递规的方式删除文件夹
                            return false;
                    }
                }
                //完全清空后删除自身
                return !(canDeleteSelf && !f.delete());
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    static boolean isDirectoryExist(String strDirectory) {
        File file = new File(strDirectory);
        return file.exists() && file.isDirectory();
    }

    static boolean addDirectory(String strDirectory) {
        File file = new File(strDirectory);

        // Any existing path, file or directory, gives false; mkdir creates only the last level, so
        // a missing parent also gives false.
        if (file.exists())
            return false;
        return file.mkdir();
    }

	public static boolean isFileExist(String filepath){
		return new File(filepath).exists();
	}

    static boolean delFile(String filepath) {
        File f = new File(filepath);
        if (!f.exists())
            return false;
        return f.delete();
    }
}
