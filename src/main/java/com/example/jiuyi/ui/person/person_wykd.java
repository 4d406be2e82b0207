/*
 * Lets the user fill in and submit a shop application: four text fields plus four photos, each
 * uploaded on its own before the form is sent. On creation the activity reads the saved token and
 * asks the server for any existing application. If one exists, the form is prefilled and its
 * review state decides how the submit button behaves. Tapping a photo opens a camera/gallery sheet
 * whose request code travels through the picker into onActivityResult. That result triggers an
 * upload, and the returned server path is kept in the matching data_ field. Add later sends the
 * text fields together with those four paths and the id learned from the prefill.
 */
package com.example.jiuyi.ui.person;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.WykdBean;
import com.example.jiuyi.loging.Loging_yhxy;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.GlideEngine;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.ToastUtils;
import com.google.gson.Gson;
import com.leaf.library.StatusBarUtil;
import com.luck.picture.lib.PictureSelector;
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

public class person_wykd extends BaseActivity {
    private EditText edit_name, edit_phone, edit_dz, edit_yx;
    private ImageView img_yhkh, img_wechar, img_yzzj, img_yyzz;
    private RelativeLayout relat_back, relat_kdxz;
    private TextView tv_bc, tv_title;
    private Toolbar toolbar;
    /**
     * Each list keeps the most recent picker result for one photo slot, in the same order as the
     * TAKE_ codes. The picker is limited to one image, so only element 0 is ever read.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private List<LocalMedia> selectList_TOW = new ArrayList<>();
    private List<LocalMedia> selectList_There = new ArrayList<>();
    private List<LocalMedia> selectList_Four = new ArrayList<>();
    /**
     * Hold server-relative image paths, filled either by All from an existing application or by
     * thered after an upload, and sent as-is by Add. id stays empty unless All finds an existing
     * shop, so a first submission sends an empty id.
     */
    private String data_yyzz = "", data_yzzj = "", data_wechar = "", data_gszh = "", id = "";
    private SharedPreferences sharedPreferences;
    private String token;
    /**
     * These request codes travel through PictureSelector and come back in onActivityResult. There
     * each one is turned into the matching Type number for thered (1 to 4), so the values and
     * their order must stay in step with the branches in thered.
     */
    private static final int TAKE_YYZZ = 1;
    private static final int TAKE_YZZJ = 2;
    private static final int TAKE_WECHAR = 3;
    private static final int TAKE_GJZH = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_wykd);
        // If no token was ever saved, token is the empty string, and it is sent as-is by Add and
        // All.
        sharedPreferences = getSharedPreferences("isloading", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token","");
        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);
        findId();
        btn();
        // All runs after findId, because its callback writes into the views that findId looks up.
        All();
    }

    private void findId() {
        tv_bc = findViewById(R.id.tv_bc);
        edit_name = findViewById(R.id.edit_name);
        edit_phone = findViewById(R.id.edit_phone);
        edit_dz = findViewById(R.id.edit_dz);
        edit_yx = findViewById(R.id.edit_yx);
        img_yhkh = findViewById(R.id.img_yhkh);
        img_wechar = findViewById(R.id.img_wechar);
        img_yzzj = findViewById(R.id.img_yzzj);
        img_yyzz = findViewById(R.id.img_yyzz);
        relat_back = findViewById(R.id.relat_back);
        tv_title = findViewById(R.id.tv_title);
        relat_kdxz = findViewById(R.id.relat_kdxz);
        tv_title.setText("我要开店");
    }

    private void btn() {
        tv_bc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submitting goes through a confirmation dialog, so Add only runs when the user
                // taps the confirm button.
                final AlertDialog.Builder builders = new AlertDialog.Builder(person_wykd.this,R.style.TransparentDialog);
                //获取要自定义布局
                View v = View.inflate(person_wykd.this,R.layout.dialog_tcdl,null);
                builders.setView(v);
                builders.setCancelable(true);
                RelativeLayout btn_qx = v.findViewById(R.id.btn_qx);//取消
                RelativeLayout btn_sure = v.findViewById(R.id.btn_sure);//确定
                TextView tv_title = v.findViewById(R.id.tv_title);
                tv_title.setText("确定提交吗？");
                final AlertDialog dialogssss = builders.create();
                dialogssss.show();
                btn_qx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogssss.dismiss();
                    }
                });
                btn_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Add only queues the request, so the dialog closes at once; success or
                        // failure is handled later in Add's callback.
                        Add();
                        dialogssss.dismiss();
                    }
                });
            }
        });
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        relat_kdxz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(person_wykd.this, Loging_yhxy.class);
                Bundle bundle = new Bundle();
                // The target activity receives the value 3 under the "type" extra.
                bundle.putInt("type", 3);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        img_yyzz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each photo view opens the same sheet with its own request code. That code alone
                // decides which slot the chosen image ends up in.
                pop(TAKE_YYZZ);
            }
        });
        img_yzzj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop(TAKE_YZZJ);
            }
        });
        img_wechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop(TAKE_WECHAR);
            }
        });
        img_yhkh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop(TAKE_GJZH);
            }
        });
    }

    /**
     * Shows a bottom sheet offering camera or gallery. requestCode is passed unchanged to
     * forResult, so onActivityResult can tell which of the four photos was picked.
     */
    private void pop(final int requestCode) {
        View contentView = LayoutInflater.from(person_wykd.this).inflate(R.layout.layout_popupwindow, null);
        TextView btn_camera = contentView.findViewById(R.id.btn_camera);
        TextView btn_photo = contentView.findViewById(R.id.btn_photo);
        TextView btn_cancel = contentView.findViewById(R.id.btn_cancel);
        //创建PopupWindow实例
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        //显示的view
        View rootview = LayoutInflater.from(person_wykd.this).inflate(R.layout.person_wykd, null);
        //弹出PopupWindow
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        //设置透明度
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the whole activity window while the sheet is open. The onDismiss listener below
        // restores alpha to 1, and every button calls dismiss, so the dimming never outlives the
        // sheet.
        params.alpha = 0.5f;//0.0-1.0
        getWindow().setAttributes(params);

        //当PopupWindow消失时恢复
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        //取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //销毁popWindow
                popupWindow.dismiss();
            }
        });
        //拍照
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With min and max both set to 1 and compression on, the result holds a single
                // image with a compressed file, which is the path onActivityResult uploads.
                PictureSelector.create(person_wykd.this)
                        .openCamera(PictureMimeType.ofImage())
                        .minSelectNum(1)
                        .maxSelectNum(1)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .compress(true)
                        .forResult(requestCode);
                // The sheet is dismissed right after the picker starts, which also triggers the
                // alpha restore.
                popupWindow.dismiss();
            }
        });
        //从相册选择
        btn_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //相册
                PictureSelector.create(person_wykd.this)
                        .openGallery(PictureMimeType.ofImage())
                        .minSelectNum(1)
                        .maxSelectNum(1)
                        .compress(true)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(requestCode);
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Sends the whole application. The text fields are read at tap time, but the four image fields
     * hold whatever paths were last set by All or thered, or an empty string if neither ran.
     */
    private void Add() {

        HashMap<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("person", edit_name.getText().toString());//联系人
        map.put("phone", edit_phone.getText().toString());//电话
        map.put("address", edit_dz.getText().toString());//地址
        map.put("email", edit_yx.getText().toString());//邮箱
        map.put("business_pic", data_yyzz); //营业执照
        map.put("card_pic", data_yzzj);
        map.put("wx_pic", data_wechar);
        map.put("bank_pic", data_gszh);
        // Empty for a new application; for an existing one it carries the id All loaded, so the
        // server receives the record being resubmitted.
        map.put("id", id);

        OkHttpUtils.sendRequest("https://api.shop.example/index/User/add_shop", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(person_wykd.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response)  {
                LogUtil.e("AAA", "详情======" + response);
                // Skips the UI update if the activity is already closing, so no toast or
                // navigation is started from a screen the user has left.
                if (person_wykd.this != null && !person_wykd.this.isFinishing())
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The server's msg is shown whether or not the submission
                                // succeeded.
                                ToastUtils.showToast(person_wykd.this, jsonObject.getString("msg"));
                                // Reading code with getString lets a numeric 1 and a string "1"
                                // both match.
                                if (jsonObject.getString("code").equals("1")) {
                                    Intent intent = new Intent(person_wykd.this,person_wykd_cgtj.class);
                                    startActivity(intent);
                                    // Finishing here means pressing back on the success screen
                                    // does not return to the filled-in form.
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
     * Loads the user's existing application, if any, and prefills the form from it. The review
     * state then sets how tv_bc appears.
     */
    private void All() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", token);

        OkHttpUtils.sendRequest("https://api.shop.example/index/User/my_shop", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(person_wykd.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response){
                LogUtil.e("AAA", "详情========" + response);
                if (person_wykd.this != null && !person_wykd.this.isFinishing())
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // data is read as a string and parsed again, so the shop value can
                                // be checked before the whole response is mapped with Gson.
                                JSONObject data = new JSONObject(jsonObject.getString("data"));
                                // A shop that serialises to the text "[]" means there is no
                                // application yet. In that case the form stays blank and id stays
                                // empty. The code is checked only after this test.
                                if (!data.getString("shop").equals("[]")){
                                    if (jsonObject.getString("code").equals("1")) {

                                        // Gson maps the full response into WykdBean; shop fields
                                        // are then copied into the data_ paths and the edit texts.
                                        final WykdBean bean = new Gson().fromJson(response, WykdBean.class);
                                        data_yyzz = bean.getData().getShop().getBusiness_pic();
                                        data_yzzj = bean.getData().getShop().getCard_pic();
                                        data_wechar = bean.getData().getShop().getWx_pic();
                                        data_gszh = bean.getData().getShop().getBank_pic();
                                        edit_name.setText(bean.getData().getShop().getPerson());
                                        edit_phone.setText(bean.getData().getShop().getPhone());
                                        edit_dz.setText(bean.getData().getShop().getAddress());
                                        edit_yx.setText(bean.getData().getShop().getEmail());
                                        // The id is converted to a string so Add can send it
                                        // alongside the other fields.
                                        id = bean.getData().getShop().getId()+"";
                                        // The review state drives tv_bc: 0 disables it and shows
                                        // an in-review label, 1 re-enables it for resubmission and
                                        // shows the rejection reason, and 2 hides it. Any other
                                        // value leaves the button unchanged.
                                        if (bean.getData().getShop().getIs_shenhe() == 0) {
                                            tv_bc.setEnabled(false);
                                            tv_bc.setText("正在审核中");
                                        } else if (bean.getData().getShop().getIs_shenhe() == 1) {
                                            tv_bc.setEnabled(true);
                                            tv_bc.setText("重新提交");
                                            final AlertDialog.Builder builders = new AlertDialog.Builder(person_wykd.this,R.style.TransparentDialog);
                                            //获取要自定义布局
                                            View v = View.inflate(person_wykd.this,R.layout.dialog_tcdl,null);
                                            builders.setView(v);
                                            builders.setCancelable(true);
                                            RelativeLayout btn_qx = v.findViewById(R.id.btn_qx);//取消
                                            RelativeLayout btn_sure = v.findViewById(R.id.btn_sure);//确定
                                            TextView tv_title = v.findViewById(R.id.tv_title);
                                            tv_title.setText("未通过原因："+bean.getData().getShop().getReason());
                                            // The reason dialog has only a confirm button, since
                                            // there is nothing to cancel.
                                            btn_qx.setVisibility(View.GONE);
                                            final AlertDialog dialogssss = builders.create();
                                            dialogssss.show();

                                            btn_sure.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialogssss.dismiss();
                                                }
                                            });

                                        } else if (bean.getData().getShop().getIs_shenhe() == 2){
                                            tv_bc.setVisibility(View.GONE);
                                        }


                                        // Stored paths are relative, so each one is prefixed with
                                        // the server's base address before Glide loads it into its
                                        // view.
                                        Glide.with(person_wykd.this).load("http://api.shop.example/" + data_yyzz).into(img_yyzz);
                                        Glide.with(person_wykd.this).load("http://api.shop.example/" + data_yzzj).into(img_yzzj);
                                        Glide.with(person_wykd.this).load("http://api.shop.example/" + data_wechar).into(img_wechar);
                                        Glide.with(person_wykd.this).load("http://api.shop.example/" + data_gszh).into(img_yhkh);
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

    /**
     * Uploads one picked image, showing a loading dialog meanwhile. On success the server's
     * returned path is stored in the data_ field chosen by Type and shown in that slot's view.
     * Type takes the values 1 to 4 that onActivityResult passes in.
     */
    private void thered(final int Type,String filePath) {
        final LoadingDialog dialog = new LoadingDialog(person_wykd.this);
        dialog.show();
        File file = new File(filePath);
        OkHttpClient client = new OkHttpClient();
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet_stream"), file);
        // The file is sent as a single multipart form field named "file", using its own file name.
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", file.getName(), fileBody).build();
        Request request = new Request.Builder().url("https://api.shop.example/index/Common/upload").post(requestBody).build();
        // enqueue runs the call asynchronously, and its callbacks arrive off the main thread. For
        // that reason, field and view updates are wrapped in runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(person_wykd.this, "网络加载失败");
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body can only be read once, so it is kept in str and parsed from
                // there.
                String str = response.body().string();
                Log.e("AAA", "上传头像成功 昵称str: " + str);
                try {
                    final JSONObject jsonObject = new JSONObject(str);
                    // Only code "1" stores a new path. Any other code leaves the slot's previous
                    // path and image unchanged.
                    if (jsonObject.getString("code").equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                try {
                                    // Type selects the slot. For example, Type 2 (from TAKE_YZZJ)
                                    // writes data_yzzj and loads img_yzzj, and a value outside 1
                                    // to 4 stores nothing.
                                    if (Type == 1) {
                                        data_yyzz = jsonObject.getString("data");
                                        Glide.with(person_wykd.this).load("http://api.shop.example/" + data_yyzz).into(img_yyzz);
                                    } else if (Type == 2) {
                                        data_yzzj = jsonObject.getString("data");
                                        Glide.with(person_wykd.this).load("http://api.shop.example/" + data_yzzj).into(img_yzzj);
                                    } else if (Type == 3) {
                                        data_wechar = jsonObject.getString("data");
                                        Glide.with(person_wykd.this).load("http://api.shop.example/" + data_wechar).into(img_wechar);
                                    } else if (Type == 4) {
                                        data_gszh = jsonObject.getString("data");
                                        Glide.with(person_wykd.this).load("http://api.shop.example/" + data_gszh).into(img_yhkh);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // On a non-success code the loading dialog is closed with no message, and
                        // the old path stays in place.
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as the user backing out of the picker, leaves
        // every slot unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_YYZZ:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    try {
                        // Uploads the compressed copy of the single picked image. For example, a
                        // result for TAKE_YYZZ becomes thered(1, path), which fills data_yyzz.
                        thered(1, selectList.get(0).getCompressPath());
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    break;
                case TAKE_YZZJ:
                    selectList_TOW = PictureSelector.obtainMultipleResult(data);
                    try {
                        thered(2,selectList_TOW.get(0).getCompressPath());
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    break;
                case TAKE_WECHAR:
                    selectList_There = PictureSelector.obtainMultipleResult(data);
                    try {
                        thered(3,selectList_There.get(0).getCompressPath());
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    break;
                case TAKE_GJZH:
                    selectList_Four = PictureSelector.obtainMultipleResult(data);
                    try {
                        thered(4,selectList_Four.get(0).getCompressPath());
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        // Called for every result, including the ones handled above, so the base class still sees
        // them.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
