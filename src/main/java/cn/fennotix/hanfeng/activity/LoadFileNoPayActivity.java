/*
 * Lets the user pick up to six images, shows compressed copies of them in a grid, and uploads them
 * with an id to the server. Tapping the add image checks the storage permission, requesting it or
 * sending the user to app settings when needed, and then opens SelectImageActivity. Picked paths
 * go to a MyTask thread that compresses each new one into a file and reports back through handler,
 * which swaps the add image for the grid. imgList holds the compressed paths that are shown and
 * uploaded, while selectPic and selectPicMap link originals to their copies so duplicates are
 * skipped and a deletion undoes both. commitfile sends imgList under "president_picture[]".
 */
package cn.fennotix.hanfeng.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.utils.UrlManager;

import com.bumptech.glide.Glide;
import com.telnonix.BaseActivity;
import com.telnonix.network.DownLoadListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.ui.NoScrollGridView;
import com.telnonix.ui.pickImg.SelectImageActivity;
import com.telnonix.utils.AbViewHolder;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadFileNoPayActivity extends BaseActivity implements View.OnClickListener {

    private TextView nav_title;
    private Button btn_left;
    private ImageView add_img;
    private NoScrollGridView gv_img_act;
    /**
     * Once imgList reaches this size the grid shows no add cell; setimg passes it, less curImgCount,
     * to the picker.
     */
    private final int MAX_IMG_COUNT = 6;
    /**
     * Raised by handler's what 1 message and lowered by delImgResult, so setimg asks the picker
     * for at most 6 minus this value.
     */
    private int curImgCount = 0;
    /**
     * Null until the first MyTask run creates it; ImgAdapter and delImgResult read it without a
     * null check.
     */
    private List<String> imgList = null;
    private TextView commit;
    /**
     * Taken from the launch intent and sent as the "id" form field in commitfile.
     */
    private String id;

    public static void tome(Context context, String id) {
        Intent intent = new Intent(context, LoadFileNoPayActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }


    /**
     * Keys are original picked paths already taken in; MyTask checks it to skip an image picked
     * twice.
     */
    private Map<String, String> selectPic = new ConcurrentHashMap<String, String>();
    /**
     * Maps each compressed file path to its original path, so delImgResult can find and drop the
     * original from selectPic.
     */
    private Map<String, String> selectPicMap = new HashMap<String, String>();
    private ImgAdapter mAdapter = null;
    /**
     * Runs on the main thread that created the activity, so MyTask's list and view changes happen
     * here. Message 2 is sent once per newly added image with its compressed and original paths,
     * and message 1 once at the end with the list of new files.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                List<String> mlist = (List<String>) msg.obj;
                // An empty list means every picked image was already held, so the count and views
                // stay as they are.
                if (mlist.size() == 0) {
                    return true;
                }
                // The count changes only on this final message, by the number of images added.
                curImgCount += mlist.size();

                // The first message creates and attaches the adapter; later ones only refresh it.
                if (mAdapter == null) {
                    mAdapter = new ImgAdapter();
                    gv_img_act.setVisibility(View.VISIBLE);
                    add_img.setVisibility(View.GONE);
                    gv_img_act.setAdapter(mAdapter);
                } else {
                    gv_img_act.setVisibility(View.VISIBLE);
                    add_img.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                }
                return true;

            } else if (msg.what == 2) {
                // Takes the image in, then the same view switch as message 1 but without touching
                // the count, so the grid refreshes as each image finishes compressing.
                String[] paths = (String[]) msg.obj;
                selectPicMap.put(paths[0], paths[1]);
                imgList.add(paths[0]);
                if (mAdapter == null) {
                    mAdapter = new ImgAdapter();
                    gv_img_act.setVisibility(View.VISIBLE);
                    add_img.setVisibility(View.GONE);
                    gv_img_act.setAdapter(mAdapter);
                } else {
                    gv_img_act.setVisibility(View.VISIBLE);
                    add_img.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                }
            }
            // Returning false also passes the message on to the Handler's own handleMessage.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_file_no_pay);
        id = getIntent().getStringExtra("id");
        initView();
    }

    private void initView() {
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (Button) findViewById(R.id.btn_left);
        add_img = (ImageView) findViewById(R.id.add_img);
        gv_img_act = (NoScrollGridView) findViewById(R.id.gv_img_act);
        commit = (TextView) findViewById(R.id.commit);

        nav_title.setText("上传图片");

        btn_left.setOnClickListener(this);
        add_img.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_img:
                getpermision();
                break;
            case R.id.commit:
                commitfile();
                break;
            case R.id.btn_left:
                finish();
                break;
        }

    }

    /**
     * Builds a multipart upload with the "id" parameter and an array of files under
     * "president_picture[]". A path whose file no longer exists leaves a null slot in the array
     * and is only logged; when imgList is null no file part is added at all.
     */
    private void commitfile() {
        String url = UrlManager.getInstance().loadPresidengPic();
        Map<String, String> parms = new HashMap<>();
        parms.put("id", id);
        Map files = new HashMap<>();
        File[] file = null;
        if (imgList != null) {
            file = new File[imgList.size()];
            for (int i = 0; i < imgList.size(); i++) {
                File f = new File(imgList.get(i));
                if (f.exists())
                    file[i] = f;
                else
                    L.i("图片" + i + "有错");
            }
        }
        if (file != null) {
            files.put("president_picture[]", file);
        }
        // Status 1 shows the "data" text and closes the screen; any other status shows "msg"; a
        // non-JSON response prints its stack trace and shows "上传失败".
        OkHttpUtils.getInstance().UploadMoreImg(url, parms, files, new DownLoadListener() {
            @Override
            public void onFailure(String err) {
                L.e("凭证上传fail:" + err);
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("status") == 1) {
                        Toast.makeText(LoadFileNoPayActivity.this, obj.getString("data"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(LoadFileNoPayActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LoadFileNoPayActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * Opens the picker limited to the free slots: with 4 images held it allows at most 2 more.
     * Only results of type 6 are processed, and they go to a new MyTask thread for compression.
     */
    public void setimg() {
        SelectImageActivity.toMe(this, new SelectImageActivity.SelectImageListener() {
            @Override
            public void selectSuccess(int type, List<String> list) {
                if (type == 6) {
                    new MyTask(list).start();
                }
            }
        }, MAX_IMG_COUNT - curImgCount, 6, false);
    }

    /**
     * Reads the original path from selectPicMap before removing that entry, so the original can be
     * removed from selectPic and picked again later. When the count reaches 0 the grid is hidden
     * and the add image returns.
     */
    public void delImgResult(int postion) {
        String imgPath = imgList.get(postion);
        String oringiPath = selectPicMap.get(imgPath);
        for (String s : selectPicMap.keySet()) {
            L.e("selectPicMap--key==" + s + "--value==" + selectPicMap.get(s));
        }
        for (String s : selectPic.keySet()) {
            L.e("selectPic--key==" + s + "--value==" + selectPic.get(s));
        }
        selectPic.remove(oringiPath);
        selectPicMap.remove(imgPath);
        imgList.remove(postion);
        curImgCount--;

        mAdapter.notifyDataSetChanged();
        if (curImgCount == 0) {
            gv_img_act.setVisibility(View.GONE);
            add_img.setVisibility(View.VISIBLE);
        }
    }

    class ImgAdapter extends BaseAdapter {
        /**
         * Cell width is a third of the screen width minus 40dp, rounded half up: with a 1080 px
         * screen and 40dp at 120 px, (1080 − 120) / 3 + 0.5 = 320.5, giving 320.
         */
        int w = 0;

        public ImgAdapter() {
            w = (int) ((CommonMethod.getScreenSize()[0] - CommonMethod.dip2px(LoadFileNoPayActivity.this, 40)) * 1.0 / 3 + 0.5);
        }

        @Override
        public int getCount() {
            // One extra cell holds the add button unless the list is full: 3 images give 4 cells,
            // 6 give 6, and 0 give 0.
            if (imgList.size() == MAX_IMG_COUNT) {
                return imgList.size();
            }
            if (imgList.size() == 0) {
                return 0;
            }
            return imgList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return imgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_img_shaihaowu, parent, false);
            }
            ImageView imageView = AbViewHolder.get(convertView, R.id.iv_item_shaihaowu);
            ImageView deleteImg = AbViewHolder.get(convertView, R.id.iv_item_del_shaihaowu);

            imageView.setLayoutParams(new RelativeLayout.LayoutParams(w, w));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The cell just past the last image is the add button whenever the list is not full.
            if (position == imgList.size() && imgList.size() != MAX_IMG_COUNT) {
                deleteImg.setVisibility(View.GONE);

                imageView.setImageResource(R.mipmap.show_add);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setimg();
                    }
                });
            } else {
                deleteImg.setVisibility(View.VISIBLE);
                imageView.setOnClickListener(null);
                // Paths containing "http" are loaded directly; local compressed files are loaded
                // as bitmaps.
                if (imgList.get(position).contains("http"))
                    Glide.with(LoadFileNoPayActivity.this).load(imgList.get(position)).into(imageView);
                else {
                    {
                        L.e(" position=" + position + "  " + imgList.get(position));
                        Glide.with(LoadFileNoPayActivity.this)
                                .asBitmap()
                                .load(imgList.get(position))
                                .into(imageView);
                    }
                }
            }

            // The tag is reset on every bind because convertView is recycled across positions; the
            // delete listener reads it at click time.
            deleteImg.setTag(position);
            deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delImgResult((int) v.getTag());
                }
            });

            return convertView;
        }
    }

    /**
     * Runs off the main thread, adding to selectPic for each new image and posting it to handler,
     * which adds it to imgList and selectPicMap and changes the views.
     */
    class MyTask extends Thread {
        private List<String> imgPathList;

        public MyTask(List<String> list) {
            this.imgPathList = list;
        }

        @Override
        public void run() {
            super.run();
            if (imgList == null) {
                imgList = new ArrayList<>();
            }
            List<String> imgfiles = new ArrayList<>();
            for (int i = 0; i < imgPathList.size(); i++) {
                L.e("选择的图片=" + imgPathList.get(i));
                // An original already held is skipped, so picking the same image again adds
                // nothing.
                if (!selectPic.containsKey(imgPathList.get(i))) {
                    selectPic.put(imgPathList.get(i), imgPathList.get(i));

                    // Compresses through CommonMethod.compressPic with a size argument derived
                    // from 23dp, then writes the bytes through getShowFile keyed by the loop index
                    // i.
                    ByteArrayOutputStream baos = CommonMethod.compressPic(imgPathList.get(i), CommonMethod.dip2px(LoadFileNoPayActivity.this, 23));
                    File file = CommonMethod.getShowFile(LoadFileNoPayActivity.this, baos, i);
                    imgfiles.add(file.getAbsolutePath());
                    handler.obtainMessage(2, new String[]{file.getAbsolutePath(), imgPathList.get(i)}).sendToTarget();
                }
            }
            // Sent even when nothing was added; handler ignores an empty list.
            handler.obtainMessage(1, imgfiles).sendToTarget();
        }
    }

    /**
     * Only the external-storage write permission is checked before opening the picker.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private AlertDialog permissiondialog;

    /**
     * On API 23 and up a missing permission first shows an explanation dialog; older versions
     * grant it at install, so the picker opens directly.
     */
    private void getpermision() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (result != PackageManager.PERMISSION_GRANTED) {
                //是否拥有该权限
                showDialogTipUserRequestPermission();
            } else {
                setimg();
            }
        } else {
            setimg();
        }

    }

    private void showDialogTipUserRequestPermission() {
        new AlertDialog.Builder(this)
                .setTitle("存储权限")
                .setMessage("由于应用需要获取存储权限，展示给您选择图片；\n否则，您将无法正常使用次应用")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRequestPermission();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setCancelable(false).show();
    }


    private void startRequestPermission() {
        // Request code 321 is matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions, 321);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After a denial, shouldShowRequestPermissionRationale returns false once the platform
        // will no longer prompt, and only then is the user sent toward app settings; a denial with
        // rationale still allowed does nothing.
        if (requestCode == 321 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0) {//请求被打断时结果为空
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                boolean b = shouldShowRequestPermissionRationale(permissions[0]);
                if (!b) {
                    showDialogTipUserGoToAppSettting();
                }
            } else {
                setimg();
            }
        }
    }

    /**
     * Kept in permissiondialog so onActivityResult can dismiss it after a grant.
     */
    private void showDialogTipUserGoToAppSettting() {
        permissiondialog = new AlertDialog.Builder(this)
                .setTitle("存储权限")
                .setMessage("请在-应用设置-权限-中，允许此应用使用存储权限来打开图库")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).show();
    }

    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 123 is matched in onActivityResult when the user returns from settings.
        startActivityForResult(intent, 123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-checks on return: still denied reopens the settings dialog, granted dismisses any
        // open dialog and opens the picker.
        if (requestCode == 123 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (result != PackageManager.PERMISSION_GRANTED) {
                showDialogTipUserGoToAppSettting();
            } else {
                if (permissiondialog != null && permissiondialog.isShowing()) {
                    permissiondialog.dismiss();
                }
                setimg();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls CommonMethod.deleteFiles as the screen is destroyed, whether or not an upload was
        // sent.
        CommonMethod.deleteFiles();
    }


}
