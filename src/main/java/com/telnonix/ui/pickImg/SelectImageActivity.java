/*
 * Lets the user pick images from the device's JPEG and PNG files, grouped by folder. onCreate
 * reads the max and type extras, queries MediaStore, and lists each folder with its first image as
 * a cover and its image count. Tapping a folder opens ShowImageActivity with that folder's paths.
 * When it returns result 4 for request 3, the paths go to the static listener set by toMe and the
 * page closes. The listener is cleared only when the page is finishing.
 */
package com.telnonix.ui.pickImg;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnonix.R;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择图片：按文件夹列出手机里的图片，点文件夹进入ShowImageActivity勾选，
 * 选好的图片路径交给SelectImageListener
 */
public class SelectImageActivity extends Activity {

    /**
     * 回调只能静态保存（不能放进Intent）
     */
    private static SelectImageListener mListener;

    private ListView lv_folder;
    /**
     * Selection limit, default 1, passed on to ShowImageActivity.
     */
    private int maxNum;
    /**
     * Opaque value from the caller, handed back unchanged in selectSuccess.
     */
    private int type;
    /**
     * 文件夹名 -> 图片路径（"所有图片"在最前）
     */
    private final Map<String, ArrayList<String>> folders = new LinkedHashMap<>();
    /**
     * Mirrors the key order of folders, so a list position maps straight to a folder name.
     */
    private final List<String> folderNames = new ArrayList<>();

    /**
     * @param activity 发起的页面
     * @param listener 选择完成的回调
     * @param max      最多选几张
     * @param type     原样交回给selectSuccess，调用者用来区分
     * @param flag     调用者都传false，这里不用
     */
    public static void toMe(Activity activity, SelectImageListener listener, int max, int type, boolean flag) {
        // Stored in a static field before the activity starts so the new instance can reach it.
        // The flag argument is ignored.
        mListener = listener;
        Intent intent = new Intent(activity, SelectImageActivity.class);
        intent.putExtra("max", max);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        maxNum = getIntent().getIntExtra("max", 1);
        type = getIntent().getIntExtra("type", 0);

        ((TextView) findViewById(R.id.nav_title)).setText("选择相册");
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_folder = (ListView) findViewById(R.id.lv_folder_select_image);

        // The query runs on the main thread and fills folders before the adapter exists, so the
        // adapter sees complete lists.
        loadImages();
        final FolderAdapter adapter = new FolderAdapter();
        lv_folder.setAdapter(adapter);
        // The empty view shows whenever no image was found or the query threw, because folders
        // stays empty in both cases.
        lv_folder.setEmptyView(findViewById(R.id.tv_empty_select_image));
        lv_folder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the tapped folder with its own path list and the selection limit.
                ShowImageActivity.toMe(SelectImageActivity.this, folders.get(folderNames.get(position)), maxNum);
            }
        });
    }

    /**
     * 从MediaStore读取图片，按所在文件夹分组
     */
    private void loadImages() {
        // Both collections are cleared first, so each call rebuilds from empty.
        folders.clear();
        folderNames.clear();
        ArrayList<String> all = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Fetches only the path column of JPEG and PNG images, newest modified first. Every
            // folder list and the all-images list keep that order.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"},
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (cursor != null) {
                Map<String, ArrayList<String>> byFolder = new LinkedHashMap<>();
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Skips rows with no path or whose file no longer exists on disk.
                    if (path == null || !new File(path).exists()) continue;
                    all.add(path);
                    File parent = new File(path).getParentFile();
                    // Groups by the parent directory's bare name, so two same-named directories in
                    // different places share one entry. A path with no parent goes under "/".
                    String name = parent == null ? "/" : parent.getName();
                    ArrayList<String> list = byFolder.get(name);
                    if (list == null) {
                        list = new ArrayList<>();
                        byFolder.put(name, list);
                    }
                    list.add(path);
                }
                // The all-images entry goes in first and only when at least one image exists, so
                // it heads the list and folders stays empty otherwise.
                if (!all.isEmpty()) {
                    folders.put("所有图片", all);
                    folders.putAll(byFolder);
                }
            }
        } catch (Exception e) {
            //没有读取存储的权限等
            L.e("读取图片失败" + e.toString());
        } finally {
            if (cursor != null) cursor.close();
        }
        // Runs even after an exception, so folderNames always matches whatever folders holds.
        folderNames.addAll(folders.keySet());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //ShowImageActivity 确定后返回 4，extra "result"
        if (requestCode == 3 && resultCode == 4) {
            // Reads the chosen paths from extra "result" and passes them on with the caller's
            // original type.
            ArrayList<String> result = data.getStringArrayListExtra("result");
            mListener.selectSuccess(type, result);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static listener is dropped only when the page is really finishing, so it is not kept
        // after the flow ends.
        if (isFinishing()) {
            mListener = null;
        }
    }

    /**
     * Renders each folder as name, image count and a cover taken from the folder's first path.
     */
    class FolderAdapter extends BaseAdapter {

        private final Point mPoint;

        FolderAdapter() {
            // Covers are decoded for a 60dp square.
            int size = CommonMethod.dip2px(SelectImageActivity.this, 60);
            mPoint = new Point(size, size);
        }

        @Override
        public int getCount() {
            return folderNames.size();
        }

        @Override
        public Object getItem(int position) {
            return folderNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectImageActivity.this).inflate(R.layout.item_select_image_folder, parent, false);
            }
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_cover_item_folder);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name_item_folder);
            TextView tv_count = (TextView) convertView.findViewById(R.id.tv_count_item_folder);
            String name = folderNames.get(position);
            List<String> list = folders.get(name);
            tv_name.setText(name);
            tv_count.setText(list.size() + "张");
            // Every folder in the map has at least one path, so index 0 is always in range.
            final String cover = list.get(0);
            // Tagging the view with its cover path lets the async callback find a view still
            // showing that path. A row recycled for another folder has a new tag and is skipped.
            iv.setTag(cover);
            // Clears the previous folder's image from a recycled row before the new cover arrives.
            iv.setImageBitmap(null);
            Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(cover, mPoint, new NativeImageLoader.NativeImageCallBack() {
                @Override
                public void onImageLoader(Bitmap bitmap, String path) {
                    ImageView imageView = (ImageView) lv_folder.findViewWithTag(path);
                    if (bitmap != null && imageView != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
            // A cache hit shows the cover at once. On a miss the callback fills it in later.
            if (bitmap != null) {
                iv.setImageBitmap(bitmap);
            }
            return convertView;
        }
    }

    /**
     * 选择完成的回调
     */
    public interface SelectImageListener {
        void selectSuccess(int type, List<String> paths);
    }
}
