/*
 * Starts the system gallery picker, camera and crop screens for results under request codes 2, 1
 * and 0, and turns returned Uris into file paths. Camera and crop outputs are created as
 * MediaStore image rows, falling back to files in the app's external Pictures folder. The targets
 * go into the static fields origUri, protraitPath and protraitFile for the caller to read when the
 * result arrives. Each start call overwrites them, so only the latest request's targets remain.
 */
package com.telnonix.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 相册选图、拍照、裁剪
 * 请求码：0 裁剪，1 拍照，2 相册
 * 拍照的图片Uri在origUri，裁剪后的头像在protraitPath / protraitFile
 */
public class OpenCamerAndPhotoesUtil {

    private static final int REQUEST_CODE_CROP = 0;
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_ALBUM = 2;

    /**
     * 裁剪后头像的大小
     */
    private static final int CROP_SIZE = 300;

    /**
     * 拍照的输出Uri
     */
    public static Uri origUri;
    /**
     * 裁剪后头像的路径
     */
    public static String protraitPath;
    /**
     * 裁剪后头像的文件
     */
    public static File protraitFile;

    /**
     * 从相册选图，结果请求码为2，data.getData()是图片Uri
     */
    public static void startImagePick(Activity activity) {
        // The picked image's Uri comes back under request 2, and getPath can turn it into a file
        // path.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    /**
     * 拍照，照片写到origUri，结果请求码为1
     */
    public static void startActionCamera(Activity activity) {
        // Without camera permission it requests the permission under code 1 and returns without
        // launching, so the user must try again after granting.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
            Toast.makeText(activity, "请允许使用相机后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        String name = "hf_camera_" + System.currentTimeMillis() + ".jpg";
        origUri = newImageUri(activity, name);
        // If the MediaStore insert gave nothing, a file Uri in the app's Pictures folder is used
        // instead.
        if (origUri == null) {
            origUri = Uri.fromFile(new File(getImageDir(activity), name));
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, origUri);
        // Lets the camera app read and write the output Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可以拍照的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 裁剪图片（正方形），结果写到protraitPath，请求码为0
     */
    public static void startActionCrop(Uri data, Activity activity) {
        String name = "hf_portrait_" + System.currentTimeMillis() + ".jpg";
        Uri output = newImageUri(activity, name);
        // The path is read back from the new MediaStore row. If the insert or the lookup yields
        // nothing, the crop writes into the app folder instead.
        protraitPath = output == null ? null : queryDataPath(activity, output);
        if (protraitPath == null) {
            //媒体库不可用时写到应用自己的目录
            File file = new File(getImageDir(activity), name);
            protraitPath = file.getAbsolutePath();
            output = Uri.fromFile(file);
        }
        // Points at the crop's target path. The file has content only after the crop finishes.
        protraitFile = new File(protraitPath);

        // Extras ask for a square 300x300 JPEG written to output rather than returned inside the
        // result Intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("output", output);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_CROP);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可以裁剪图片的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uri转成本地文件路径：file直接取路径，content查媒体库，查不到时复制一份到应用目录
     */
    public static String getPath(Context context, Uri uri) {
        // A file Uri already holds the path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = queryDataPath(context, uri);
        // A queried path is used only if that file exists. Otherwise the content is copied, and
        // null is returned if the copy fails.
        if (path != null && new File(path).exists()) {
            return path;
        }
        return copyToFile(context, uri);
    }

    private static String queryDataPath(Context context, Uri uri) {
        String path = null;
        try {
            // Reads the DATA column of the first row. Any exception or an empty result gives null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            L.e("查询图片路径失败" + e.toString());
        }
        return path;
    }

    //把content的内容复制到应用目录，返回复制后的路径
    private static String copyToFile(Context context, Uri uri) {
        // The copy gets a timestamped name in the app's Pictures folder.
        File file = new File(getImageDir(context), "hf_pick_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            OutputStream os = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1.
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            os.close();
            is.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            L.e("复制图片失败" + e.toString());
            return null;
        }
    }

    //在媒体库新建一张图片，返回它的Uri（拍照、裁剪的输出）
    private static Uri newImageUri(Context context, String name) {
        // Inserts an image row with the given name and JPEG type. The returned content Uri is
        // where the camera or crop writes, and any exception gives null.
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            L.e("新建图片失败" + e.toString());
            return null;
        }
    }

    private static File getImageDir(Context context) {
        // App-specific external Pictures folder, shared by the camera fallback, the crop fallback
        // and copyToFile.
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }
}
