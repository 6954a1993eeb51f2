/*
 * Writes a bitmap as a JPEG at quality 90 into the temp directory, creating the directory when
 * needed, and returns the absolute path. It returns null when the file cannot be opened or
 * written, and overwrites an existing file of the same name.
 */
package com.weldalia.senyou.common;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * 把图片存成临时目录下的 name.jpg
     * @return 文件路径，保存失败时为 null
     */
    public static String bitmap2File(Bitmap bitmap, String name) {
        File dir = new File(GlobalConstant.TEMP_PATH);
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
