package com.telnonix.ui.pickImg;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnonix.R;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowImageActivity extends Activity{

    private ImageView iv_back_public_tt;
    private TextView tv_title_public_tt,tv_right_public_tt;
    private GridView mGridView;
    private ChildAdapter adapter;
    private List<String> list;
    private int maxImgNum=0;
    private int clickNum=0;

    public static void toMe(Context context, ArrayList<String> mList,int MaxImgNum){

        Intent intent=new Intent(context,ShowImageActivity.class);
        intent.putStringArrayListExtra("data",mList);
        intent.putExtra("num",MaxImgNum);
        ((Activity)context).startActivityForResult(intent,3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_image_activity);

        iv_back_public_tt = (ImageView) findViewById(R.id.iv_back_public_tt);
        tv_title_public_tt = (TextView) findViewById(R.id.tv_title_public_tt);
        tv_right_public_tt = (TextView) findViewById(R.id.tv_right_public_tt);

        mGridView= (GridView) findViewById(R.id.gv_showimage_act);
        list=getIntent().getStringArrayListExtra("data");
        maxImgNum=getIntent().getIntExtra("num",0);
        adapter = new ChildAdapter(list, mGridView);
        mGridView.setAdapter(adapter);


        tv_title_public_tt.setText("选择图片");
        setSure(maxImgNum);
        tv_right_public_tt.setVisibility(View.VISIBLE);


        iv_back_public_tt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

        tv_right_public_tt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确定操作
                List<String> temp_list=adapter.getOrderSelectItems();
                if(temp_list.size()==0){
                    Toast.makeText(ShowImageActivity.this,"请选择照片",Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent=new Intent();
                    intent.putStringArrayListExtra("result", (ArrayList<String>) temp_list);
                    setResult(4,intent);
                    finish();
                }
            }
        });
    }


    private void setSure(int i) {
        L.i("i can select "+i);
        if(i!=0){
            tv_right_public_tt.setText("确定("+i+")");
        }else{
            tv_right_public_tt.setText("确定");
        }

    }

    class ChildAdapter extends BaseAdapter {

        private List<String> list;
        private GridView mGridView;
        private Point mPoint = new Point(0, 0);
        protected LayoutInflater mInflater;
        public ChildAdapter(List<String> list, GridView mGridView) {
            this.list = list;
            this.mGridView = mGridView;
            mInflater = LayoutInflater.from(ShowImageActivity.this);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
        private HashMap<Integer,Integer> mSelectOrder=new HashMap<>();

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final String path = list.get(position);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_gv_showwhat, null);
                holder = new ViewHolder();
                holder.mImageView = (ImageView) convertView.findViewById(R.id.iv_logo_item_gv_showwhat);
                holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.cb_select_item_gv_showwhat);
                convertView.findViewById(R.id.tv_name_item_gv_showwhat).setVisibility(View.GONE);
                convertView.findViewById(R.id.tv_price_item_gv_showwhat).setVisibility(View.GONE);
                mPoint.set(CommonMethod.dip2px(ShowImageActivity.this, 100.0f), CommonMethod.dip2px(ShowImageActivity.this, 100.0f));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mImageView.setTag(path);
            final ViewHolder finalHolder=holder;
            holder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalHolder.mCheckBox.setChecked(!finalHolder.mCheckBox.isChecked());
                }
            });

            holder.mCheckBox.setFocusable(true);
            holder.mCheckBox.setClickable(true);
            //复用的格子先去掉旧位置的监听，再按本位置恢复勾选
            holder.mCheckBox.setOnCheckedChangeListener(null);
            holder.mCheckBox.setChecked(mSelectMap.containsKey(position) ? mSelectMap.get(position) : false);
            holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    //0.判断最多
                    if(maxImgNum==getSelectItems().size()) {
                        if (!isChecked) {
                            mSelectMap.put(position, isChecked);
                            //改变都可以选则的图片个数
                            int i = maxImgNum - getSelectItems().size();
                            setSure(i);
                            //清楚这个position在之前点击的位置
                            for (Map.Entry<Integer, Integer> entry : mSelectOrder.entrySet()) {
                                if (entry.getValue().equals(position)) {
                                    mSelectOrder.remove(entry.getKey());
                                    L.e("删除内容位置" + position);
                                    break;
                                }
                            }
                        } else {
                            setSure(0);
                            buttonView.setChecked(false);
                            Toast.makeText(ShowImageActivity.this, "最多选择" + maxImgNum + "张图片", Toast.LENGTH_SHORT).show();
                        }
                    //1.没有超过maxImg的情况
                    }else{
                        if (mSelectMap.containsKey(position) && mSelectMap.get(position)) {
                        } else {
                            addAnimation(finalHolder.mCheckBox);
                        }
                        mSelectMap.put(position, isChecked);
                        //存储点击的顺序
                        if (!isChecked) {
                            //清楚这个position在之前点击的位置
                            for (Map.Entry<Integer, Integer> entry : mSelectOrder.entrySet()) {
                                if (entry.getValue().equals(position)) {
                                   mSelectOrder.remove(entry.getKey());
                                    L.e("删除内容位置" + position);
                                    break;
                                }
                           }
                        } else {
                            clickNum++;
                            mSelectOrder.put(clickNum,position);
                        }
                        //改变都可以选则的图片个数
                        int i = maxImgNum - getSelectItems().size();
                        setSure(i);
                    }

                }
            });
            holder.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path, mPoint, new NativeImageLoader.NativeImageCallBack() {
                @Override
                public void onImageLoader(Bitmap bitmap, String path) {
                    ImageView mImageView = (ImageView) mGridView.findViewWithTag(path);
                    if (bitmap != null && mImageView != null) {
                        mImageView.setImageBitmap(bitmap);
                    }
                }
            });
            if (bitmap != null) {
                holder.mImageView.setImageBitmap(bitmap);
            }
            return convertView;
        }

        private void addAnimation(View view) {
            float[] vaules = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", vaules),
                    ObjectAnimator.ofFloat(view, "scaleY", vaules)
            );
            set.setDuration(150);
            set.start();
        }

        public List<Integer> getSelectItems() {
            List<Integer> list = new ArrayList<Integer>();
            for (Map.Entry<Integer, Boolean> entry : mSelectMap.entrySet()) {
                if (entry.getValue()) {
                    list.add(entry.getKey());
                }
            }
            return list;
        }

        public List<String> getOrderSelectItems(){
            List<String> list=new ArrayList<>();
            L.e("一共有    "+mSelectOrder.size());
            for(int i=1;i<=clickNum;i++){
                if(mSelectOrder.containsKey(i)){
                    list.add(this.list.get(mSelectOrder.get(i)));
                }
            }
            return list;
        }

    }
    public static class ViewHolder {
        public ImageView mImageView;
        public CheckBox mCheckBox;
    }
}
