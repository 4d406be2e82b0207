/*
 * This activity loads a user profile from the server into an edit form, lets the user change the
 * avatar, sex, birthday and three checkbox flags, and posts the edited values back. onCreate reads
 * the token from preferences, findId binds the views and builds the date picker, and All fetches
 * the profile and fills the form. An avatar picked through PictureSelector comes back in
 * onActivityResult, which shows it and uploads the compressed file in thered. The server path
 * returned by that upload is kept in data_img, which submitUserInfo sends with the form fields. A
 * successful save sends a local "XGZL" broadcast and closes the screen.
 */
package com.example.jiuyi.ui.person;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.PersonBjzlBean;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.GlideEngine;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.ToastUtils;
import com.example.jiuyi.uitls.datepicker.CustomDatePicker;
import com.example.jiuyi.uitls.datepicker.DateFormatUtils;
import com.google.gson.Gson;
import com.leaf.library.StatusBarUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class person_bjzl extends BaseActivity implements View.OnClickListener {

    private ImageView img_tx;
    private RelativeLayout relat_back, relat_tx, relat_birsday;
    private RadioButton radioMale, radioFemale;
    private CheckBox ck_chose, ck_chose_phone, ck_chose_wechar;
    private EditText edit_wechar, edit_phone, edit_emaile, edit_zhiye, edit_name;
    private TextView tv_bc, tv_time;
    private SharedPreferences sharedPreferences;
    /**
     * Read once in onCreate from the "isloading" preferences. It is an empty string when nothing
     * is stored, and it is sent as is with both requests.
     */
    private String token;
    private Toolbar toolbar;
    private List<LocalMedia> selectList = new ArrayList<>();
    private CustomDatePicker mDatePicker;
    /**
     * Sex code sent as "sex": 1 after the rbMan button, 2 after the rbWman button, and 0 when the
     * loaded profile holds any other value and no button has been tapped since.
     */
    private int sex = 1;
    /**
     * These three 0/1 copies of the checkboxes are refreshed only when save is tapped. They are
     * joined into is_yc in the order email, phone, wechat.
     */
    private int check_yx = 0;
    private int check_phone = 0;
    private int check_wechar = 0;
    /**
     * Server-side avatar path sent as "pic". All seeds it with the current picture and thered
     * replaces it after an upload, so a save before the upload answers still sends the previous
     * path.
     */
    private String data_img = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_bjzl);
        sharedPreferences = getSharedPreferences("isloading", MODE_PRIVATE);
        // The token must be read before All runs, because the profile request carries it.
        token = sharedPreferences.getString("token", "");
        // findId must run before All because All's response handler writes into these views and
        // the date picker.
        findId();
        All();
    }

    private void findId() {
        ck_chose = findViewById(R.id.ck_chose);
        ck_chose_phone = findViewById(R.id.ck_chose_phone);
        ck_chose_wechar = findViewById(R.id.ck_chose_wechar);
        edit_wechar = findViewById(R.id.edit_wechar);
        edit_phone = findViewById(R.id.edit_phone);
        edit_emaile = findViewById(R.id.edit_emaile);
        edit_zhiye = findViewById(R.id.edit_zhiye);
        edit_name = findViewById(R.id.edit_name);
        tv_bc = findViewById(R.id.tv_bc);
        tv_time = findViewById(R.id.tv_time);
        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);
        img_tx = findViewById(R.id.img_tx);
        relat_back = findViewById(R.id.relat_back);
        relat_tx = findViewById(R.id.relat_tx);
        radioMale = findViewById(R.id.rbMan);
        radioFemale = findViewById(R.id.rbWman);
        relat_birsday = findViewById(R.id.relat_birsday);

        relat_birsday.setOnClickListener(this);
        radioFemale.setOnClickListener(this);
        radioMale.setOnClickListener(this);
        relat_back.setOnClickListener(this);
        relat_tx.setOnClickListener(this);
        tv_bc.setOnClickListener(this);
        // This sets tv_time to the placeholder text. A loaded birthday from All later overwrites
        // it, and a date picked in the picker replaces it.
        initDatePicker();
        tv_bc.setText("保存");

    }

    @Override
    public void onClick(View view) {
        // One handler serves every registered view and dispatches on the view id.
        switch (view.getId()) {
            // Selection is kept exclusive by hand. The checked state, both backgrounds and sex are
            // set together, the same way All does when it loads a profile.
            case R.id.rbMan:
                radioMale.setChecked(true);
                radioFemale.setChecked(false);
                radioMale.setBackgroundResource(R.drawable.btn_nan_sure);
                radioFemale.setBackgroundResource(R.drawable.btn_nv_no);
                sex = 1;
                break;
            case R.id.rbWman:
                radioMale.setChecked(false);
                radioFemale.setChecked(true);
                radioMale.setBackgroundResource(R.drawable.btn_nan_no);
                radioFemale.setBackgroundResource(R.drawable.btn_nv_sure);
                sex = 2;
                break;
            case R.id.relat_birsday:
                // The picker opens with the current text of tv_time as its starting value, which
                // may still be the placeholder.
                mDatePicker.show(tv_time.getText().toString());
                break;
            case R.id.relat_back:
                finish();
                break;
            // The checkboxes are read only at this moment. For example, email checked, phone
            // unchecked and wechat checked gives check_yx=1, check_phone=0, check_wechar=1, which
            // becomes "1,0,1".
            case R.id.tv_bc:
                //保存
                if (ck_chose.isChecked()) {
                    check_yx = 1;
                } else {
                    check_yx = 0;
                }
                if (ck_chose_phone.isChecked()) {
                    check_phone = 1;
                } else {
                    check_phone = 0;
                }
                if (ck_chose_wechar.isChecked()) {
                    check_wechar = 1;
                } else {
                    check_wechar = 0;
                }
                LogUtil.e("AAA",  "AAA: "+check_yx+check_phone+check_wechar);
                submitUserInfo();
                break;
            case R.id.relat_tx:
                //修改头像
                View view1 = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
                TextView btn_camera = view1.findViewById(R.id.btn_camera);
                TextView btn_photo = view1.findViewById(R.id.btn_photo);
                TextView btn_cancel = view1.findViewById(R.id.btn_cancel);

                // The popup spans the full width. A non-null transparent background together with
                // outside-touchable lets a tap outside the popup dismiss it.
                PopupWindow popupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
                popupWindow.setOutsideTouchable(true);
                View parent = LayoutInflater.from(this).inflate(R.layout.person_bjzl, null);
                popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                //使背景变暗
                final WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 0.5f;
                getWindow().setAttributes(params);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        params.alpha = 1.0f;
                        getWindow().setAttributes(params);
                    }
                });
                // Camera and gallery both ask for one compressed image under CHOOSE_REQUEST, so
                // onActivityResult handles them the same way and can rely on a compressed path.
                btn_camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PictureSelector.create(person_bjzl.this)
                                .openCamera(PictureMimeType.ofImage())
                                .minSelectNum(1)
                                .maxSelectNum(1)
                                .compress(true)
                                .loadImageEngine(GlideEngine.createGlideEngine())// Glide加载引擎
                                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult
                        //关闭popupwindow
                        popupWindow.dismiss();
                    }
                });
                btn_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PictureSelector.create(person_bjzl.this)
                                .openGallery(PictureMimeType.ofImage())
                                .minSelectNum(1)
                                .maxSelectNum(1)
                                .compress(true)
                                .loadImageEngine(GlideEngine.createGlideEngine())// Glide加载引擎
                                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult
                        //关闭popupwindow
                        popupWindow.dismiss();
                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * 提交个人信息
     */
    private void submitUserInfo() {
        // The text of edit_phone is sent twice, under both "phone" and "tel". The birthday is
        // whatever tv_time shows, which can be the placeholder.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("phone", edit_phone.getText().toString());
        map.put("pic", data_img);
        map.put("nickname", edit_name.getText().toString());
        map.put("sex", sex);
        map.put("profession", edit_zhiye.getText().toString());
        map.put("tel", edit_phone.getText().toString());
        map.put("birthday", tv_time.getText().toString());
        map.put("email", edit_emaile.getText().toString());
        map.put("wx", edit_wechar.getText().toString());
        // Produces a string such as "1,0,1", with the digits at indexes 0, 2 and 4. All parses the
        // same layout back.
        map.put("is_yc", check_yx + "," + check_phone + "," + check_wechar);
        OkHttpUtils.sendRequest("https://api.example/index/User/edit_user", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                // Both callbacks post their UI work through runOnUiThread before showing toasts or
                // touching the activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(person_bjzl.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                Log.e("AAA", "response: " + response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(response);
                            String code = object.getString("code");
                            String msg = object.getString("msg");

                            // The code field is compared as the string "1". On success, the "XGZL"
                            // intent with Xg=yes goes to any registered local receiver, and only
                            // then does the activity finish.
                            if (code.equals("1")) {
                                ToastUtils.showToast(person_bjzl.this, msg);
                                Intent intent = new Intent("XGZL");
                                intent.putExtra("Xg", "yes");
                                LocalBroadcastManager.getInstance(person_bjzl.this).sendBroadcast(intent);
                                finish();
                            } else {
                                IOSToast.showWarn(person_bjzl.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * The picker allows dates from 1970-9-9 up to the current moment, so future birthdays can't be
     * chosen.
     */
    private void initDatePicker() {
        long beginTimestamp = DateFormatUtils.str2Long("1970-9-9", false);
        long endTimestamp = System.currentTimeMillis();
        tv_time.setText("请选择日期");
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // The picked timestamp is written back as formatted text. submitUserInfo later
                // reads this text as the birthday.
                tv_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // The picker can't be cancelled, and it shows no time fields, no looping and no animation.
        mDatePicker.setCancelable(false);
        //是否允许显示时和分
        mDatePicker.setCanShowPreciseTime(false);
        // 是否允许循环滚动
        mDatePicker.setScrollLoop(false);
        // 是否允许显示动画
        mDatePicker.setCanShowAnim(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only RESULT_OK with CHOOSE_REQUEST is handled. A cancelled pick leaves both the avatar
        // image and data_img unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    try {
                        // Index 0 is the only entry, because both pickers set maxSelectNum to 1.
                        LocalMedia media=selectList.get(0);
                        // The original local path is shown at once with a circular crop, while the
                        // compressed copy is what gets uploaded.
                        Glide.with(this).load(media.getPath()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(img_tx);
                        thered(media.getCompressPath());
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void thered(String path) {
        // The loading dialog stays up until the upload either fails or answers.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        File file = new File(path);
        // The upload builds its own OkHttpClient and a multipart form with a single "file" part,
        // rather than going through OkHttpUtils.
        final OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet_stream"), file);
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).
                addFormDataPart("file", file.getName(), fileBody)
                .build();
        Request request = new Request.Builder().url("https://api.example/index/Common/upload").post(requestBody).build();
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // On failure only the dialog is closed. data_img keeps its earlier value, so a
                // later save submits the old avatar.
                dialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread. When code is "1", the response's "data"
                // field holds the stored avatar path.
                final String str = response.body().string();
                Log.e("AAA", "上传头像成功 昵称str: " + str);
                dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(str);
                    String code = object.getString("code");
                    if (code.equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // data_img is assigned on the UI thread, which is the same
                                    // thread that submitUserInfo reads it on.
                                    data_img = object.getString("data");
                                    Log.e("AAA", "data: " + data_img);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取个人资料
     */
    private void All() {
        // The loading dialog is dismissed in the failure branch and at the start of the success
        // handler on the UI thread.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", token);
        OkHttpUtils.sendRequest("https://api.example/index/User/index", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(person_bjzl.this, "网络加载失败");
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                LogUtil.e("AAA", "轮播==========" + response);
                // A response that arrives after the activity has begun finishing is dropped, so no
                // views of a closing screen are updated.
                if (person_bjzl.this == null || person_bjzl.this.isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            String code = object.getString("code");
                            if (code.equals("1")) {
                                Gson gson = new Gson();
                                PersonBjzlBean bean = gson.fromJson(response, PersonBjzlBean.class);
                                //头像
                                data_img = bean.getData().getPic();
                                if (!bean.getData().getPic().equals("")) {
                                    // The stored path is relative, so it is appended to the fixed
                                    // base address before Glide loads it with a circular crop.
                                    Glide.with(person_bjzl.this).load("http://api.example/" + bean.getData().getPic()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(img_tx);
                                }
                                // is_yc is expected to look like "x,y,z", and substrings at 0, 2
                                // and 4 pick out the three digits. For example, "0,1,1" unchecks
                                // email and checks phone and wechat. An empty string leaves all
                                // three boxes as they are.
                                String is_yc = bean.getData().getIs_yc();
                                //隐私
                                if (!is_yc.equals("")) {
                                    LogUtil.e("AAA",  "第一位" + is_yc);
                                    LogUtil.e("AAA",  "第一位" + is_yc.substring(0, 1));
                                    LogUtil.e("AAA",  "第三位" + is_yc.substring(2, 3));
                                    LogUtil.e("AAA", "第三位" + is_yc.substring(4, 5));
                                    if (is_yc.substring(0, 1).equals("1")) {
                                        ck_chose.setChecked(true);
                                    } else {
                                        ck_chose.setChecked(false);
                                    }
                                    if (is_yc.substring(2, 3).equals("1")) {
                                        ck_chose_phone.setChecked(true);
                                    } else {
                                        ck_chose_phone.setChecked(false);
                                    }
                                    if (is_yc.substring(4, 5).equals("1")) {
                                        ck_chose_wechar.setChecked(true);
                                    } else {
                                        ck_chose_wechar.setChecked(false);
                                    }
                                }
                                //昵称
                                edit_name.setText(bean.getData().getNickname());
                                //职业
                                edit_zhiye.setText(bean.getData().getProfession());
                                //生日
                                tv_time.setText(bean.getData().getBirthday());
                                //电话
                                edit_phone.setText(bean.getData().getPhone());
                                //邮箱
                                edit_emaile.setText(bean.getData().getEmail());
                                //微信号
                                edit_wechar.setText(bean.getData().getWx());
                                // This mirrors the two onClick branches. Any other value sets sex
                                // to 0 without changing the buttons, and that 0 is what gets
                                // submitted unless a button is tapped.
                                if (bean.getData().getSex() == 1) {  //男
                                    radioMale.setChecked(true);
                                    radioFemale.setChecked(false);
                                    radioMale.setBackgroundResource(R.drawable.btn_nan_sure);
                                    radioFemale.setBackgroundResource(R.drawable.btn_nv_no);
                                    sex = 1;
                                } else if (bean.getData().getSex() == 2) {//女
                                    radioMale.setChecked(false);
                                    radioFemale.setChecked(true);
                                    radioMale.setBackgroundResource(R.drawable.btn_nan_no);
                                    radioFemale.setBackgroundResource(R.drawable.btn_nv_sure);
                                    sex = 2;
                                } else {  //未知
                                    sex = 0;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}
