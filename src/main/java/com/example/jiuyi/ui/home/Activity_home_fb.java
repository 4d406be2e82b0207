/*
 * Lets a signed-in user compose a post with a title, body text, a category and photos or a video,
 * then submit it to the forum server. Media is uploaded as soon as the picker returns. Image
 * uploads append their server paths to imgList, and a video upload stores its path in data_video
 * while its first frame is saved and uploaded as an image. The confirm dialog then sends
 * everything through Tjxx, so the uploads must have finished before the user confirms, or those
 * paths are missing from the post. The category arrives through a local broadcast that is
 * registered in onCreate and unregistered in onDestroy. A support contact fetched at startup backs
 * the private-chat button.
 */
package com.example.jiuyi.ui.home;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.R;
import com.example.jiuyi.adapter.FullyGridLayoutManager;
import com.example.jiuyi.adapter.GridImageAdapter;
import com.example.jiuyi.loging.Loging_Mian;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.GlideEngine;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.ToastUtils;
import com.hw.videoprocessor.VideoProcessor;
import com.hw.videoprocessor.util.VideoProgressListener;
import com.leaf.library.StatusBarUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.previewlibrary.enitity.ThumbViewInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.common.SavePathUtils;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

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

public class Activity_home_fb extends BaseActivity {
    private Toolbar toolbar;

    /**
     * relat_fblx opens category selection, relat_zd opens the contact dialog, and relat_fblx_zs is
     * the category row that is revealed once a category id arrives.
     */
    private RelativeLayout relat_back,relat_fblx,relat_zd,relat_fblx_zs;

    private RecyclerView recy_img;

    private TextView tv_title,tv_leixing;
    private EditText edit_zw,edit_bt;
    private TextView tv_fb;

    private int themeId;
    private GridImageAdapter adapter;
    /**
     * Server paths returned by the image upload endpoint, in the order the responses arrive rather
     * than the order of selection; for a video this holds the uploaded first-frame image, which
     * Tjxx sends as index_thumb.
     */
    private List<String> imgList=new ArrayList<>();
    final ArrayList<ThumbViewInfo> mThumbViewInfoList = new ArrayList<>();

    /**
     * Current picker result that backs the grid adapter; each new picker result replaces it
     * wholesale instead of appending to it.
     */
    private List<LocalMedia> selectList = new ArrayList<>(); //图片视频返回数组

    private LocalBroadcastManager broadcastReceiver;

    private SharedPreferences sharedPreferences;
    /**
     * token and Im_Token come from the "isloading" preferences; fr_userId, fr_name and fr_pic stay
     * null until the Im/houtai response arrives; Fblx is the category id from the broadcast and is
     * sent as cat_id, empty if none was chosen.
     */
    private String token,Im_Token,fr_userId,fr_name,fr_pic,Fblx="";
    /**
     * Server path of the most recently uploaded video; each video upload response overwrites it.
     */
    private String data_video="";
    /**
     * 1 means images and 2 means video, set by the last item processed in a selection loop; it
     * stays 0 when nothing was picked, and Tjxx sends it as-is.
     */
    private int type;//判断视频和图片
    public Bitmap bitmap=null;


    /**
     * Timeouts in seconds, used only by the video upload client, which needs longer limits than
     * the default client used for images.
     */
    public static final int CONNECT_TIMEOUT = 60;
    public static final int READ_TIMEOUT = 100;
    public static final int WRITE_TIMEOUT = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both credentials default to an empty string when the preferences lack them, so a
        // signed-out user still reaches the network calls with empty values.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_fb);
        sharedPreferences= getSharedPreferences("isloading", Context.MODE_PRIVATE);
        Im_Token=sharedPreferences.getString("Im_Token","");
        token=sharedPreferences.getString("token","");

        // findId must run before btn because btn attaches listeners to the views that findId looks
        // up.
        findId();
        btn();
        Token();
        connectRongServer(Im_Token); //连接融云
        registerReceiver();
    }

    private void findId(){
        recy_img=(RecyclerView)findViewById(R.id.recy_img);
        edit_zw=(EditText) findViewById(R.id.edit_zw);
        edit_bt=(EditText) findViewById(R.id.edit_bt);

        tv_fb=(TextView)findViewById(R.id.tv_fb);
        tv_leixing=(TextView)findViewById(R.id.tv_leixing);
        relat_fblx_zs=(RelativeLayout)findViewById(R.id.relat_fblx_zs);

        themeId = R.style.picture_default_style;
        toolbar=findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this,toolbar);
        relat_zd=(RelativeLayout)findViewById(R.id.relat_zd);
        tv_title=(TextView)findViewById(R.id.tv_title);
        relat_back=(RelativeLayout)findViewById(R.id.relat_back);
        relat_fblx=(RelativeLayout)findViewById(R.id.relat_fblx);
        tv_title.setText("发布");
        themeId = R.style.picture_default_style;

        // Three-column grid for selected media; the adapter shows at most 6 items and shares the
        // selectList instance, so the list has to be reset on the adapter whenever the field is
        // reassigned.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recy_img.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(6);
        recy_img.setAdapter(adapter);
        adapter.setCallBackListener(new GridImageAdapter.CallBackListener() {
            @Override
            public void OnHfListion(int i) {
                // When the adapter fires this callback, every upload is redone from scratch:
                // imgList is emptied and each item still in selectList is uploaded again, using
                // equals on the MIME type, so only exact "video/mp4" counts as video. The argument
                // i is not used.
                imgList.clear();
                for (int j = 0;j<selectList.size();j++){
                    String imgpath= selectList.get(j).getPath();
                    if(selectList.get(j).getMimeType().equals("video/mp4")){
                        LogUtil.e("AAA","执行这里视屏");
                        data_video="";
                        thered_video(imgpath); //视屏上传
                        getFirstframe(imgpath); //获取视频第一帧
                        type=2;
                    }else{//图片上传
                        thered(selectList.get(j).getCompressPath()); //图片上传
                        type=1;
                    }
                }
                adapter.setList(selectList);
                adapter.notifyDataSetChanged();
            }
        });
        // Tapping a grid item previews it; videos open through the picker's external video player,
        // while images open in the picker's preview starting at the tapped position within
        // selectList.
        adapter.setOnItemClickListener((position, v) -> {

            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                String pictureType = media.getMimeType();
                if (PictureMimeType.getMimeType(pictureType) == PictureConfig.TYPE_VIDEO) {
                    // 预览视频
                    PictureSelector.create(Activity_home_fb.this).externalPictureVideo(media.getPath());
                } else {
                    // 预览图片
                    PictureSelector.create(Activity_home_fb.this)
                            .themeStyle(R.style.picture_default_style)
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) // 设置相册Activity方向，不设置默认使用系统
                            .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .openExternalPreview(position, selectList);
                }
            }
        });
    }
    private void btn(){
        tv_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation only rejects an empty string, so a title or body made of spaces
                // passes and is sent unchanged.
                if(edit_bt.getText().toString().equals("")){
                    IOSToast.showWarn(Activity_home_fb.this,"请输入标题");
                    return;
                }
                if(edit_zw.getText().toString().equals("")){
                    IOSToast.showWarn(Activity_home_fb.this,"请输入正文");
                    return;
                }
                // Submission goes through a confirm dialog, and Tjxx runs only when the sure
                // button is pressed.
                AlertDialog.Builder builder= new AlertDialog.Builder(Activity_home_fb.this, R.style.TransparentDialog);//全屏的dialog
                View viewc = View.inflate(Activity_home_fb.this, R.layout.dialog_tcdl, null);
                builder.setView(viewc);
                builder.setCancelable(true); //点击外部dismiss
                final RelativeLayout btn_qx = viewc.findViewById(R.id.btn_qx);
                final RelativeLayout btn_sure = viewc.findViewById(R.id.btn_sure);
                TextView tv_title = viewc.findViewById(R.id.tv_title);
                tv_title.setText("确定发布动态？");
                final AlertDialog dialogssss = builder.create();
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
                        Tjxx();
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
        relat_fblx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the category screen in "Add" mode with id 0; the chosen category comes
                // back through the Fblx_Wc broadcast, not through an activity result.
                Intent intent=new Intent(Activity_home_fb.this,Activity_fblx_home.class);
                Bundle bundle=new Bundle();
                bundle.putString("Type","Add");
                bundle.putInt("id",0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        relat_zd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Contact dialog whose second button starts a RongIM private chat with the user
                // fetched by Token(); if that response has not arrived yet, fr_userId and fr_name
                // are still null.
                AlertDialog.Builder builder= new AlertDialog.Builder(Activity_home_fb.this, R.style.TransparentDialog);//全屏的dialog
                View viewc = View.inflate(Activity_home_fb.this, R.layout.dialog_wyzd, null);
                builder.setView(viewc);
                builder.setCancelable(true); //点击外部dismiss
                final TextView tv_quxiao = viewc.findViewById(R.id.tv_quxiao);
                final TextView tv_lxkh = viewc.findViewById(R.id.tv_lxkh);

                final AlertDialog dialogssss = builder.create();
                dialogssss.show();

                tv_quxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogssss.dismiss();
                    }
                });
                tv_lxkh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (RongIM.getInstance() != null){
                            RongIM.getInstance().startPrivateChat(Activity_home_fb.this,fr_userId,fr_name);
                        }
                        dialogssss.dismiss();
                    }
                });

            }
        });
    }

    //提交信息
    private void Tjxx(){
        // Builds the post form from the text fields, the category and the uploaded media paths,
        // sends it, and handles three response outcomes. Media fields are added only when imgList
        // is non-empty, which the toString comparison with "[]" tests. For a video, image is
        // data_video followed by ", " and index_thumb is the first-frame path. For images,
        // index_thumb is the first uploaded path and image is the comma-joined list with a
        // trailing comma, e.g. ["a","b"] becomes "a,b,".
        HashMap<String ,Object> params=new HashMap<>();
        params.put("token",token);
        params.put("cat_id",Fblx);
        params.put("title",edit_bt.getText().toString());
        params.put("content",edit_zw.getText().toString());
        if(!imgList.toString().equals("[]")){
            if(type==2){
                params.put("index_thumb",imgList.get(0));
                params.put("image",data_video +", ");
            }else{
                params.put("index_thumb",imgList.get(0));
                params.put("image",getImageArrStr(imgList)+",");
            }
        }
        params.put("type",type);

        // 日志中不输出登录凭证
        HashMap<String ,Object> logParams=new HashMap<>(params);
        logParams.remove("token");
        LogUtil.e("AAA","params==="+logParams);
        OkHttpUtils.sendRequest("https://api.example/index/Wenan/add_wenan",params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                Activity_home_fb.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Activity_home_fb.this,"网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("AAA","论坛====="+response);
                // The response callback is not guaranteed to run on the UI thread, so all UI work
                // is posted with runOnUiThread, and it is skipped once the activity is finishing.
                if(Activity_home_fb.this != null && !Activity_home_fb.this.isFinishing()){
                    Activity_home_fb.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject=new JSONObject(response);
                                // Code "1" means the post was accepted: the server message is
                                // shown, a Luntan_Xq broadcast with luntan=yes is sent, and the
                                // screen closes.
                                if(jsonObject.getString("code").equals("1")){
                                    ToastUtils.showToast(Activity_home_fb.this,jsonObject.getString("msg"));
                                    Intent intent=new Intent("Luntan_Xq");
                                    intent.putExtra("luntan","yes");
                                    LocalBroadcastManager.getInstance(Activity_home_fb.this).sendBroadcast(intent);
                                    finish();
                                }else if(jsonObject.getString("code").equals("1000")){
                                    //执行清空方法
                                    sharedPreferences.edit().clear().commit();
                                    Intent intent=new Intent(Activity_home_fb.this, Loging_Mian.class);
                                    startActivity(intent);
                                    Intent intent_loging=new Intent("Loging");
                                    intent_loging.putExtra("loging","yes");
                                    LocalBroadcastManager.getInstance(Activity_home_fb.this).sendBroadcast(intent_loging);
                                }else {
                                    IOSToast.showWarn(Activity_home_fb.this,jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Uploads one image file as multipart field "file" to upload_one with its own client and
     * loading dialog, so several images in one selection show several overlapping dialogs. The
     * response's data field is appended to imgList on the UI thread, which keeps every change to
     * the list on one thread.
     */
    private void thered(String file_path) {
        LoadingDialog waitingDialog=new LoadingDialog(this);
        waitingDialog.show();
        String imagePath = file_path;
        Log.e("AAA","imagePath:运输大大大是发发发阿发=================== "+imagePath);
        File file = new File(imagePath);
        OkHttpClient client = new OkHttpClient();
        final RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet_stream"), file);
        RequestBody requestBody = new MultipartBody.Builder().setType(MediaType.parse("multipart/form-data"))
                .addFormDataPart("file",file.getName(),fileBody).build();
        Request request = new Request.Builder().url("https://api.example/index/Common/upload_one").post(requestBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Activity_home_fb.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Activity_home_fb.this,"网络加载失败");
                        waitingDialog.dismiss();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the network thread, because reading it is blocking I/O
                // and must not run on the UI thread.
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitingDialog.dismiss();
                        try {
                            JSONObject jsonObject=new JSONObject(str);
                            String code=jsonObject.getString("code");
                            String path=jsonObject.getString("data");
                            LogUtil.e("AAA","h=========="+path);
                            // The path is appended whatever the code value is, as long as the JSON
                            // contains a data field; a JSON error only prints a stack trace and
                            // adds nothing.
                            imgList.add(path);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Same multipart upload as thered but to upload_video, and through a client built with the
     * longer timeouts so a large file has more time to transfer. The data field of the response
     * replaces data_video instead of being added to a list, so only the last video response is
     * kept.
     */
    private void thered_video(String file_path) {
        LoadingDialog waitingDialog=new LoadingDialog(Activity_home_fb.this);
        waitingDialog.show();
        File file = new File(file_path);
        //设置请求超时时间  避免上传大文件超时问题
        OkHttpClient client=new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(READ_TIMEOUT,TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(WRITE_TIMEOUT,TimeUnit.SECONDS)//设置写的超时时间
                .build();
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("application/octet_stream"), file);
        //添加到body
        RequestBody requestBody = new MultipartBody.Builder().setType(MediaType.parse("multipart/form-data"))
                .addFormDataPart("file",file.getName(),fileRequestBody).build();
        //创建请求对象
        Request request = new Request.Builder().url("https://api.example/index/Common/upload_video").post(requestBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Activity_home_fb.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Activity_home_fb.this,"网络加载失败");
                        waitingDialog.dismiss();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //返回结果
                final String data= response.body().string();
                LogUtil.e("AAA","上传的视屏==="+data);
                Activity_home_fb.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitingDialog.dismiss();
                        try {
                            JSONObject jsonObject=new JSONObject(data);
                            String code=jsonObject.getString("code");
                            data_video=jsonObject.getString("data");
                            LogUtil.e("AAA","data_video===="+data_video);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * token
     */
    private void Token(){
        // Fetches the account used for the contact chat; the request carries one empty-key,
        // empty-value parameter. On code "1" the data field is itself a JSON string and is parsed
        // a second time to read userId, name and pic, which are kept in fields and set as RongIM's
        // current user info.
        HashMap<String,Object> params=new HashMap<>();
        params.put("","");
        OkHttpUtils.sendRequest("https://api.example/index/Im/houtai",params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                Activity_home_fb.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Activity_home_fb.this,"网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("AAA","获取店铺tou: ================"+response);
                Activity_home_fb.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(response);
                            if(object.getString("code").equals("1")){

                                JSONObject jsonObject = new JSONObject(object.getString("data"));
                                fr_userId = jsonObject.getString("userId");
                                fr_name = jsonObject.getString("name");
                                fr_pic = jsonObject.getString("pic");

                                RongIM.getInstance().setCurrentUserInfo(new UserInfo(fr_userId,fr_name, Uri.parse(fr_pic)));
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
     * 连接融云
    **/
    private void connectRongServer(String Im_Token){
        // Connects to RongIM with the stored IM token; each callback only logs, so a failed
        // connection gives the user no feedback and does not stop the screen.
        RongIM.connect(Im_Token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.e("TAG", "参数错误");
            }

            @Override
            public void onSuccess(String s) {
                Log.e("TAG", "成功");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("TAG", "失败");
            }
        });
    }

    //多张图片拼接
    private String getImageArrStr(List<String> imageList) {
        // Joins paths with commas and then cuts off the final comma, e.g. ["a","b"] becomes
        // "a,b,", which is trimmed to "a,b". A leading empty string is removed from the caller's
        // own list, so this changes imgList. The list must not be empty, because get(0) runs
        // first; Tjxx only calls this after checking that.
        StringBuilder stringBuilder = new StringBuilder();
        if(imageList.get(0).equals("")){
            imageList.remove(0);
        }
        for (String url : imageList) {
            stringBuilder.append(url).append(",");
        }
        String imgStr = stringBuilder.toString();

        if (!imgStr.equals("")) {
            imgStr = imgStr.substring(0, imgStr.lastIndexOf(","));
        }

        return imgStr;
    }

    //调取相册位置
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        // Shows a bottom popup with three sources: record video, take a photo, or pick from the
        // gallery. Each one launches PictureSelector with PictureConfig.CHOOSE_REQUEST, so all of
        // them return through the same branch of onActivityResult.
        @Override
        public void onAddPicClick() {
            View rootView= LayoutInflater.from(Activity_home_fb.this).inflate(R.layout.pop_pz_video, null);
            final RelativeLayout relat_tp = (RelativeLayout)rootView.findViewById(R.id.relat_tp);
            final RelativeLayout relat_pz=(RelativeLayout)rootView.findViewById(R.id.relat_pz);
            final RelativeLayout relat_sp=(RelativeLayout)rootView.findViewById(R.id.relat_sp);

            final PopupWindow popupWindow=new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //指定弹窗的背景颜色
            Drawable drawable = getResources().getDrawable(android.R.color.transparent);
            popupWindow.setBackgroundDrawable(drawable);
            //点击弹窗外部可关闭
            popupWindow.setOutsideTouchable(true);
            //指定弹窗的动画播放
            popupWindow.setAnimationStyle(R.style.AnimationUpPopup);
            //设置弹窗在屏幕中显示的位置
            View view1=LayoutInflater.from(Activity_home_fb.this).inflate(R.layout.activity_home_fb, null);//最外层布局
            popupWindow.showAtLocation(view1,Gravity.BOTTOM, 0, 0);
            // The activity window is dimmed to half opacity while the popup is shown; the dismiss
            // listener restores alpha 1 on the same params object, which covers taps outside the
            // popup as well as the explicit dismiss calls after each choice.
            final WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.5f;
            getWindow().setAttributes(params);
            //弹窗关闭时恢复外层窗口的透明度
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                }
            });

            relat_sp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //录制视频
                    PictureSelector.create(Activity_home_fb.this)
                            .openCamera(PictureMimeType.ofVideo())
                            .theme(themeId)
                            .previewVideo(true)
                            .compress(true)
                            .maxSelectNum(1)
                            .recordVideoSecond(60)//录制最大时长
                            .videoMaxSecond(120)//最多可选
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    popupWindow.dismiss();
                }
            });
            relat_pz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //拍照
                    PictureSelector.create(Activity_home_fb.this)
                            .openCamera(PictureMimeType.ofImage())
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .compress(true)
                            .imageSpanCount(4)
                            .freeStyleCropEnabled(false)
                            .minSelectNum(1)
                            .maxSelectNum(9)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    popupWindow.dismiss();
                }
            });
            relat_tp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //相册选择图片或视频
                    PictureSelector.create(Activity_home_fb.this)
                            .openGallery(PictureMimeType.ofAll())
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .compress(true)
                            .imageSpanCount(4)
                            .freeStyleCropEnabled(false)
                            .videoMaxSecond(60)
                            .recordVideoSecond(120)
                            .minSelectNum(1)
                            .maxVideoSelectNum(1) //设置最多视频选择
                            .maxSelectNum(9)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    popupWindow.dismiss();
                }
            });
        }
    };

    //判断图片返回是否是图片还是视屏
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful CHOOSE_REQUEST result is handled, and any other result still goes to
        // super. The new selection replaces selectList and clears imgList, so earlier uploads are
        // dropped. Each item is then uploaded: a "video/mp4" item as a video plus its first frame,
        // and anything else through its compressed image path.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    imgList.clear();
                    for (int j = 0; j < selectList.size(); j++) {
                        String imgpath = selectList.get(j).getPath();
                        if (selectList.get(j).getMimeType().contains("video/mp4")) {//视屏
                            // From API 29 (Q) onward the video is read through getAndroidQToPath,
                            // because File-based upload and MediaMetadataRetriever need a real
                            // file path; earlier versions use getPath.
                            if (getSDKVersionNumber()>= Build.VERSION_CODES.Q) {
                                thered_video(selectList.get(j).getAndroidQToPath());
                                //获取视频第一帧
                                  getFirstframe(selectList.get(j).getAndroidQToPath());

                            } else {
                                thered_video(imgpath);
                                //获取视频第一帧
                                getFirstframe(imgpath);
                            }
                            type = 2;
                        }else{//图片
                            LogUtil.e("AAA", "执行这里图片"+imgpath);

                            thered(selectList.get(j).getCompressPath());
                            type = 1;
                        }
                    }
                    // The adapter is given the new list object, because reassigning selectList
                    // does not update the reference the adapter already holds.
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取视频第一帧图片
     */
    private void getFirstframe(String patha) {
        // Extracts the frame at time 0, saves it as a full-quality JPEG under framePicture on
        // external storage and uploads it through thered, so its server path lands in imgList as
        // the video's thumbnail. The file name is the current time as yyyyMMddHHmmss, 14 digits
        // plus ".jpg", so two frames saved in the same second share a name and the second
        // overwrites the first.
        LogUtil.e("AAA","patha===================="+patha);
        MediaMetadataRetriever media=new MediaMetadataRetriever();
        // A missing file only shows a toast, so the video still uploads but gets no thumbnail.
        if (!new File(patha).exists()){//判断文件是否存在
            Toast.makeText(this,"文件不存在",Toast.LENGTH_SHORT).show();
            return;
        }
        media.setDataSource(patha);
        Bitmap bitmap1= media.getFrameAtTime(0);
        try { media.release(); } catch (IOException e) { e.printStackTrace(); } // release() declares IOException since API 33
        if (bitmap1 != null) {
            LogUtil.e("AAA","bitmap===================="+bitmap1);
            // Without mounted external storage the frame is freed and nothing is saved or
            // uploaded.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                bitmap1.recycle();
            } else {
                try {
                    String fileName;
                    GregorianCalendar gregorianCalendar = new GregorianCalendar();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                    fileName = simpleDateFormat.format(gregorianCalendar.getTime());
                    String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/framePicture/";
                    File filedir = new File(filePath);
                    if (!filedir.exists()) {
                        filedir.mkdirs();
                    }
                    File file = new File(filePath, fileName + ".jpg");
                    LogUtil.e("AAA","zheli===================="+filePath+fileName);
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    //上传图片
                    thered(filePath+fileName+".jpg");
                } catch (Exception e) {
                    LogUtil.e("AAA","保存图片失败===================="+e.getMessage().toString());
                    Toast.makeText(this, "保存图片失败！"+e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }else{
            Toast.makeText(this,"获取视频缩略图失败",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 动态注册广播
     */
    private void registerReceiver(){
        // Listens for the Fblx_Wc local broadcast, which carries the chosen category; it is paired
        // with the unregister call in onDestroy.
        broadcastReceiver = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Fblx_Wc");
        broadcastReceiver.registerReceiver(mAdDownLoadReceiver,intentFilter);
    }
    //发布类型选择结果广播
    private BroadcastReceiver mAdDownLoadReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Wc_id is the category id and Rj is its display name; a broadcast without Wc_id is
            // ignored, and the category row becomes visible only when the id is non-empty.
            String wc_id=intent.getStringExtra("Wc_id");
            String wc_name=intent.getStringExtra("Rj");
            if (wc_id!=null){
                tv_leixing.setText(wc_name);
                Fblx=wc_id;
                LogUtil.e("AAA","广播回调====="+"Fblx"+Fblx);
                if(!Fblx.equals("")){//判断信息是否有内容
                    relat_fblx_zs.setVisibility(View.VISIBLE);  //展示
                }
            }
        }
    };
    /**
     * 注销广播
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate so that no broadcast reaches this
        // activity after it is destroyed.
        broadcastReceiver.unregisterReceiver(mAdDownLoadReceiver);
    }

    public static final int SDK_VERSION_CUPCAKE = 3;
    public static final int SDK_VERSION_DONUT = 4;
    public static final int SDK_VERSION_ECLAIR = 5;
    /**
     * Evaluated once when the class loads, from the same SDK parsing as getSDKVersionNumber.
     */
    public static boolean PRE_CUPCAKE = getSDKVersionNumber() < SDK_VERSION_CUPCAKE;
    /**
     * Parses the legacy string Build.VERSION.SDK and falls back to 0 when it is not a number,
     * which makes every version comparison come out as older.
     */
    public static int getSDKVersionNumber() {
        int sdkVersion;
        try {
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }

    /**
     * 统一压缩方法
     * @param videoPath
     * 需要压缩的视屏地址
     */
    private void compressVideo(String videoPath) {
        // On a background thread, reads the source width, height and bitrate, then re-encodes the
        // video at half the bitrate into the path given by SavePathUtils. Progress goes to
        // mHandler as a percentage, e.g. 0.5 gives 50. At 100 the message is switched to what=1
        // with the output path, which triggers a video upload. Missing metadata makes parseInt
        // throw, and the outer catch only prints it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //获取视频信息
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(videoPath);
                    int originWidth  = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    int originHeight = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    int bitrate= Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
                    LogUtil.e("AAA","originWidth="+originWidth+" originHeight=="+originHeight+" bitrate=="+bitrate);
                    //视频压缩
                    final String videoOutCompressPath =SavePathUtils.getSavePath(videoPath);
                    VideoProcessor.processor(Activity_home_fb.this)
                            .input(videoPath)
                            .bitrate(bitrate/2)
                            .output(videoOutCompressPath)
                            .progressListener(new VideoProgressListener() {
                                @Override
                                public void onProgress(float progress) {
                                    int value=(int) (progress *100);
                                    Message msg=mHandler.obtainMessage();
                                    //进度条
                                    msg.what=0;
                                    msg.arg1=value;
                                    mHandler.sendMessage(msg);
                                    if (value==100){
                                        //结束
                                        msg.what=1;
                                        msg.obj=videoOutCompressPath;
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            }).process();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Built with no explicit Looper during field setup on the main thread, so its callbacks run on
     * the UI thread. A what value of 0 (progress) is ignored, and 1 uploads the compressed file
     * through thered_video.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    String outCompressPath = (String)msg.obj;
                    LogUtil.e("AAA", "压缩后大小=====" + outCompressPath);
                    //上传视屏
                    thered_video(outCompressPath);
                    break;
            }
            return false;
        }
    });
}
