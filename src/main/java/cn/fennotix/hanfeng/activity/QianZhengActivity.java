/*
 * Lets the user pick up to five images, compresses each one on a worker thread, and shows them in
 * a grid of square cells with a delete button on each and a trailing add cell. setimg opens
 * SelectImageActivity for as many images as slots remain, and its callback starts MyTask. MyTask
 * posts one message 2 per new image and then one message 1 to the main-thread handler, which fills
 * imgList and refreshes the grid. delImgResult undoes one entry in imgList, both maps and the
 * count, and brings back open_img when none are left.
 */
package cn.fennotix.hanfeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fennotix.hanfeng.R;

import com.bumptech.glide.Glide;
import com.telnonix.BaseActivity;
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

/**
 * 签证
 */
public class QianZhengActivity extends BaseActivity implements View.OnClickListener{

    private TextView nav_title;
    private Button btn_left;
    private ImageView open_img;
    private NoScrollGridView gv_img_act;
    private TextView commit;

    /**
     * Upper limit on images: getCount and the add-cell test compare imgList.size() against it, and
     * setimg asks the picker for MAX_IMG_COUNT - curImgCount more.
     */
    private final int MAX_IMG_COUNT = 5;
    /**
     * Number of images on show; raised by a whole batch in message 1 and lowered by one per
     * delete, and when it drops to 0 the grid is hidden again.
     */
    private int curImgCount = 0;
    /**
     * Paths of the compressed display files in grid order, so grid position n shows
     * imgList.get(n); created by MyTask and appended to only in message 2.
     */
    private List<String> imgList = null;
    /**
     * Original picked paths, used as a set: MyTask skips a path already present, so picking the
     * same image again adds nothing. It is written from MyTask's thread and removed from on the
     * main thread in delImgResult.
     */
    private Map<String, String> selectPic = new ConcurrentHashMap<String, String>();
    /**
     * Maps each compressed display path to the original picked path, so a delete can find which
     * selectPic key to drop.
     */
    private Map<String, String> selectPicMap = new HashMap<String, String>();
    /**
     * Stays null until the first message that carries images; the handler uses that to decide
     * between attaching it and notifying it.
     */
    private ImgAdapter mAdapter = null;

    public static void tome(Context context) {
        context.startActivity(new Intent(context, QianZhengActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qian_zheng);
        initView();
    }

    private void initView() {

        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (Button) findViewById(R.id.btn_left);
        open_img = (ImageView) findViewById(R.id.open_img);
        gv_img_act = (NoScrollGridView) findViewById(R.id.gv_img_act);
        commit = (TextView) findViewById(R.id.commit);

        nav_title.setText("签证");

        btn_left.setOnClickListener(this);
        open_img.setOnClickListener(this);
        commit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.commit:
                finish();
                break;
            case R.id.open_img:
                setimg();
                break;
        }
    }

    /**
     * Request code 6 ties the result to this call, and the callback ignores any other code; the
     * count passed is the free slots, e.g. 5 - 2 = 3 when two images are shown.
     */
    public void setimg() {
        SelectImageActivity.toMe(this, new SelectImageActivity.SelectImageListener() {


            @Override
            public void selectSuccess(int requestCode, List<String> imgPathList) {
                if (requestCode == 6) {
                    new MyTask(imgPathList).start();
                }

            }
        }, MAX_IMG_COUNT - curImgCount, 6, false);


    }

    /**
     * Compresses one picked batch off the main thread and reports each result, then the whole
     * batch, to handler.
     */
    class MyTask extends Thread {

        private List<String> imgPathList;

        public MyTask(List<String> imgpathList) {
            this.imgPathList = imgpathList;
        }

        @Override
        public void run() {
            super.run();

            // Created here on first use; the adapter and message 2 both read this list.
            if (imgList == null) {
                imgList = new ArrayList<>();
            }

            List<String> finishPics = new ArrayList<>();
            for (int i = 0; i < imgPathList.size(); i++) {
                L.e("选择的图片=" + imgPathList.get(i));

                // Duplicate guard: a path already in selectPic is neither compressed nor reported
                // again.
                if (!selectPic.containsKey(imgPathList.get(i))) {
                    selectPic.put(imgPathList.get(i), imgPathList.get(i));

                    // Compresses with a size from dip2px(23) and writes the result to a file,
                    // passing the loop index i; the grid shows that file's path, not the original.
                    ByteArrayOutputStream bitmapOutputStream = CommonMethod.compressPic(imgPathList.get(i), CommonMethod.dip2px(QianZhengActivity.this, 23));
                    File f = CommonMethod.getShowFile(QianZhengActivity.this, bitmapOutputStream, i);
                    finishPics.add(f.getAbsolutePath());
                    handler.obtainMessage(2, new String[]{f.getAbsolutePath(), imgPathList.get(i)}).sendToTarget();//列表在主线程里改

                }
            }

            // Sent after every message 2 of the batch on the same handler, so when it is handled
            // imgList already holds the batch; the list is empty when every pick was a duplicate.
            handler.obtainMessage(1, finishPics).sendToTarget();

        }
    }

    /**
     * Built when the activity object is created, so it runs on that thread's looper, and both
     * message types are handled there.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 1://压缩图片
                    List<String> finishPics = (List<String>) msg.obj;
                    // Nothing new was added, so the count and the views stay as they are.
                    if (finishPics.size() == 0) {
                        return true;
                    }
                    // E.g. 2 shown plus a batch of 3 gives 5, which leaves 0 slots for the next
                    // setimg.
                    curImgCount = curImgCount + finishPics.size();
                    if (mAdapter == null) {
                        mAdapter = new ImgAdapter();
                        gv_img_act.setVisibility(View.VISIBLE);
                        open_img.setVisibility(View.GONE);
                        gv_img_act.setAdapter(mAdapter);
                    } else {
                        gv_img_act.setVisibility(View.VISIBLE);
                        open_img.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                    }
                    return true;
                case 2:
                    String[] paths = (String[]) msg.obj;
                    // Links the display path to its original before the grid sees it; delImgResult
                    // relies on this entry.
                    selectPicMap.put(paths[0], paths[1]);
                    imgList.add(paths[0]);
                    if (mAdapter == null) {
                        mAdapter = new ImgAdapter();
                        gv_img_act.setVisibility(View.VISIBLE);
                        open_img.setVisibility(View.GONE);
                        gv_img_act.setAdapter(mAdapter);
                    } else {
                        gv_img_act.setVisibility(View.VISIBLE);
                        open_img.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }

            return false;
        }
    });

    /**
     * Removes the image at postion: the original path is found through selectPicMap so that
     * selectPic forgets it and the same image can be picked again. The two loops only log both
     * maps.
     */
    public void delImgResult(int postion) {

        String path = imgList.get(postion);

        String finishImg = selectPicMap.get(path);

        for (String key : selectPicMap.keySet()) {
            L.e("selectPicMap--key==" + key + "--value==" + selectPicMap.get(key));
        }

        for (String key : selectPic.keySet()) {
            L.e("selectPic--key==" + key + "--value==" + selectPic.get(key));
        }

        selectPic.remove(finishImg);
        selectPicMap.remove(path);
        // Later entries shift down one; the refresh rebinds each delete button with its new
        // position tag.
        imgList.remove(postion);
        curImgCount--;
        mAdapter.notifyDataSetChanged();

        // With the last image gone, getCount returns 0 and open_img takes the grid's place.
        if (curImgCount == 0) {
            gv_img_act.setVisibility(View.GONE);
            open_img.setVisibility(View.VISIBLE);
        }
    }

    class ImgAdapter extends BaseAdapter {

        int w = 0;

        public ImgAdapter() {
            // Cell side in pixels: screen width minus dip2px(40), split in three and rounded by
            // adding 0.5 before truncation; e.g. 1080 and 120 give 960 / 3 + 0.5 = 320.5, so w =
            // 320.
            double temp = (CommonMethod.getScreenSize()[0] - CommonMethod.dip2px(QianZhengActivity.this, 40))* 1.0 / 3.0 + 0.5;
            w = (int) temp;
        }

        @Override
        public int getCount() {

            // One cell per image plus the add cell, but no cells when empty and no add cell when
            // full: 0 gives 0, 3 gives 4, 5 gives 5.
            int size = 0;
            if (imgList.size() == MAX_IMG_COUNT) {
                size = imgList.size();
            } else {
                if (imgList.size() == 0) {
                    size = 0;
                } else {
                    size = imgList.size() + 1;
                }
            }

            return size;
        }

        @Override
        public Object getItem(int position) {
            // Holds only for image positions; the add cell's position equals imgList.size().
            return imgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_img_shaihaowu, parent, false);
            }

            ImageView img = AbViewHolder.get(convertView, R.id.iv_item_shaihaowu);
            ImageView imgDel = AbViewHolder.get(convertView, R.id.iv_item_del_shaihaowu);

            img.setLayoutParams(new RelativeLayout.LayoutParams(w, w));
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The cell after the last image is the add cell, but only below the limit; it hides
            // its delete button and reopens the picker.
            if (position == imgList.size() && imgList.size() != MAX_IMG_COUNT) {
                imgDel.setVisibility(View.GONE);
                img.setImageResource(R.mipmap.show_add);

                img.setScaleType(ImageView.ScaleType.FIT_XY);
                img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setimg();

                    }

                });

            } else {
                imgDel.setVisibility(View.VISIBLE);
                // Clears a listener left over from when this recycled view was the add cell.
                img.setOnClickListener(null);
                // Paths containing "http" load as URLs, others as local files; MyTask only ever
                // adds local file paths.
                if (imgList.get(position).contains("http")) {
                    Glide.with(QianZhengActivity.this).load(imgList.get(position)).into(img);
                } else {
                    Glide.with(QianZhengActivity.this).load(new File(imgList.get(position))).into(img);
                }
            }

            // The tag is set again on every bind, so after a delete and refresh each button
            // reports its current index.
            imgDel.setTag(position);
            imgDel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int postion = (Integer) v.getTag();
                    delImgResult(postion);
                }
            });

            return convertView;

        }

    }
}
