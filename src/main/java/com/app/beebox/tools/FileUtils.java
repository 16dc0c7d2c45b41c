package com.app.beebox.tools;

import java.io.File;

public class FileUtils {

    /**
     * Creates the named folder under the app's files folder; returns false when it cannot.
     */
    public static boolean mkdir(String dirName) {
        File dir = new File(ConstVar.appContext.getFilesDir(), dirName);
        // A folder that already exists counts as success. mkdirs also creates any missing parents.
        return dir.isDirectory() || dir.mkdirs();
    }
}
