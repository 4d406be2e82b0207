/*
 * Lets the user write a forum post with text, a category and photos, and submit it. Photos picked
 * from the camera or gallery are compressed by PictureSelector, and each compressed file is
 * uploaded at once by thered, which adds the server path it returns to imgList. The category is
 * chosen in Activity_fblx and comes back through the local broadcast "Fblx_Wc", which sets Fblx.
 * Tjxx sends the token, Fblx, the text and the comma-joined imgList. On success it broadcasts
 * "Luntan_Xq" and closes. selectList, imgList and Fblx are shared state that the callbacks change
 * over the screen's life.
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

public class Activity_luntan_fb extends BaseActivity{
    private RelativeLayout relat_back,relat_fblx,relat_fblx_zs;
    private Toolbar toolbar;
    private TextView tv_fb,tv_leixing;
    private RecyclerView recy_img;
    private EditText edit_dt;
    private SharedPreferences sharedPreferences;
    /**
     * Media chosen in PictureSelector; the adapter shows it, and onActivityResult replaces it as a
     * whole with each new result.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private List<String> StringData = new ArrayList<>();
    private List<String> Data = new ArrayList<>();
    /**
     * Category id sent as cat_id; it stays empty until a "Fblx_Wc" broadcast carries a Wc_id.
     */
    private String Fblx="";
    /**
     * Server paths from finished uploads, added by thered callbacks in the order the responses
     * arrive, not in selection order.
     */
    private List<String> imgList = new ArrayList<>();

    private int themeId;
    /**
     * Read once in onCreate from the "isloading" preferences; it is an empty string if nothing was
     * saved.
     */
    private String token;

    private GridImageAdapter adapter;
    /**
     * Runs when the adapter's add tile is tapped and offers two sources in a bottom popup; both
     * return through onActivityResult with CHOOSE_REQUEST.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            View view= LayoutInflater.from(Activity_luntan_fb.this).inflate(R.layout.pop_pz,null);
            RelativeLayout relat_tp=(RelativeLayout)view.findViewById(R.id.relat_tp);
            RelativeLayout relat_pz=(RelativeLayout)view.findViewById(R.id.relat_pz);


            // Full width and content height; with a background set and outside touch enabled, a
            // tap outside the popup dismisses it.
            final PopupWindow popupWindow=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.AnimationUpPopup);

            View rootview=LayoutInflater.from(Activity_luntan_fb.this).inflate(R.layout.activity_home_fb,null);
            popupWindow.showAtLocation(rootview, Gravity.BOTTOM,0,0);


            // Dims the activity window to half opacity while the popup is open; the dismiss
            // listener below restores it.
            final WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha=0.5f;
            getWindow().setAttributes(params);

            // Every dismissal path, whether a tap outside or either option's own dismiss call,
            // goes through here, so the screen is never left dimmed.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    params.alpha=1f;
                    getWindow().setAttributes(params);
                }
            });

            //拍照
            relat_pz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Takes a photo with compression on, so getCompressPath is filled for the
                    // upload step.
                    PictureSelector.create(Activity_luntan_fb.this)
                            .openCamera(PictureMimeType.ofImage())
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .compress(true)
                            .imageSpanCount(4)// 每行显示个数
                            .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                            .minSelectNum(1)
                            .maxSelectNum(9)
                            .forResult(PictureConfig.CHOOSE_REQUEST);

                    // Closing the popup after starting the picker also runs the dismiss listener
                    // and restores full opacity.
                    popupWindow.dismiss();
                }
            });
            //图片
            relat_tp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the gallery for 1 to 9 images, compressed the same way as camera
                    // shots.
                    PictureSelector.create(Activity_luntan_fb.this)
                            .openGallery(PictureMimeType.ofImage())
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .compress(true)
                            .imageSpanCount(4)// 每行显示个数
                            .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                            .minSelectNum(1)
                            .maxSelectNum(9)
                            .forResult(PictureConfig.CHOOSE_REQUEST);


                    popupWindow.dismiss();
                }
            });


        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the token must be read before any request, views must be found before
        // btn() attaches listeners, and the receiver must be registered before the user can pick a
        // category.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luntan_fb_img);
        sharedPreferences = getSharedPreferences("isloading", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        findId();
        btn();
        registerReceiver();
    }

    private void findId() {
        relat_fblx_zs = (RelativeLayout)findViewById(R.id.relat_fblx_zs );
        tv_fb = (TextView)findViewById(R.id.tv_fb );
        tv_leixing = (TextView)findViewById(R.id.tv_leixing );
        edit_dt = (EditText)findViewById(R.id.edit_dt );
        toolbar = (Toolbar)findViewById(R.id.toolbar );
        StatusBarUtil.setGradientColor(this, toolbar);
        recy_img = (RecyclerView)findViewById(R.id.recy_img );
        relat_fblx = (RelativeLayout)findViewById(R.id.relat_fblx );
        relat_back = (RelativeLayout)findViewById(R.id.relat_back );

        // Style used later by the full-screen image preview.
        themeId = R.style.picture_default_style;
        // Three-column grid; the adapter is given selectList and a maximum of 6.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                3, GridLayoutManager.VERTICAL, false);//创建一个三列的表格
        recy_img.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(6);//选择图片最大数量
        recy_img.setAdapter(adapter);
        // Clears imgList and uploads every file still in selectList again, so the uploaded paths
        // match the current selection; each upload shows its own loading dialog.
        adapter.setCallBackListener(new GridImageAdapter.CallBackListener() {
            @Override
            public void OnHfListion(int positon) {
                imgList.clear();
                for (int position=0;position<selectList.size();position++){
                    String filepath=selectList.get(position).getCompressPath();
                    thered(filepath);
                }
                adapter.setList(selectList);
                adapter.notifyDataSetChanged();

            }
        });

        // A tap on a tile opens a preview; the size check avoids indexing into an empty selection.
        adapter.setOnItemClickListener((position, v) -> {
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                String pictureType = media.getMimeType();
                int mediaType = PictureMimeType.getMimeType(pictureType);
                switch (mediaType) {
                    // Videos are previewed by their original path, and anything else opens the
                    // image preview at the tapped position over the whole selection.
                    case PictureConfig.TYPE_VIDEO:
                        // 预览视频
                        PictureSelector.create(Activity_luntan_fb.this).externalPictureVideo(media.getPath());
                        break;
                    default:
                        // 预览图片
                        PictureSelector.create(Activity_luntan_fb.this).themeStyle(themeId)
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                .isNotPreviewDownload(true)
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(position, selectList);
                        break;

                }
            }
        });
    }

    private void btn() {
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Opens the category picker in "Add" mode with id 0; its choice returns through the
        // "Fblx_Wc" broadcast, not as an activity result.
        relat_fblx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Activity_luntan_fb.this,Activity_fblx.class);
                Bundle bundle = new Bundle();
                bundle.putString("Type","Add");
                bundle.putInt("id",0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        tv_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only completely empty text is blocked; text of spaces alone passes, and neither
                // a category nor images is required.
                if (edit_dt.getText().toString().equals("")){
                    IOSToast.showWarn(Activity_luntan_fb.this,"请输入动态内容");
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Activity_luntan_fb.this,R.style.TransparentDialog );
                    View views = View.inflate(Activity_luntan_fb.this, R.layout.dialog_tcdl, null);
                    builder.setView(views);
                    builder.setCancelable(true);
                    RelativeLayout btn_qx = views.findViewById(R.id.btn_qx);
                    RelativeLayout btn_sure = views.findViewById(R.id.btn_sure);
                    TextView tv_tips = views.findViewById(R.id.tv_title);
                    tv_tips.setText("确定发布动态？");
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
                            // Submits first and then closes the confirm dialog; Tjxx shows its own
                            // loading dialog.
                            Tjxx();
                            dialogssss.dismiss();
                        }
                    });
                }

            }
        });

    }

    /**
     * Sends the post form; the loading dialog stays up until the request fails or the response is
     * handled.
     */
    private void Tjxx() {
        final LoadingDialog dialog = new LoadingDialog(Activity_luntan_fb.this);
        dialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("cat_id", Fblx);
        params.put("content",edit_dt.getText().toString());
        LogUtil.e("AAA","imgList==="+imgList);
        // An empty imgList prints as "[]", and in that case the image field is left out entirely.
        // Only uploads that have already finished are in imgList at this point.
        if (!imgList.toString().equals("[]")){
            // getImageArrStr joins without a trailing comma, and one is added here:
            // ["a.jpg","b.jpg"] is sent as "a.jpg,b.jpg,".
            String img=getImageArrStr(imgList)+",";
            params.put("image",img);
        }
        params.put("type", 1);
        LogUtil.e("AAA","params==="+params);
        OkHttpUtils.sendRequest("https://forum-api.example/index/Index/add_luntan", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                // UI work is posted with runOnUiThread, so it runs on the main thread whatever
                // thread calls back.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Activity_luntan_fb.this,"网络加载失败");
                        dialog.dismiss();
                    }
                });


            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("AAA","论坛====="+response);
                // Skips all UI updates once the activity is finishing, so no toast or dialog
                // touches a closing screen.
                if (Activity_luntan_fb.this!= null&&!Activity_luntan_fb.this.isFinishing()){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject=new JSONObject(response);
                                String code = jsonObject.getString("code");

                                // Code "1" shows the server message, tells listeners of
                                // "Luntan_Xq" (extra luntan=yes) that a post was added, and
                                // closes. Any other code only shows the message and keeps the
                                // form.
                                if (code.equals("1")){
                                    ToastUtils.showToast(Activity_luntan_fb.this,jsonObject.getString("msg"));
                                    Intent intent=new Intent("Luntan_Xq");
                                    intent.putExtra("luntan","yes");
                                    LocalBroadcastManager.getInstance(Activity_luntan_fb.this).sendBroadcast(intent);
                                    finish();

                                }else {
                                    IOSToast.showWarn(Activity_luntan_fb.this,jsonObject.getString("msg"));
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
     * Uploads one file as multipart field "file" on a new OkHttpClient, asynchronously, so several
     * calls run in parallel. Each call has its own loading dialog, closed on failure or response.
     */
    private void thered(String filepath) {
        final LoadingDialog dialog = new LoadingDialog(Activity_luntan_fb.this);
        dialog.show();
        File file = new File(filepath);
        OkHttpClient okHttpClient = new OkHttpClient();
        // 创建请求体
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet_stream"), file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MediaType.parse("multipart/form-data"))
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        // 创建请求
        Request request = new Request.Builder()
                .url("https://forum-api.example/index/Common/upload ")
                .post(requestBody)
                .build();

        // 发送请求
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Activity_luntan_fb.this,"网络加载失败");
                        dialog.dismiss();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's callback thread, because reading it is blocking
                // I/O, before work moves to the main thread.
                String responseData = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        try {
                            // imgList gains an entry only when the JSON has both "code" and
                            // "data"; a parse failure adds nothing and drops that file's path.
                            JSONObject jsonObject=new JSONObject(responseData);
                            String code=jsonObject.getString("code");
                            String data=jsonObject.getString("data");
                            imgList.add(data);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }

    /**
     * Precondition: the list is non-empty, or get(0) throws; Tjxx checks this first. A leading
     * empty entry is removed from the passed list itself, and the rest are joined with commas.
     * Example: ["", "a", "b"] becomes ["a", "b"], builds "a,b," and returns "a,b". For [""] the
     * builder stays empty and "" is returned.
     */
    private String getImageArrStr(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list.get(0).equals("")){
            list.remove(0);
        }
        for (String str : list) {
            sb.append(str).append(",");
        }
        String s = sb.toString();
        if (!s.equals("")) {
            return s.substring(0, (s.lastIndexOf(",")));
        }
        return s;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers and other request codes change nothing, and super is still called
        // below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // The new result replaces the earlier selection rather than adding to it, so
                    // imgList is cleared and every file is uploaded again.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    imgList.clear();
                    for (int position=0;position<selectList.size();position++){
                        String filepath=selectList.get(position).getCompressPath();
                        thered(filepath);
                    }
                    // The adapter gets the new list object, because the reference it held was
                    // replaced.
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();

                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Receives the category choice. A missing Wc_id ignores the broadcast. Otherwise the label
     * shows "Yj/Rj", and Fblx is set even when the id is empty. The category panel is shown only
     * for a non-empty id and is never hidden again here.
     */
    private BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String wc=intent.getStringExtra("Wc_id");
            String yj=intent.getStringExtra("Yj");
            String rj=intent.getStringExtra("Rj");
            if (wc!=null){
                tv_leixing.setText(yj+"/"+rj);
                Fblx=wc;
                LogUtil.e("AAA","广播回调=====Fblx"+Fblx);
                if (!wc.equals("")){
                    relat_fblx_zs.setVisibility(View.VISIBLE);

                }
            }


        }
    };

    /**
     * Kept so onDestroy can unregister from the same LocalBroadcastManager instance.
     */
    private LocalBroadcastManager broadcastReceiver;

    /**
     * Listens only for in-process "Fblx_Wc" broadcasts; registered in onCreate and removed in
     * onDestroy.
     */
    private void registerReceiver() {
        broadcastReceiver = LocalBroadcastManager.getInstance(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Fblx_Wc");
        broadcastReceiver.registerReceiver(mAdDownLoadReceiver, intentFilter);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the receiver from updating views of a destroyed activity.
        broadcastReceiver.unregisterReceiver(mAdDownLoadReceiver);

    }
}
