/*
 * Shows the profile-completion screen reached with a token, phone and password in the launching
 * intent, and turns the entered profile into a logged-in session. Picking an avatar runs camera or
 * gallery through PictureSelector, and onActivityResult previews the image and hands it to thered,
 * which uploads it and stores the server's reply in the data field. Saving posts the form to
 * edit_user with data as pic. On success it runs a chain: Loging calls do_login, then Get_token
 * calls get_token. Get_token writes the session into the "isloading" preferences and opens
 * MainActivity. The skip button starts the same chain without saving the profile.
 */
package com.example.jiuyi.loging;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.MainActivity;
import com.example.jiuyi.R;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.GlideEngine;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.ToastUtils;
import com.example.jiuyi.uitls.datepicker.CustomDatePicker;
import com.example.jiuyi.uitls.datepicker.DateFormatUtils;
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

public class Loging_wszl extends BaseActivity {
    private TextView tv_tg,tv_bc,tv_title,tv_time;
    private RelativeLayout relat_back,relat_tx,relat_birsday;
    private Toolbar toolbar;
    private ImageView img_tx;
    private RadioButton rbMan, rbWman;
    private EditText edit_name,edit_zhiye,edit_emaile,edit_phone,edit_wechar;
    private CheckBox ck_chose,ck_chose_phone,ck_chose_wechar;
    /**
     * Filled by onActivityResult from the picker result; only its first entry is ever used.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Value returned by the avatar upload and sent as "pic" by saveUserInfo; it stays "" until an
     * upload succeeds.
     */
    private String data = "";
    /**
     * sex is 1 for the man button and 2 for the woman button, defaulting to 1; the three check
     * flags are 0 or 1 and are refreshed from the checkboxes on each save.
     */
    private int sex = 1,check_yx = 0,check_phone = 0,check_wechar = 0;
    private SharedPreferences sharedPreferences;
    /**
     * token is the registration token sent to edit_user; phone and password are reused by Loging
     * to sign in.
     */
    private String token,phone,password;
    private CustomDatePicker mDatePicker;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loging_wszl);
        // The same preferences file receives the session values that Get_token writes.
        sharedPreferences = getSharedPreferences("isloading",MODE_PRIVATE);
        // The extras must be present, because getExtras() is dereferenced directly to read all
        // three strings.
        Bundle extras = getIntent().getExtras();
        token = extras.getString("token");
        phone = extras.getString("phone");
        password = extras.getString("password");
        // findId must run before btn, since btn attaches listeners to the views that findId binds.
        findId();
        btn();
    }

    private void findId() {
        tv_tg = findViewById(R.id.tv_tg);
        tv_bc = findViewById(R.id.tv_bc);
        ck_chose = findViewById(R.id.ck_chose);
        ck_chose_phone = findViewById(R.id.ck_chose_phone);
        ck_chose_wechar = findViewById(R.id.ck_chose_wechar);
        tv_time = findViewById(R.id.tv_time);
        relat_birsday = findViewById(R.id.relat_birsday);
        rbWman = findViewById(R.id.rbWman);
        rbMan = findViewById(R.id.rbMan);
        img_tx = findViewById(R.id.img_tx);
        edit_name = findViewById(R.id.edit_name);
        edit_zhiye = findViewById(R.id.edit_zhiye);
        edit_emaile = findViewById(R.id.edit_emaile);
        edit_phone = findViewById(R.id.edit_phone);
        edit_wechar = findViewById(R.id.edit_wechar);
        relat_tx = findViewById(R.id.relat_tx);
        relat_back = findViewById(R.id.relat_back);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("填写资料");
        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(Loging_wszl.this, toolbar);
        // Runs after tv_time is bound, because initDatePicker writes the placeholder text into it.
        initDatePicker();
        tv_tg.setVisibility(View.VISIBLE);
    }

    private void btn() {
        // Skipping bypasses saveUserInfo and logs in directly with the phone and password from the
        // intent.
        tv_tg.setOnClickListener(new View.OnClickListener() {//跳过
            @Override
            public void onClick(View v) {
                Loging();
            }
        });
        relat_back.setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        relat_tx.setOnClickListener(new View.OnClickListener() {//头像
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap, so its listeners capture this popup instance.
                View contentView = LayoutInflater.from(Loging_wszl.this).inflate(R.layout.layout_popupwindow, null);
                TextView tv_pai = contentView.findViewById(R.id.btn_camera);
                TextView tv_img = contentView.findViewById(R.id.btn_photo);
                TextView tv_quxiao = contentView.findViewById(R.id.btn_cancel);
                final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
                popupWindow.setOutsideTouchable(true);
                View rootview = LayoutInflater.from(Loging_wszl.this).inflate(R.layout.loging_wszl, null);
                popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
                // Dims the activity window to half opacity while the sheet is open; the dismiss
                // listener below restores 1f through the same params object.
                final WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 0.5f;
                getWindow().setAttributes(params);
                //添加pop窗口关闭事件
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        params.alpha = 1f;
                        getWindow().setAttributes(params);
                    }
                });
                tv_pai.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Camera capture of a single compressed image; the result returns to
                        // onActivityResult under CHOOSE_REQUEST, the same code the gallery option
                        // uses.
                        PictureSelector.create(Loging_wszl.this)
                                .openCamera(PictureMimeType.ofImage())
                                .minSelectNum(1)
                                .maxSelectNum(1)
                                .compress(true)
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        popupWindow.dismiss();
                    }
                });
                tv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureSelector.create(Loging_wszl.this).openGallery(PictureMimeType.ofImage())
                                .minSelectNum(1)
                                .maxSelectNum(1)
                                .compress(true)
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        popupWindow.dismiss();
                    }
                });
                tv_quxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });
        // The pair is kept exclusive by hand: each click sets both checked states and both
        // backgrounds, then records sex.
        rbMan.setOnClickListener(new View.OnClickListener() {//男
            @Override
            public void onClick(View v) {
                rbMan.setChecked(true);
                rbWman.setChecked(false);
                rbMan.setBackgroundResource(R.drawable.btn_nan_sure);
                rbWman.setBackgroundResource(R.drawable.btn_nv_no);
                sex = 1;
            }
        });
        rbWman.setOnClickListener(new View.OnClickListener() {//女
            @Override
            public void onClick(View v) {
                rbMan.setChecked(false);
                rbWman.setChecked(true);
                rbMan.setBackgroundResource(R.drawable.btn_nan_no);
                rbWman.setBackgroundResource(R.drawable.btn_nv_sure);
                sex = 2;
            }
        });
        relat_birsday.setOnClickListener(new View.OnClickListener() {//生日
            @Override
            public void onClick(View v) {
                // Passes the current label to the picker; before any choice this is the
                // placeholder set in initDatePicker.
                mDatePicker.show(tv_time.getText().toString());
            }
        });
        tv_bc.setOnClickListener(new View.OnClickListener() {//保存
            @Override
            public void onClick(View v) {
                // Maps the three checkboxes to 0/1 flags that saveUserInfo joins into is_yc; for
                // example, only email checked gives "1,0,0".
                if (ck_chose.isChecked()){
                    check_yx = 1;
                }else {
                    check_yx = 0;
                }
                if (ck_chose_phone.isChecked()){
                    check_phone = 1;
                }else {
                    check_phone = 0;
                }
                if (ck_chose_wechar.isChecked()){
                    check_wechar = 1;
                }else {
                    check_wechar = 0;
                }
                LogUtil.e("AAA","AAA: "+check_yx+check_phone+check_wechar);
                saveUserInfo();
            }
        });
    }

    private void saveUserInfo() {
        // The dialog is dismissed on both the failure and the response path, in each case on the
        // UI thread.
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        HashMap<String,Object> map = new HashMap<>();
        map.put("token",token);//token
        // The phone field is sent twice, as "phone" and as "tel".
        map.put("phone",edit_phone.getText().toString());//手机号
        // If no upload has finished yet, this sends the empty string or the previous upload's
        // value.
        map.put("pic",data);//头像
        map.put("nickname",edit_name.getText().toString());//昵称
        map.put("sex",sex);//性别
        map.put("profession",edit_zhiye.getText().toString());//职业
        map.put("tel",edit_phone.getText().toString());//电话
        // If no date was picked, the placeholder label text is sent as the birthday.
        map.put("birthday",tv_time.getText().toString());//生日
        map.put("email",edit_emaile.getText().toString());//邮箱
        map.put("wx",edit_wechar.getText().toString());//微信
        map.put("is_yc",check_yx+","+check_phone+","+check_wechar);//邮箱、电话、微信三个勾选框的状态
        OkHttpUtils.sendRequest("https://api.example/index/User/edit_user", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(Loging_wszl.this,"网络加载失败");
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                Log.e("AAA","response: "+response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        String code,msg;
                        try {
                            JSONObject json = new JSONObject(response);
                            code = json.getString("code");
                            msg = json.getString("msg");
                            ToastUtils.showToast(Loging_wszl.this,msg);
                            // Only code "1" continues into the login chain; any other code just
                            // shows msg and leaves the screen open.
                            if (code.equals("1")){
                                Loging();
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
     * Second step of the chain: signs in with the intent's phone and password, and on code "1"
     * passes the returned data.token and data.id to Get_token.
     */
    private void Loging()  {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        HashMap<String,Object> map = new HashMap<>();
        map.put("phone",phone);
        map.put("password",password);
        OkHttpUtils.sendRequest("https://api.example/index/Logreg/do_login", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(Loging_wszl.this,"网络加载失败,请检查网络");
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        // This local token shadows the field, so the fresh login token, not the
                        // registration token, goes to Get_token.
                        String code,token,msg,ID,data;
                        try {
                            JSONObject json = new JSONObject(response);
                            code = json.getString("code");
                            msg = json.getString("msg");
                            ToastUtils.showToast(Loging_wszl.this,msg);
                            if (code.equals("1")){
                                // "data" is read as a string and parsed as a second JSON object to
                                // reach token and id.
                                data = json.getString("data");
                                JSONObject json1 = new JSONObject(data);
                                token = json1.getString("token");
                                ID = json1.getString("id");
                                Get_token(token,ID);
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
     * Final step: exchanges the login token for messaging credentials, then saves them and enters
     * MainActivity. It does not return here on failure, which only shows a toast.
     */
    private void Get_token(String token,String ID) {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        HashMap<String,Object> map = new HashMap<>();
        map.put("token",token);
        OkHttpUtils.sendRequest("https://api.example/index/Im/get_token", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        ToastUtils.showToast(Loging_wszl.this,"网络加载失败,请检查网络");
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dialog.dismiss();
                            JSONObject json = new JSONObject(response);
                            String code,msg,data;
                            code = json.getString("code");
                            msg = json.getString("msg");
                            ToastUtils.showToast(Loging_wszl.this,msg);
                            if (code.equals("1")){
                                data = json.getString("data");
                                JSONObject json1 = new JSONObject(data);
                                String yun_token = json1.getString("token");
                                String yun_userId = json1.getString("userId");
                                String name = json1.getString("name");
                                String pic = json1.getString("pic");
                                // Stores the login token, the messaging token and userId, the
                                // account id from do_login as userId_ID, and the name and pic from
                                // this response.
                                SharedPreferences.Editor editor=sharedPreferences.edit();
                                editor.putString("token", token);
                                editor.putString("Im_Token", yun_token);
                                editor.putString("userId",yun_userId);
                                editor.putString("userId_ID",ID);
                                editor.putString("name",name);
                                editor.putString("pic",pic);
                                // commit writes synchronously, so the session is saved before
                                // MainActivity is started.
                                editor.commit();
                                Intent intent = new Intent(Loging_wszl.this, MainActivity.class);
                                startActivity(intent);
                                // Closes this screen so Back from MainActivity does not return to
                                // the form.
                                finish();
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
     * Limits choices to the range from 1970-9-9 up to the current time when the picker is built.
     */
    private void initDatePicker() {
        long beginTimestamp = DateFormatUtils.str2Long("1970-9-9", false);
        long endTimestamp = System.currentTimeMillis();
        tv_time.setText("请选择日期");
        // 通过时间戳初始化日期，毫秒级别
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // Shows the picked date without a time part; saveUserInfo later reads this label
                // as the birthday.
                tv_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // 不允许点击屏幕或物理返回键关闭
        mDatePicker.setCancelable(false);
        // 不显示时和分
        mDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mDatePicker.setCanShowAnim(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only successful results are handled; cancelled picks fall through to super unchanged.
        if (resultCode==RESULT_OK){
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // 图片选择结果回调
                selectList = PictureSelector.obtainMultipleResult(data);
                try {
                    LocalMedia media = selectList.get(0);
                    // The preview loads the original path with a circular crop, while the upload
                    // below sends the compressed file.
                    Glide.with(Loging_wszl.this)
                            .load(media.getPath())
                            .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(img_tx);
                    thered(media.getCompressPath());
                }catch (ArrayIndexOutOfBoundsException e){
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads the file as the multipart field "file" with its own OkHttpClient. On code "1" it
     * copies the response's "data" into the data field. On failure it only closes the dialog, so
     * data keeps its old value.
     */
    private void thered(String tupian) {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        File f = new File(tupian);
        OkHttpClient client = new OkHttpClient();
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/octet_stream"), f);
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", f.getName(),reqBody)
                .build();

        Request request = new Request.Builder()
                .url("https://api.example/index/Common/upload")
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread before any switch to the UI thread.
                String str = response.body().string();
                Log.e("AAA","上传头像成功 昵称str: "+str);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
                final JSONObject json;
                final String code;
                try {
                    json = new JSONObject(str);
                    code = json.getString("code");
                    if (code.equals("1")){
                        // data is assigned on the UI thread, the same thread the save button
                        // handler reads it from.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    data = json.getString("data");
                                    Log.e("AAA","data: "+data);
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
}
