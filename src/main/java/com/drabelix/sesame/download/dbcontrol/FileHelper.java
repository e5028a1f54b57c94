package com.drabelix.sesame.download.dbcontrol;

import com.drabelix.sesame.base.BaseApplication;

import java.io.File;

public class FileHelper {
    /** The folder finished downloads are kept in. */
    public static String getFileDefaultPath() {
        return new File(BaseApplication.getInstance().getExternalFilesDir(null), "download").getAbsolutePath();
    }

    /** The folder unfinished downloads are written to. */
    public static String getTempDirPath() {
        return new File(BaseApplication.getInstance().getCacheDir(), "download").getAbsolutePath();
    }

    public static void newDirFile(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
