/*
 * Returns one fixed file in the app's private files directory, so each new photo overwrites the
 * last one.
 */
package cn.fennotix.hanfeng.utils;

import android.content.Context;

import java.io.File;

//文件工具类
public class FileUtil {

    //拍照识别证件时保存照片的文件（应用私有目录下）
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
