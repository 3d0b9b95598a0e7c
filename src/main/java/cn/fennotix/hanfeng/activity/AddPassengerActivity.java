/*
 * Collects a traveller's details in a form, either blank for a new entry or pre-filled from a
 * passenger bean passed in the launching Intent, and sends them to the server as a multipart
 * upload. Values can be typed, picked from date dialogs, chosen from a server-supplied identity
 * list, or filled in by recognising a photographed ID card or passport with the OCR SDK. Clicks
 * route through onClick, and the fields photo_type and type are set there before a picker or
 * camera opens, so onActivityResult knows where the returned image belongs. checkData copies the
 * form into string fields, stops at the first missing value with a toast, and then calls commit
 * for a new entry or editCommit when editbean is set. A set editbean also reveals the delete
 * control, which posts a delete request after confirmation.
 */
package cn.fennotix.hanfeng.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.adapter.TextAdapter;
import cn.fennotix.hanfeng.bean.CardUserInfo;
import cn.fennotix.hanfeng.bean.IdentityBean;
import cn.fennotix.hanfeng.bean.PassengerListBean;
import cn.fennotix.hanfeng.utils.FileUtil;
import cn.fennotix.hanfeng.utils.UrlManager;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.telnonix.BaseActivity;
import com.telnonix.network.BaseListener;
import com.telnonix.network.DownLoadListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.DialogSelectUtil;
import com.telnonix.utils.ImageUtil;
import com.telnonix.utils.L;
import com.telnonix.utils.OpenCamerAndPhotoesUtil;
import com.telnonix.utils.TimePickerDialog;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 新增、编辑乘机人
 */
public class AddPassengerActivity extends BaseActivity implements View.OnClickListener, TextAdapter.TextClickCallBack {
    private TextView nav_title;
    private Button btn_left;
    private EditText C_name;
    private EditText surname;
    private EditText E_name;
    private EditText birthday;
    private RadioGroup sex_radio;
    private Spinner card_type;
    private TextView getClient;//扫描中国证件
    private EditText card_num;
    private ImageView card_camera;
    private ImageView passport_camera;
    private TextView youxiao_day;
    private EditText phone;
    private EditText email;
    private TextView ok;
    private Switch self_btn;
    /**
     * Backs the card-type Spinner with cardType_list; positions in that list are what the OCR
     * callbacks and setEditData select by index.
     */
    ArrayAdapter<String> spinnerAdapter;
    private TextView identity;
    private TextView gethz;//扫描护照
    /**
     * Built anew on each successful identity-list response in getIdentity; textAdapterItemClick
     * dismisses it, so that callback relies on getIdentity having shown a dialog first.
     */
    AlertDialog identityDialog;
    private ScrollView scroll;
    private LinearLayout ll_ico;

    private static final int REQUEST_CODE_GENERAL_BASIC = 105;
    private static final int REQUEST_CODE_PICK_IMAGE_FRONT = 201;
    private static final int REQUEST_CODE_PICK_IMAGE_BACK = 202;
    /**
     * Request code for the OCR camera screen launched by Baiduocr; onActivityResult matches it to
     * send the captured file to recognition.
     */
    private static final int REQUEST_CODE_CAMERA = 102;

    /**
     * Holds the most recently decoded ID-card image; the passport image is kept only as a local in
     * setImg.
     */
    private Bitmap protraitBitmap;//图片
    /**
     * These string fields are snapshots filled by checkData just before submitting and read by
     * commit and editCommit; they do not follow the views while the user types.
     */
    private String C_name_str = "";//中文全名
    private String surname_str = "";//英文姓
    private String E_name_str = "";//英文名
    private String birthday_str = "";//出生日期
    private String card_num_str = "";//证件号码
    private String phone_str = "";//手机号码
    private String email_str = "";//邮箱
    /**
     * Set from the Spinner's selection listener and directly by the OCR callbacks; checkData
     * refuses to submit while it is still empty.
     */
    private String card_type_str = "";//证件类型
    private String youxiao_day_str = "";//有效期至
    /**
     * Empty until a row is picked in the identity dialog or setEditData copies the existing value;
     * checkData blocks submission while it is empty.
     */
    private String identity_id = "";//身份id
    /**
     * Mirrors the switch as "1" or "0" and is sent as is_self; the default "0" matches an
     * unchecked switch.
     */
    private String self_btn_str = "0";
    /**
     * Set by checkData to "1" for the R.id.m button or "2" for R.id.w; it stays empty only while
     * no radio button has been checked.
     */
    private String sex_str = "";//性别
    /**
     * 1 means the pending image is for the ID-card slot and 2 means the passport slot; onClick
     * sets it before opening the chooser, and onActivityResult and setImg read it when the image
     * comes back.
     */
    private int photo_type;
    private File imgFile = null;//图片文件
    /**
     * Local file paths of the chosen images; a new entry needs both to be non-empty before
     * checkData submits, while edit mode skips that check.
     */
    private String card_url = "";//身份证图片路径
    private String passport_url = "";//护照图片路径

    List<String> cardType_list = new ArrayList<>();//证件反显

    /**
     * One-element arrays because the upload call takes a File[] per form part; setImg fills slot
     * 0, and a part is attached only when that slot is non-null.
     */
    private File[] files_card = new File[1];
    private File[] files_port = new File[1];
    /**
     * "IDCardFront" or "passport", set in onClick right before the camera opens and read in
     * onActivityResult to choose between recIDCard and recPassport.
     */
    private String type;//使用哪个功能识别(中国证件/护照)


    /**
     * Paging parameters for the identity list; page stays 1 here, so every response clears
     * listIdenity before refilling it, which keeps repeated openings from duplicating rows.
     */
    private int per = 20;
    private int page = 1;
    private List<IdentityBean> listIdenity = new ArrayList<>();

    /**
     * Non-null means edit mode: it selects the edit endpoint, relaxes the image requirement in
     * checkData, shows the delete control and supplies the id for edit and delete.
     */
    private PassengerListBean.DataBean editbean;//编辑时数据
    private LinearLayout delete_ll;

    /**
     * Starts this screen with the bean under the "editbean" extra; passing null gives the add
     * form, because initView treats a null extra as a new entry.
     */
    public static void tome(Context context, PassengerListBean.DataBean bean) {
        Intent intent = new Intent(context, AddPassengerActivity.class);
        intent.putExtra("editbean", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_passenger);
        initView();
    }

    /**
     * Binds the views, wires the listeners and then, in edit mode, pre-fills the form; the
     * card-type list must be filled before setEditData, which searches it for the saved type.
     */
    private void initView() {
        nav_title = findViewById(R.id.nav_title);
        btn_left = findViewById(R.id.btn_left);
        C_name = findViewById(R.id.C_name);
        surname = findViewById(R.id.surname);
        E_name = findViewById(R.id.E_name);
        birthday = findViewById(R.id.birthday);
        sex_radio = findViewById(R.id.sex_radio);
        card_type = findViewById(R.id.card_type);
        card_num = findViewById(R.id.card_num);
        card_camera = findViewById(R.id.card_camera);
        passport_camera = findViewById(R.id.passport_camera);
        youxiao_day = findViewById(R.id.youxiao_day);
        identity = findViewById(R.id.identity);
        phone = findViewById(R.id.phone);
        email = findViewById(R.id.email);
        self_btn = findViewById(R.id.self_btn);
        delete_ll = findViewById(R.id.delete_ll);//作为编辑的标识。
        ok = findViewById(R.id.ok);
        getClient = findViewById(R.id.getClient);
        ll_ico = findViewById(R.id.ll_ico);
        scroll = findViewById(R.id.scroll);
        gethz = findViewById(R.id.gethz);

        nav_title.setText("添加联系人");

        btn_left.setOnClickListener(this);
        ok.setOnClickListener(this);
        card_camera.setOnClickListener(this);
        passport_camera.setOnClickListener(this);
        birthday.setOnClickListener(this);
        youxiao_day.setOnClickListener(this);
        identity.setOnClickListener(this);
        delete_ll.setOnClickListener(this);
        getClient.setOnClickListener(this);
        gethz.setOnClickListener(this);

        //证件类型下拉
        chooseCardType();
        // Keeps card_type_str equal to the label shown; a Spinner also reports its initial
        // selection once laid out, so the first label becomes the default value.
        card_type.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                card_type_str = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Translates the switch state into the "1"/"0" form value sent as is_self.
        self_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    self_btn_str = "1";
                } else {
                    self_btn_str = "0";

                }
            }
        });



        //获取编辑时数据
        Serializable intentSerializable = getIntent().getSerializableExtra("editbean");
        // Only a passenger bean passed by tome switches the screen into edit mode; without it the
        // form starts empty and the delete control keeps its layout visibility.
        if (intentSerializable != null) {
            editbean = (PassengerListBean.DataBean)intentSerializable;
            delete_ll.setVisibility(View.VISIBLE);//显示删除按钮
            setEditData();//设置编辑需要的数据
        }
    }



    @Override
    public void onClick(View v) {
        // Dispatches every click registered in initView by view id; ids not listed fall through to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.birthday:
                // The picker's callback writes the chosen date text straight into the birthday
                // field, which checkData later reads and sends unchanged.
                TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.TimeCallback() {
                    @Override
                    public void time(String time) {
                        birthday.setText(time);
                    }
                });
                break;
            case R.id.ok:
                checkData();
                break;


            case R.id.card_camera:
                // photo_type must be set before the chooser opens, because the result comes back
                // asynchronously and is routed by this value.
                photo_type = 1;
                imageChooseItem();
                break;
            case R.id.passport_camera:
                photo_type = 2;
                imageChooseItem();
                break;
            case R.id.youxiao_day:
                TimePickerDialog dialog2 = new TimePickerDialog(this, new TimePickerDialog.TimeCallback() {
                    @Override
                    public void time(String time) {
                        youxiao_day.setText(time);
                    }
                });
                break;
            case R.id.identity:
                getIdentity();
                break;
            case R.id.delete_ll:
                toDelete();
                break;
            case R.id.getClient:
                // The same string is kept in type and passed to the camera screen as its content
                // type, so the result handler can pick the matching recognizer.
                type = "IDCardFront";
                Baiduocr("IDCardFront");
                break;
            case R.id.gethz:
                type = "passport";
                Baiduocr("passport");
                break;


            default:
                break;
        }
    }



    /**
     * The order of the labels matters: index 0 is what recIDCard selects and index 1 is what
     * recPassport selects, so reordering must update those callbacks. Each call appends, so it is
     * run once from initView.
     */
    private void chooseCardType() {
        cardType_list.add("身份证");
        cardType_list.add("护照");
        cardType_list.add("港澳通行证");

        spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cardType_list);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        card_type.setAdapter(spinnerAdapter);
    }

    /**
     * Offers gallery (position 0) or camera (position 1); onActivityResult handles request code 1
     * as a camera photo and 2 as a gallery pick, so the helper's codes must stay those values.
     */
    private void imageChooseItem() {//选择图片来源
        List<String> list = new ArrayList<String>();
        list.add("相册");
        list.add("拍照");
        DialogSelectUtil.createNewsDialog(this, "选择图片", list, 200, new DialogSelectUtil.OnNewsDialogListener() {
            @Override
            public void OnNewsDialog(int position, String tag, String str) {
                if (position == 0) {
                    OpenCamerAndPhotoesUtil.startImagePick(AddPassengerActivity.this);
                } else if (position == 1) {
                    OpenCamerAndPhotoesUtil.startActionCamera(AddPassengerActivity.this);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1://拍照
                if (photo_type == 1) {//身份证
                    // For a camera photo the path comes from the helper's stored origUri rather
                    // than from the returned Intent.
                    card_url = OpenCamerAndPhotoesUtil.getPath(this, OpenCamerAndPhotoesUtil.origUri);
                } else if (photo_type == 2) {//护照
                    passport_url = OpenCamerAndPhotoesUtil.getPath(this, OpenCamerAndPhotoesUtil.origUri);
                }
                // setImg runs only after the path field for the current photo_type has been
                // stored, because it decodes from that path.
                setImg();
                break;
            case 2://相册
                if (photo_type == 1) {//身份证
                    // A gallery pick carries the chosen image's Uri in data, which the helper
                    // turns into a file path.
                    card_url = OpenCamerAndPhotoesUtil.getPath(this, data.getData());
                } else if (photo_type == 2) {//护照
                    passport_url = OpenCamerAndPhotoesUtil.getPath(this, data.getData());
                }
                setImg();
                break;
        }




                // Gallery result for recognition: the content Uri is turned into a file path and
                // sent to the ID-card front or passport recognizer according to type.
                if (requestCode == REQUEST_CODE_PICK_IMAGE_FRONT && resultCode == Activity.RESULT_OK) {
                    String filePath = getRealPathFromURI(data.getData());
                    if (type.equals("IDCardFront")) {
                        recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, filePath);
                    } else if (type == "passport") {
                        recPassport(filePath);
                    }
                }
                // Camera result for recognition: the image is read from FileUtil.getSaveFile, the
                // same path Baiduocr gave the camera screen as its output, and for ID cards the
                // returned content type decides between the front and back side.
                if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
                        String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
                        if (!TextUtils.isEmpty(contentType)) {
                            if (type.equals("IDCardFront")) {
                                if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
                                    recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, filePath);
                                } else if (CameraActivity.CONTENT_TYPE_ID_CARD_BACK.equals(contentType)) {
                                    recIDCard(IDCardParams.ID_CARD_SIDE_BACK, filePath);
                                }
                            } else if (type == "passport") {
                                recPassport(filePath);
                            }
                        }

                    }

            }

        }
    /**
     * Looks the Uri up through the content resolver and reads the media DATA column of the first
     * row; when the resolver returns no cursor, the Uri's own path is used instead.
     */
    private String getRealPathFromURI(Uri contentUri) {//以Uri地址转化为文件路径
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        // A null projection returns all columns, so the DATA column is then found by name.
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (null == cursor) {
            res = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(proj[0]);
            res = cursor.getString(column_index);
            cursor.close();
        }
        return res;
    }


    /**
     * Sends the image to the ID-card recognizer with direction detection on and shows a progress
     * dialog until the asynchronous callback arrives. On success it fills name, birthday, gender
     * and number and selects the ID-card type.
     */
    private void recIDCard(String idCardSide, String filePath) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        param.setIdCardSide(idCardSide);
        param.setDetectDirection(true);
        param.setImageQuality(20);

        showProgress();
        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // Dismissed first so the progress dialog closes even when the result is null.
                dismissProgress();
                if (result != null) {
                    L.e("图像识别" + result.toString());
                    C_name.setText(result.getName().toString());
                    try {
                        if (result.getBirthday() != null) {
                            String birthday_str = result.getBirthday().toString();
                            // Worked example: "19900315" parsed with yyyyMMdd and formatted with
                            // yyyy-M-d gives "1990-3-15", without leading zeros.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                            Date date = simpleDateFormat.parse(birthday_str);
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
                            String format1 = format.format(date);
                            birthday.setText(format1);
                        }

                    } catch (ParseException e) {
                        // A birthday that fails to parse leaves the field as it was, and the
                        // remaining fields are still filled.
                        e.printStackTrace();
                    }

                    if (result.getGender() != null) {
                        String gender = result.getGender().toString();
                        // Only an exact match checks a button; any other gender text leaves the
                        // radio group unchanged.
                        if (gender.equals("女")) {
                            sex_radio.check(R.id.w);
                        } else if (gender.equals("男")) {
                            sex_radio.check(R.id.m);
                        }
                    }
                    card_num.setText(result.getIdNumber().toString());
                    // Both the Spinner and card_type_str are set here, so the submitted type is
                    // right without waiting for the selection listener.
                    card_type.setSelection(0);
                    card_type_str = cardType_list.get(0);


                    // Re-parses the result's string form into CardUserInfo and sets the name
                    // again, so the name from CardUserInfo is the one left in the field.
                    Gson gson = new Gson();
                    CardUserInfo cardUserInfo = gson.fromJson(result.toString(),CardUserInfo.class);
                    C_name.setText(cardUserInfo.getName());

                }

            }

            @Override
            public void onError(OCRError error) {
                // On failure the dialog is closed and the user is asked to retake the photo; the
                // form is left untouched.
                dismissProgress();
                L.e("图像识别" + error.getMessage());
                Toast.makeText(AddPassengerActivity.this, "请重新拍照", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Sends the image to the passport recognizer and reads its JSON: each field sits under
     * words_result as a named object whose "words" value is the text. Every field is optional and
     * checked with has().
     */
    private void recPassport(String filePath) {
        // 护照识别参数设置
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(filePath));
        // 调用护照识别服务
        showProgress();
        OCR.getInstance(this).recognizePassport(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                dismissProgress();
                try {
                    // Expected shape: {"words_result": {"<label>": {"words": "..."}}}; if
                    // words_result is missing, getJSONObject throws and no field is filled.
                    JSONObject json = new JSONObject(result.getJsonRes());
                    JSONObject jsonObject = json.getJSONObject("words_result");
                    if (jsonObject.has("姓名")) {
                        JSONObject o1 = jsonObject.getJSONObject("姓名");
                        String s1 = o1.getString("words");
                        C_name.setText(s1);
                    }
                    if (jsonObject.has("姓名拼音")) {
                        JSONObject o2 = jsonObject.getJSONObject("姓名拼音");
                        String s2 = o2.getString("words");
                    }
                    if (jsonObject.has("生日")) {
                        JSONObject o3 = jsonObject.getJSONObject("生日");
                        String s3 = o3.getString("words");
                        //先转换为Date
                        try {
                            // Worked example: "15Mar1990" parsed with ddMMMyyyy in the English
                            // locale and formatted as yyyy-M-d gives "1990-3-15"; a parse failure
                            // leaves the birthday unchanged.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMMyyyy", Locale.ENGLISH);
                            Date date = simpleDateFormat.parse(s3);
                            //再转换为指定的格式
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
                            String format1 = format.format(date);
                            birthday.setText(format1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if (jsonObject.has("性别")) {
                        JSONObject o4 = jsonObject.getJSONObject("性别");
                        String s4 = o4.getString("words");
                        // contains is used instead of equals, so extra text around the gender
                        // character still matches.
                        if (s4.contains("女")) {
                            sex_radio.check(R.id.w);
                        } else if (s4.contains("男")) {
                            sex_radio.check(R.id.m);
                        }
                    }
                    if (jsonObject.has("护照号码")) {
                        JSONObject o5 = jsonObject.getJSONObject("护照号码");
                        String s5 = o5.getString("words");
                        card_num.setText(s5);
                    }
                    // The passport type is selected once words_result has parsed, even when none
                    // of the fields above were present.
                    card_type.setSelection(1);
                    card_type_str = cardType_list.get(1);
                } catch (JSONException e) {
                    // A JSON error stops the remaining fields, but values already written to the
                    // form stay.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(OCRError error) {
                dismissProgress();
                L.e("图像识别" + error.getMessage());
                Toast.makeText(AddPassengerActivity.this, "请重新拍照", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Decodes the image at the stored path, shows it in the matching ImageView, and writes a
     * compressed copy into the card or passport upload slot for commit or editCommit.
     */
    private void setImg() {
        if (photo_type == 1) {
            protraitBitmap = ImageUtil.getBitmap(card_url);

            card_camera.setImageBitmap(protraitBitmap);
            files_card[0] = CommonMethod.getShowFile(this, CommonMethod.compressImage(protraitBitmap), 0);

        } else if (photo_type == 2) {
            Bitmap bitmap = ImageUtil.getBitmap(passport_url);

            passport_camera.setImageBitmap(bitmap);
            files_port[0] = CommonMethod.getShowFile(this, CommonMethod.compressImage(bitmap), 1);
        }
    }

    //检查数据
    private void checkData() {

        // Checks run in form order and return at the first failure, so only one toast appears per
        // tap; values are trimmed, so whitespace-only input counts as empty.
        C_name_str = C_name.getText().toString().trim();
        if (C_name_str.equals("")) {
            Toast.makeText(this, "请填写中文名", Toast.LENGTH_SHORT).show();
            return;
        }
        surname_str = surname.getText().toString().trim();
        if (surname_str.equals("")) {
            Toast.makeText(this, "请填写英文姓", Toast.LENGTH_SHORT).show();
            return;
        }
        E_name_str = E_name.getText().toString().trim();
        if (E_name_str.equals("")) {
            Toast.makeText(this, "请填写英文名", Toast.LENGTH_SHORT).show();
            return;
        }
        birthday_str = birthday.getText().toString().trim();
        if (birthday_str.equals("")) {
            Toast.makeText(this, "请选择出生日期", Toast.LENGTH_SHORT).show();
            return;
        }
        // Maps the checked button to the server's code: R.id.m gives "1" and R.id.w gives "2".
        if (sex_radio.getCheckedRadioButtonId() == R.id.m) {
            sex_str = "1";
        } else if (sex_radio.getCheckedRadioButtonId() == R.id.w) {
            sex_str = "2";
        }
        if (sex_str.equals("")) {
            Toast.makeText(this, "请填写性别", Toast.LENGTH_SHORT).show();
            return;
        }
        if (card_type_str.equals("")) {
            Toast.makeText(this, "请填写证件类型", Toast.LENGTH_SHORT).show();
            return;
        }
        card_num_str = card_num.getText().toString().trim();
        if (card_num_str.equals("")) {
            Toast.makeText(this, "请填写证件号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The expiry date is read but not required; an empty value is sent as an empty end_date.
        youxiao_day_str = youxiao_day.getText().toString().trim();
        // Images are required only for a new entry; when editing, only images chosen again are
        // uploaded.
        if (editbean == null && card_url.equals("")) {
            Toast.makeText(this, "请上传证件图片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (editbean == null && passport_url.equals("")) {
            Toast.makeText(this, "请上护照图片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (identity_id.equals("")) {
            Toast.makeText(this, "请选择身份", Toast.LENGTH_SHORT).show();
            return;
        }
        phone_str = phone.getText().toString().trim();
        if (phone_str.equals("")) {
            Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        email_str = email.getText().toString().trim();
        if (email_str.equals("")) {
            Toast.makeText(this, "请填写邮箱", Toast.LENGTH_SHORT).show();
            return;
        }

        // editbean decides the endpoint: editCommit sends its id along, and commit creates a new
        // record.
        if (editbean != null) {
            editCommit();
        } else {
            commit();
        }
    }

    @Override
    public void textAdapterItemClick(String id, String name) {
        identityDialog.dismiss();
        identity_id = id;
        identity.setText(name);
    }

    //身份获取
    private void getIdentity() {
        // Fetches the identity list on every tap and builds a new dialog from the response; a
        // failed request is only logged, so no dialog appears.
        String url = UrlManager.getInstance().getIdentityList();
        Map<String, String> map = new HashMap<>();
        map.put("per", per + "");
        map.put("page", page + "");

        OkHttpUtils.getInstance().post(url, map, new BaseListener() {
            @Override
            public void onFailure(String error) {
                L.e("identity_fail:" + error);
            }

            @Override
            public void onResponse(String result) {
                L.e("identity:" + result);
                if (page == 1) {
                    listIdenity.clear();
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Each element must have string id and name keys; a missing key throws
                    // JSONException, which ends the loop and skips showing the dialog.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        IdentityBean bean = new IdentityBean();
                        bean.setId(jsonArray.getJSONObject(i).getString("id"));
                        bean.setName(jsonArray.getJSONObject(i).getString("name"));

                        listIdenity.add(bean);
                    }

                    //展示dialog
                    View view = LayoutInflater.from(AddPassengerActivity.this).inflate(R.layout.identity_list_layout, null);
                    AlertDialog.Builder identityBuilder = new AlertDialog.Builder(AddPassengerActivity.this);
                    identityBuilder.setView(view);

                    RecyclerView identity_list_recy = view.findViewById(R.id.identity_list_recy);
                    identity_list_recy.setLayoutManager(new LinearLayoutManager(AddPassengerActivity.this));
                    identity_list_recy.addItemDecoration(new DividerItemDecoration(AddPassengerActivity.this, DividerItemDecoration.VERTICAL));
                    // The activity is passed as the click callback, so row taps arrive in
                    // textAdapterItemClick.
                    TextAdapter textAdapter = new TextAdapter(AddPassengerActivity.this, AddPassengerActivity.this);
                    identity_list_recy.setAdapter(textAdapter);
                    textAdapter.setList(listIdenity);

                    identityDialog = identityBuilder.create();
                    identityDialog.show();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //添加
    private void commit() {
        // Sends the snapshot strings from checkData as text parts and the prepared images as file
        // parts in one multipart request.
        String url = UrlManager.getInstance().addPerson();

        Map<String, String> map = new HashMap<>();
        map.put("username", C_name_str);
        map.put("surname", surname_str);
        map.put("given_name", E_name_str);
        map.put("birthday", birthday_str);
        map.put("sex", sex_str);
        map.put("type", card_type_str);
        map.put("paper_no", card_num_str);
        map.put("end_date", youxiao_day_str);
        map.put("identity_id", identity_id);
        map.put("phone", phone_str);
        map.put("email", email_str);
        map.put("is_self", self_btn_str);


        // A part is attached only when setImg has filled its slot.
        Map<String, File[]> fileMap = new HashMap<>();
        if (files_port[0] != null) {
            fileMap.put("passport_picture", files_port);
        }
        if (files_card[0] != null) {
            fileMap.put("photo", files_card);
        }
        OkHttpUtils.getInstance().UploadMoreImg(url, map, fileMap, new DownLoadListener() {
            @Override
            public void onProgress(int total) {

            }

            @Override
            public void onResponse(String response) {
                L.e("添加联系人：" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // status 1 means success: temporary image files are removed through
                    // CommonMethod.deleteFiles and the screen closes; any other status shows the
                    // server's msg and keeps the form open.
                    if (jsonObject.getInt("status") == 1) {
                        Toast.makeText(AddPassengerActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                        //清除照片
                        CommonMethod.deleteFiles();
                        AddPassengerActivity.this.finish();
                    } else {
                        Toast.makeText(AddPassengerActivity.this, "失败:" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(AddPassengerActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    //编辑提交
    private void editCommit() {
        // Same parts as commit plus the edited record's id; only images chosen again in this
        // session are attached.
        String url = UrlManager.getInstance().PersonEdit();

        Map<String, String> map = new HashMap<>();
        map.put("id",editbean.getId());
        map.put("username", C_name_str);
        map.put("surname", surname_str);
        map.put("given_name", E_name_str);
        map.put("birthday", birthday_str);
        map.put("sex", sex_str);
        map.put("type", card_type_str);
        map.put("paper_no", card_num_str);
        map.put("end_date", youxiao_day_str);
        map.put("identity_id", identity_id);
        map.put("phone", phone_str);
        map.put("email", email_str);
        map.put("is_self", self_btn_str);
        map.put("is_self", self_btn_str);


        Map<String, File[]> fileMap = new HashMap<>();
        if (files_port[0] != null) {
            fileMap.put("passport_picture", files_port);
        }
        if (files_card[0] != null) {
            fileMap.put("photo", files_card);
        }

        OkHttpUtils.getInstance().UploadMoreImg(url, map, fileMap, new DownLoadListener() {
            @Override
            public void onProgress(int total) {

            }

            @Override
            public void onResponse(String response) {
                L.e("编辑联系人：" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1) {
                        Toast.makeText(AddPassengerActivity.this, "编辑成功", Toast.LENGTH_SHORT).show();
                        CommonMethod.deleteFiles();
                        AddPassengerActivity.this.finish();
                    } else {
                        Toast.makeText(AddPassengerActivity.this, "失败 " + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(AddPassengerActivity.this, "编辑失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //删除提示
    private void toDelete() {
        // Asks for confirmation first; only the positive button calls delete.
        AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(this);
        deleteBuilder.setMessage("确定删除此联系人");
        deleteBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delete();
            }
        });
        deleteBuilder.setNegativeButton("取消", null);
        AlertDialog deleteAlertDialog = deleteBuilder.create();
        deleteAlertDialog.show();
    }

    //删除
    private void delete() {
        // Posts the edited record's id, which needs editbean; the delete control that leads here
        // is made visible only in edit mode. The server's msg is shown in every case and the
        // screen closes only on status 1.
        String url = UrlManager.getInstance().PersonDelete();
        Map<String, String> map = new HashMap<>();
        map.put("id", editbean.getId());
        OkHttpUtils.getInstance().post(url, map, new BaseListener() {
            @Override
            public void onFailure(String error) {
                L.e("deletePassenger_fail:" + error);
            }

            @Override
            public void onResponse(String result) {
                L.e("deletePassenger:" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Toast.makeText(AddPassengerActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    if (jsonObject.getInt("status") == 1) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //设置编辑需要的数据
    private void setEditData() {

        // Pre-fills every form control from the bean; any sex value other than "1" checks the
        // R.id.w button.
        C_name.setText(editbean.getUsername());
        surname.setText(editbean.getSurname());
        E_name.setText(editbean.getGiven_name());
        birthday.setText(editbean.getBirthday());
        if (editbean.getSex().equals("1")) {
            sex_radio.check(R.id.m);
        } else {//2
            sex_radio.check(R.id.w);
        }
        // Matches the saved type text against the labels; no match leaves the Spinner on its
        // default, and card_type_str then follows whatever the listener reports.
        for (int i = 0; i < cardType_list.size(); i++) {
            if (cardType_list.get(i).equals(editbean.getType())) {
                card_type.setSelection(i);
                break;
            }
        }
        card_num.setText(editbean.getPaper_no());
        //设置imageVIew
        if (editbean.getPhoto() != null && !editbean.getPhoto().equals("")) {
            // Loads the saved photo as a bitmap and resizes the ImageView to a third of its pixel
            // size, e.g. 1200x900 becomes 400x300; the cast needs the view's parent to be a
            // LinearLayout.
            Glide.with(this)
                    .asBitmap()
                    .load(editbean.getPhoto())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            //获得到加载的图片，重新设置ImageView的尺寸
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) card_camera.getLayoutParams();
                            int w = resource.getWidth();
                            int h = resource.getHeight();
                            params.width = w/3;
                            params.height = h/3;
                            card_camera.setLayoutParams(params);
                            //把加载的图片显示到ImageView
                            card_camera.setImageBitmap(resource);
                        }
                    });
        }
        if (editbean.getPassport_picture() != null && !editbean.getPassport_picture().equals("")) {

            // Same third-size resizing for the saved passport picture in passport_camera.
            Glide.with(this)
                    .asBitmap()
                    .load(editbean.getPassport_picture())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            //获得到加载的图片，重新设置ImageView的尺寸
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) passport_camera.getLayoutParams();
                            int w = resource.getWidth();
                            int h = resource.getHeight();
                            params.width = w/3;
                            params.height = h/3;
                            passport_camera.setLayoutParams(params);
                            //把加载的图片显示到ImageView
                            passport_camera.setImageBitmap(resource);
                        }
                    });

            Glide.with(this).load(editbean.getPassport_picture()).into(passport_camera);
        }
        youxiao_day.setText(editbean.getEnd_date());
        // Copying the id here lets checkData pass without reopening the identity dialog.
        identity_id = editbean.getIdentity().getId();
        identity.setText(editbean.getIdentity().getName());
        phone.setText(editbean.getPhone());
        email.setText(editbean.getEmail());
        // setChecked fires the switch listener, which updates self_btn_str to match.
        if (editbean.getIs_self().equals("1")) {
            self_btn.setChecked(true);
        } else {
            self_btn.setChecked(false);

        }
    }

    /**
     * 打开拍摄界面，拍摄证件后识别
     */
    private void Baiduocr(String contentType) {
        // Opens the OCR camera screen with an output file path and the content type; the result
        // returns under REQUEST_CODE_CAMERA and is read from the same saved-file path.
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                FileUtil.getSaveFile(getApplication()).getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, contentType);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);


    }

    /**
     * Created lazily on first use and then reused for each recognition.
     */
    ProgressDialog progressDialog;

    /**
     * Touching outside does not close the dialog, so it stays up until a recognition callback
     * dismisses it.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    /**
     * Called only from the recognition callbacks, after showProgress has created the dialog.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
