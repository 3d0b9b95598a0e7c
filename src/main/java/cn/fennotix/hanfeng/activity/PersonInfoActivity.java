/*
 * Shows the signed-in user's avatar, phone and email, and lets the user change each one or sign
 * out. Phone and email are fetched from the server on every onResume, and edits made in
 * EditInfoActivity come back through onActivityResult with result code 110 under request code 111
 * or 112. A new avatar is picked from the album or camera, cropped, scaled and posted as base64;
 * on success the returned address is saved through SpUtils and the local bitmap is shown. Signing
 * out blanks the stored token, user id and name before opening the login screen.
 */
package cn.fennotix.hanfeng.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennotix.hanfeng.MyHFApplication;
import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.utils.UrlManager;

import com.bumptech.glide.Glide;
import com.telnonix.BaseActivity;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.ui.CircleImageView;
import com.telnonix.utils.BitmapToBASE64Util;
import com.telnonix.utils.DialogSelectUtil;
import com.telnonix.utils.ImageUtils;
import com.telnonix.utils.L;
import com.telnonix.utils.OpenCamerAndPhotoesUtil;
import com.telnonix.utils.SpUtils;
import com.telnonix.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_left;
    private TextView nav_title;
    private CircleImageView myhead;
    /**
     * Bitmap loaded from the cropped file and handed to doUpLoadPic, which shows it in myhead once
     * the server accepts it.
     */
    private Bitmap protraitBitmap;
    private TextView email_txt,phone_txt,unlogin;
    private LinearLayout head_ll,phone_ll,email_ll,change_password;



    public static void tome(Context context){
        context.startActivity(new Intent(context,PersonInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        initView();
    }

    private void initView() {
        nav_title=findViewById(R.id.nav_title);
        btn_left=findViewById(R.id.btn_left);
        myhead=findViewById(R.id.myhead);
        email_txt=findViewById(R.id.email_txt);
        phone_txt=findViewById(R.id.phone_txt);
        unlogin=findViewById(R.id.unlogin);

        head_ll=findViewById(R.id.head_ll);
        phone_ll=findViewById(R.id.phone_ll);
        email_ll=findViewById(R.id.email_ll);
        change_password=findViewById(R.id.change_password);
        nav_title.setText("个人资料");
        // Glide runs only when a picture address is stored; otherwise myhead keeps whatever image
        // the layout gave it.
        if(!SpUtils.getInstance(this).getUserPic().equals("")){
            Glide.with(this).load(SpUtils.getInstance(this).getUserPic()).into(myhead);
        }
        btn_left.setOnClickListener(this);
        unlogin.setOnClickListener(this);
        head_ll.setOnClickListener(this);
        phone_ll.setOnClickListener(this);
        email_ll.setOnClickListener(this);
        change_password.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_left:
                finishSeft();
                break;
            case R.id.unlogin:
                Unlogin();
                break;
            case R.id.head_ll://上传头像
                imageChooseItem();
                break;
            case R.id.phone_ll:
                // Type string and request code go together: phone sends "1" with 112 and email
                // sends "2" with 111, and onActivityResult uses the request code to pick which
                // label gets the returned content.
                editpage("修改手机号","1",112);
                break;
            case R.id.email_ll:
                editpage("修改邮箱","2",111);
                break;
            case R.id.change_password:
                FindPasswActivity.tome(this);
                break;
        }
    }


    /**
     * Opens EditInfoActivity for a result; titlename and type are its only inputs, and the reply
     * is matched on the code passed here.
     */
    private void editpage(String titlename,String type,int code) {
        Intent intent=new Intent(this,EditInfoActivity.class);
        intent.putExtra("titlename",titlename);
        intent.putExtra("type",type);
        startActivityForResult(intent,code);
    }

    private void imageChooseItem() {
        List<String> listData = new ArrayList<String>();
        listData.add("相册");
        listData.add("拍照");
        // Position 0 is the album and 1 the camera, matching the order in which the two labels
        // were added to listData.
        DialogSelectUtil.createNewsDialog(this, "修改头像", listData, 200, new DialogSelectUtil.OnNewsDialogListener() {
            @Override
            public void OnNewsDialog(int position, String text, String value) {
                //相册选择为0
                if (position == 0) {
                    OpenCamerAndPhotoesUtil.startImagePick(PersonInfoActivity.this);
                    //拍照选择为1
                } else if (position == 1) {
                    OpenCamerAndPhotoesUtil.startActionCamera(PersonInfoActivity.this);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Edit results use result code 110 rather than RESULT_OK, so they must be handled here,
        // before the RESULT_OK check below returns early for them.
        if(resultCode==110){
            if(requestCode==111){
                email_txt.setText(data.getStringExtra("content"));
            }else if(requestCode==112){
                phone_txt.setText(data.getStringExtra("content"));
            }
        }
        // Everything after this check belongs to the image flow, which needs RESULT_OK.
        if(resultCode!=RESULT_OK){
            return;
        }
        // The image flow takes two rounds: codes 1 and 2 hand the camera photo or the picked image
        // to startActionCrop, and code 0 then reads the file at protraitPath and uploads it.
        switch (requestCode) {
            case 0:
                // Both the path string and the file are checked, so an empty path or a file that
                // was never written gives the toast instead of a load.
                if (!StringUtil.isEmpty(OpenCamerAndPhotoesUtil.protraitPath) && OpenCamerAndPhotoesUtil.protraitFile.exists()) {
                    protraitBitmap = ImageUtils.loadImgThumbnail(OpenCamerAndPhotoesUtil.protraitPath, 300);
                    doUpLoadPic(protraitBitmap);
                } else {
                    Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                //将拍摄的相片裁剪处理
                OpenCamerAndPhotoesUtil.startActionCrop(OpenCamerAndPhotoesUtil.origUri, this);
                break;
            case 2:
                OpenCamerAndPhotoesUtil.startActionCrop(data.getData(), this);// 选图后裁剪
                break;

        }
    }

    private void doUpLoadPic(final Bitmap bitmap) {
        Map<String, String> params=new HashMap<>();
        // The base64 text is prefixed so the server receives a data URI that labels the image as
        // JPEG.
        params.put("picture","data:image/jpeg;base64,"+ BitmapToBASE64Util.bitmapToBase64(bitmap));
        String url= UrlManager.getInstance().sendHeadPic();
        OkHttpUtils.getInstance().post(url, params, new BaseListener() {
            @Override
            public void onFailure(String msg) {
                L.e("head_Fail:"+msg);
            }

            @Override
            public void onResponse(String result) {
                L.e("head:"+result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if(jsonObject.getInt("status")==1){
                        // The server's data field is stored as the avatar address, so later visits
                        // load it through Glide, while this view is updated from the local bitmap
                        // without a download; any status other than 1 is silent.
                        SpUtils.getInstance(PersonInfoActivity.this).setUserPic(jsonObject.getString("data"));
                        Toast.makeText(PersonInfoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                        myhead.setImageBitmap(bitmap);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shared by the back button and the back key, so both ways out clear the application's
     * activity registration before closing.
     */
    private void finishSeft(){
        MyHFApplication.clearAllActivty();
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // After finishSeft has called finish, the event still passes on to super.onKeyDown
                // below.
                finishSeft();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void Unlogin() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage("确定退出?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The three session values are overwritten with empty strings, then every tracked
                // activity is finished before the login screen opens and this one closes.
                SpUtils.getInstance(PersonInfoActivity.this).setToken("");
                SpUtils.getInstance(PersonInfoActivity.this).setUserid("");
                SpUtils.getInstance(PersonInfoActivity.this).setUserName("");
                MyHFApplication.finishAllActivty();
                LoginActivity.tome(PersonInfoActivity.this);
                finish();
            }
        });
        builder.setNegativeButton("取消",null);
        builder.create().show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than only in onCreate reloads phone and email whenever the screen
        // returns to the front, including after EditInfoActivity closes.
        getInfo();
    }

    private void getInfo() {
        String url=UrlManager.getInstance().getUserInfo();
        // Posts an empty map; the reply's data object must carry both mobile and email.
        HashMap<String, String> params=new HashMap<>();
        OkHttpUtils.getInstance().post(url, params, new BaseListener() {
            @Override
            public void onFailure(String msg) {
                L.e("getuserinfo_fail:"+msg);
            }

            @Override
            public void onResponse(String result) {
                L.e("getuserinfo:"+result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // No status is checked: a reply without data throws JSONException, which is
                    // printed and leaves both labels as they were; a null or missing mobile or email
                    // leaves its label empty.
                    JSONObject object=jsonObject.getJSONObject("data");
                    phone_txt.setText(object.isNull("mobile") ? "" : object.getString("mobile"));
                    email_txt.setText(object.isNull("email") ? "" : object.getString("email"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
