/*
 * Lets the user write a forum post with text, a category and a single video, then publishes it.
 * Tapping the add tile opens a popup that starts the picker, either from the gallery or from the
 * camera. onActivityResult then passes the picked file to thered, which uploads it and stores the
 * server's returned "data" value in the field data. The category comes back from Activity_fblx as
 * the "Fblx_Wc" local broadcast and is kept in Fblx. After the user confirms, Tjxx posts content,
 * Fblx and data together, sends "Luntan_Xq" on success and closes. The receiver is registered in
 * onCreate and released in onDestroy.
 */
package com.example.jiuyi.ui.luntan;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.R;
import com.example.jiuyi.adapter.FullyGridLayoutManager;
import com.example.jiuyi.adapter.GridImageAdapter;
import com.example.jiuyi.ui.home.Activity_home_fb;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.GlideEngine;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.ToastUtils;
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

public class Activity_luntan_video extends BaseActivity {

    private SharedPreferences sharedPreferences;
    private String token;
    private Toolbar toolbar;
    private RelativeLayout relat_fblx, relat_fblx_zs, relat_back;
    private RecyclerView recy_img;
    private int themeId;
    private GridImageAdapter adapter;
    /**
     * This list is handed to the adapter by reference, but onActivityResult replaces it with a new
     * list. That is why the adapter has to be given the list again there.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private List<String> StringData = new ArrayList<>();
    private List<String> Data = new ArrayList<>();
    /**
     * Holds the server reference of the uploaded video. An empty string means there is nothing to
     * attach, and Tjxx then leaves out the image field.
     */
    private String data = "";

    private EditText edit_dt;
    private TextView tv_fb, tv_leixing;

    /**
     * The category id received from the broadcast. It stays empty until a category is chosen, and
     * Tjxx sends it as cat_id even when it is empty.
     */
    private String Fblx = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luntan_fb);
        sharedPreferences = getSharedPreferences("isloading", MODE_PRIVATE);
        // Falls back to an empty string when no token has been saved under "isloading".
        token = sharedPreferences.getString("token", "");
        findId();
        btn();
        // Registering here lets category broadcasts arrive while Activity_fblx is in front.
        // onDestroy removes this registration.
        registerReceiver();
    }

    private void findId() {
        edit_dt = findViewById(R.id.edit_dt);
        tv_leixing = findViewById(R.id.tv_leixing);
        relat_fblx_zs = findViewById(R.id.relat_fblx_zs);
        tv_fb = findViewById(R.id.tv_fb);
        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);

        relat_fblx = findViewById(R.id.relat_fblx);
        relat_back = findViewById(R.id.relat_back);


        recy_img = findViewById(R.id.recy_img);
        themeId = R.style.picture_default_style;

        // Lays the picked media out in a three-column vertical grid.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recy_img.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectList);
        // Matches the picker's maxSelectNum(1) below.
        adapter.setSelectMax(1);
        recy_img.setAdapter(adapter);
        adapter.setCallBackListener(new GridImageAdapter.CallBackListener() {
            @Override
            public void OnHfListion(int position) {
                // Clearing data whenever the adapter fires this callback means the next Tjxx sends
                // no image field.
                data = "";
            }
        });
        adapter.setOnItemClickListener((position, v) -> {
            // The guard keeps selectList.get(position) from running against an empty list.
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                int mineType = PictureMimeType.getMimeType(media.getMimeType());
                // Items that are not videos open in the image previewer at the tapped position.
                // Videos are played from their path instead.
                if (mineType != PictureConfig.TYPE_VIDEO) {
                    PictureSelector.create(this)
                            .themeStyle(R.style.picture_default_style)//主题样式设置
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//屏幕方向
                            .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                            .loadImageEngine(GlideEngine.createGlideEngine())//图片加载引擎
                            .openExternalPreview(position, selectList);//预览图片
                } else {
                    PictureSelector.create(this).externalPictureVideo(media.getPath());
                }
            }
        });
    }

    private void btn() {
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        relat_fblx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen is started with startActivity, not for a result. The chosen category
                // therefore reaches this screen only through mAdDownLoadReceiver on the "Fblx_Wc"
                // action.
                Intent intent = new Intent(Activity_luntan_video.this, Activity_fblx.class);
                Bundle bundle = new Bundle();
                bundle.putString("Type", "Add");
                bundle.putInt("id", 0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        tv_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty text is rejected here; text made only of spaces passes. Neither the
                // category nor the video is checked before the confirm dialog appears.
                if (edit_dt.getText().toString().equals("")) {
                    IOSToast.showWarn(Activity_luntan_video.this, "请输入动态内容");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Activity_luntan_video.this, R.style.TransparentDialog);
                    View viewdialog = View.inflate(Activity_luntan_video.this, R.layout.dialog_tcdl, null);
                    builder.setView(viewdialog);
                    builder.setCancelable(true);
                    RelativeLayout btn_qx = viewdialog.findViewById(R.id.btn_qx);
                    RelativeLayout btn_sure = viewdialog.findViewById(R.id.btn_sure);
                    TextView tv_title = viewdialog.findViewById(R.id.tv_title);
                    tv_title.setText("确定发布动态？");
                    AlertDialog dialogssss = builder.create();
                    dialogssss.show();

                    btn_qx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogssss.dismiss();
                        }
                    });
                    btn_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tjxx shows its own loading dialog, so the confirm dialog can be
                            // dismissed right after the call.
                            Tjxx();
                            dialogssss.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the post request from the token, Fblx, the typed text and data, with type fixed at 2.
     * On code "1" it shows the server message, notifies "Luntan_Xq" listeners and finishes. Any
     * other code only shows a warning and keeps the screen open.
     */
    private void Tjxx() {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("cat_id",Fblx);
        params.put("content", edit_dt.getText().toString());
        Log.e("AAA", "data:======================= " + data);
        // A trailing comma is appended to the image value. For example, data "v1.mp4" is sent as
        // "v1.mp4,".
        if (!data.equals("")) {
            params.put("image", data + ",");
        }
        params.put("type", 2);
        Log.e("AAA", "data:======================= " + data);
        OkHttpUtils.sendRequest("https://api.forum.example/index/Index/add_luntan", params, new OkHttpUtils.MyCallBack() {

            @Override
            public void onFailure(IOException e) {
                Activity_luntan_video.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        IOSToast.showWarn(Activity_luntan_video.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("AAA", "论坛=====" + response);
                // Skips all UI work once the activity is finishing, so the dialog and toast are
                // not touched on a closing screen.
                if (Activity_luntan_video.this != null && !Activity_luntan_video.this.isFinishing()) {
                    Activity_luntan_video.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Android's getString turns a numeric code of 1 into "1", so
                                // either a string or a number in the JSON matches.
                                if (jsonObject.getString("code").equals("1")) {
                                    ToastUtils.showToast(Activity_luntan_video.this, jsonObject.getString("msg"));
                                    Intent intent = new Intent("Luntan_Xq");
                                    intent.putExtra("luntan", "yes");
                                    // Tells local receivers of "Luntan_Xq" (extra luntan = "yes")
                                    // that a post was added, before this screen closes.
                                    LocalBroadcastManager.getInstance(Activity_luntan_video.this).sendBroadcast(intent);
                                    finish();
                                } else {
                                    IOSToast.showWarn(Activity_luntan_video.this, jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                // A response that is not valid JSON is only logged. The loading
                                // dialog has already been dismissed above.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Uploads the file at path as the multipart form field "file" to the upload_video endpoint,
     * using a new OkHttpClient on each call. Each call also shows its own loading dialog, which
     * every outcome dismisses. A code of "1" stores the response's "data" in the field data. Any
     * other code closes the dialog without a message.
     */
    private void thered(String path) {

        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        File file = new File(path);
        //创建okhttp对象
        OkHttpClient okHttpClient = new OkHttpClient();

        //创建请求体，参数有两个，，第一个是文件类型，第二个是文件，参数为file
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet_stream"), file);

        //创建上传文件multipartBody，字段名为file，file是上传的文件
        MultipartBody multipartBody = new MultipartBody.Builder()
                //采用表单提交
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), requestBody)
                .build();
        //创建请求
        Request request = new Request.Builder()
                //url和请求参数
                .url("https://api.forum.example/index/Common/upload_video")
                .post(multipartBody)
                .build();

        // enqueue runs the request off the main thread. Both callbacks therefore switch to the UI
        // thread before touching the dialog or showing a toast.
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Activity_luntan_video.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        IOSToast.showWarn(Activity_luntan_video.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body can be read only once, so it is kept in str.
                String str = response.body().string();
                Log.e("AAA", "上传头像成功 昵称str: " + str);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(str);
                    final String code = jsonObject.getString("code");
                    // The inner Runnable needs an effectively final reference, and jsonObject is
                    // reassigned, so a separate copy is made.
                    JSONObject finalJsonObject = jsonObject;
                    Activity_luntan_video.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            if (code.equals("1")) {
                                try {
                                    // data is written on the UI thread, the same thread Tjxx reads
                                    // it from. If several uploads run, the last one to finish sets
                                    // the value.
                                    data = finalJsonObject.getString("data");
                                    Log.e("AAA", "data: " + data);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // an answer without a code is a failed upload
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    /**
     * Runs when the adapter's add tile is tapped. It shows a bottom popup with two choices:
     * relat_tp opens the gallery for videos and relat_pz opens the camera. Both send their result
     * to onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            View popupWindow_view = LayoutInflater.from(Activity_luntan_video.this).inflate(R.layout.pop_pz, null);
            RelativeLayout relat_tp = popupWindow_view.findViewById(R.id.relat_tp);
            RelativeLayout relat_pz = popupWindow_view.findViewById(R.id.relat_pz);
            TextView tv_paishe = popupWindow_view.findViewById(R.id.tv_paishe);
            TextView tv_scsp = popupWindow_view.findViewById(R.id.tv_scsp);
            tv_paishe.setText("拍摄");
            tv_scsp.setText("上传视频");
            //自定义pop布局文件
            PopupWindow popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set here, together with setOutsideTouchable, so that
            // touching outside the popup dismisses it.
            popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
            popupWindow.setOutsideTouchable(true);

            //显示pop
            View bottomm = LayoutInflater.from(Activity_luntan_video.this).inflate(R.layout.activity_luntan_fb, null);
            // A freshly inflated copy of the page layout serves as the parent view. The popup sits
            // at the bottom of the screen, lifted by 10 pixels.
            popupWindow.showAtLocation(bottomm, Gravity.BOTTOM, 0, 10);
            final WindowManager.LayoutParams params = getWindow().getAttributes();
            // Dims the whole window to half opacity while the popup is open. The dismiss listener
            // below sets the same params object back to 1.0.
            params.alpha = 0.5f;
            getWindow().setAttributes(params);
            //添加pop窗口关闭事件
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    params.alpha = 1.0f;
                    getWindow().setAttributes(params);
                }
            });

            relat_tp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picks videos only, at most one, with compression on and video quality 0.
                    // Videos longer than 120 seconds are limited by videoMaxSecond, and recording
                    // stops at 60 seconds.
                    PictureSelector.create(Activity_luntan_video.this)
                            .openGallery(PictureMimeType.ofVideo())
                            .theme(themeId)
                            .previewVideo(true)
                            .compress(true)
                            .maxSelectNum(1)
                            .recordVideoSecond(60)
                            .videoMaxSecond(120)
                            .previewVideo(true)
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .videoQuality(0)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    // Dismissing the popup also runs the dismiss listener, which restores full
                    // window opacity.
                    popupWindow.dismiss();
                }
            });

            relat_pz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureSelector.create(Activity_luntan_video.this)
                            .openCamera(PictureMimeType.ofVideo())
                            .theme(themeId)
                            .previewVideo(true)
                            .compress(true)
                            .maxSelectNum(1)
                            .recordVideoSecond(60)
                            .videoMaxSecond(120)
                            .previewVideo(true)
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .videoQuality(0)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    popupWindow.dismiss();
                }
            });
        }
    };

    /**
     * Handles only a successful CHOOSE_REQUEST. It replaces selectList with the picked items and
     * starts one upload per item. It then gives the adapter the new list so the grid shows the
     * pick at once, while the uploads are still running.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            StringData.clear();
            Data.clear();
            selectList = PictureSelector.obtainMultipleResult(data);
            for (int c = 0; c < selectList.size(); c++) {
                String path = selectList.get(c).getPath();
                LogUtil.e("AAA", "AAA" + path);
                // At SDK 28 or above, the path from getAndroidQToPath is uploaded instead of
                // getPath, as reported by Activity_home_fb.getSDKVersionNumber.
                if (Activity_home_fb.getSDKVersionNumber() >= 28) {
                    thered(selectList.get(c).getAndroidQToPath());
                } else {
                    thered(path);
                }
            }
            adapter.setList(selectList);
            adapter.notifyDataSetChanged();
        }
        // Every result is also passed to the superclass, including results this method did not
        // handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Kept as a field so that onDestroy can unregister from the same manager instance.
     */
    private LocalBroadcastManager broadcastReceiver;

    private void registerReceiver() {
        broadcastReceiver = LocalBroadcastManager.getInstance(this);
        IntentFilter filter_tc = new IntentFilter();
        filter_tc.addAction("Fblx_Wc");
        broadcastReceiver.registerReceiver(mAdDownLoadReceiver, filter_tc);
    }

    /**
     * Applies a chosen category. It runs only when the broadcast carries "Wc_id". It shows "Yj/Rj"
     * as the label; for example, Yj "A" and Rj "B" show "A/B". It also stores the id in Fblx. The
     * row relat_fblx_zs becomes visible only for a non-empty id.
     */
    private BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String wc_id = intent.getStringExtra("Wc_id");
            String Yj = intent.getStringExtra("Yj");
            String Rj = intent.getStringExtra("Rj");

            if (wc_id != null) {
                tv_leixing.setText(Yj + "/" + Rj);
                Fblx = wc_id;

                LogUtil.e("AAA", "广播回调=====Fblx" + Fblx);
                if (!wc_id.equals("")) {
                    relat_fblx_zs.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so that no broadcasts are delivered to a
        // destroyed activity.
        broadcastReceiver.unregisterReceiver(mAdDownLoadReceiver);
    }
}
