/*
 * Shows one forum post in detail from the extras of the launching intent, and manages its comment
 * thread against a remote forum API. onCreate reads the extras and the saved token, then findId
 * wires the views, the comment list and the post's images or video, btn attaches click handlers,
 * Fried loads the first comment page and registerReceiver starts listening for local broadcasts. A
 * comment is written in a bottom popup that can carry one picked image: thered uploads it first
 * into the shared data field, and Tjpl then sends the text with that value. Network callbacks
 * switch to the UI thread before touching views. Successful posting, deleting or blocking sends a
 * "Luntan_Xq" local broadcast that this screen also receives, and that broadcast either refreshes
 * the list or closes the screen.
 */
package com.example.jiuyi.ui.luntan;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.example.jiuyi.adapter.Adapter_QuanZi_Img;
import com.example.jiuyi.adapter.Adapter_ht;
import com.example.jiuyi.bean.LunTanXqPlBean;
import com.example.jiuyi.ui.person.person_grzy;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.GlideEngine;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.ImageLoader;
import com.example.jiuyi.uitls.ImageLookActivity;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.ToastUtils;
import com.google.gson.Gson;
import com.leaf.library.StatusBarUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.ThumbViewInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Six of the seven network methods here create their own LoadingDialog and dismiss it in both the
 * failure and the success callback; Fried_load shows none.
 */
public class Activity_luntan_xq extends BaseActivity {
    private Toolbar toolbar;
    private TextView tv_title;
    private String code;
    /**
     * Session token read in onCreate from the "isloading" preferences, or empty when absent; it is
     * sent with every API call except the image upload in thered.
     */
    private String token;
    private SharedPreferences sharedPreferences;
    private String content;
    private int zhiding;
    /**
     * Owner flag string from the extras: "0" gives the block and report menu, and any other value
     * gives delete and edit. The launching intent must supply it, because dialog calls equals on
     * it.
     */
    private String Is_own;
    private TextView tv_jianjie;
    private TextView tv_time, tv_leixing;
    private TextView tv_name;
    private ImageView img_tx_pt;
    /**
     * Post id from the extras; it is sent as lt_id when listing and adding comments and as id when
     * deleting the post.
     */
    private int id;
    /**
     * Media kind of the post from the extras: 1 shows the image grid, 2 shows the video player,
     * and any other value leaves both views as the layout defines them.
     */
    private int type;
    /**
     * Ends up holding the last string parsed from the image list in findId; for a video post that
     * string is the path of the video.
     */
    String img = "";
    /**
     * Author's user id; it opens the profile page and is the target of blocking and reporting.
     */
    private int user_id;
    /**
     * Avatar path from the extras; findId calls equals on it, so the intent must supply it, and an
     * empty value skips loading the avatar.
     */
    private String pic;
    private String name;
    private TextView btn_send;
    private RelativeLayout relat_gd;
    private RelativeLayout relat_tx;
    private JZVideoPlayerStandard videoplayer;//视频控件
    private RecyclerView recy_img;
    private RelativeLayout relat_back;
    private String cat_name;
    private String add_time;
    ImageView tx_gj;
    private TextView tv_dz_num;
    /**
     * Holds the LocalBroadcastManager, not a receiver; the same instance registers
     * mAdDownLoadReceiver in registerReceiver and unregisters it in onDestroy.
     */
    private LocalBroadcastManager broadcastReceiver;

    String sd = "";
    private RelativeLayout relat_dz;
    private ImageView img_tp;
    private TextView tv_sendmessage;
    private LinearLayout linner_no;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hauti);
        // getExtras assumes the launching intent carries a bundle; a key that is absent yields 0
        // for the int reads and null for the string and list reads.
        Bundle bundle = this.getIntent().getExtras();
        id = bundle.getInt("id");
        user_id = bundle.getInt("user_id");
        content = bundle.getString("content");
        // Replaces the field's initial empty list, so a missing "image" extra leaves this null for
        // the parsing and adapter code in findId.
        image = bundle.getStringArrayList("image");
        cat_name = bundle.getString("cat_name");
        add_time = bundle.getString("add_time");
        type = bundle.getInt("type");
        pic = bundle.getString("pic");
        name = bundle.getString("name");
        zhiding = bundle.getInt("zhiding");
        Is_own = bundle.getString("Is_own");


        sharedPreferences = getSharedPreferences("isloading", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        // Order matters: btn attaches listeners to views found in findId, and Fried needs
        // adapter_ht and linner_no, which findId creates and looks up.
        findId();
        btn();
        Fried();
        registerReceiver();
    }


    /**
     * Looks up the views, builds the comment list and its refresh handlers, parses the image list
     * to choose between the image grid and the video player, and fills in the author and post
     * text.
     */
    private void findId() {
        relat_gd = (RelativeLayout) findViewById(R.id.relat_gd);

        linner_no = (LinearLayout) findViewById(R.id.linner_no);
        relat_tx = (RelativeLayout) findViewById(R.id.relat_tx);
        btn_send = (TextView) findViewById(R.id.btn_send);
        tv_leixing = (TextView) findViewById(R.id.tv_leixing);
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_tp = (ImageView) findViewById(R.id.img_tp);
        tv_sendmessage = (TextView) findViewById(R.id.tv_sendmessage);
        videoplayer = (JZVideoPlayerStandard) findViewById(R.id.videoplayer);
        recy_img = (RecyclerView) findViewById(R.id.recy_img);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        tv_jianjie = (TextView) findViewById(R.id.tv_jianjie);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_name = (TextView) findViewById(R.id.tv_name);
        img_tx_pt = (ImageView) findViewById(R.id.img_tx_pt);
        recy_huati = findViewById(R.id.recy_huati);
        relat_back = (RelativeLayout) findViewById(R.id.relat_back);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        //需要在顶部预留状态栏高度
        StatusBarUtil.setGradientColor(this, toolbar);
        tv_title.setText("帖子详情");




        //评论列表
        adapter_ht = new Adapter_ht(this, PlBean);
        // A one-column staggered grid acts as a plain vertical list; nested scrolling is turned
        // off so the list moves with the surrounding refresh layout instead of scrolling on its
        // own.
        StaggeredGridLayoutManager plManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recy_huati.setLayoutManager(plManager);
        recy_huati.setAdapter(adapter_ht);
        recy_huati.setNestedScrollingEnabled(false);
        // For a reply, the adapter's type goes into the Type field before the popup opens, because
        // the popup's send button reads Type at the moment of sending, not when the popup is
        // built.
        adapter_ht.setCallBackListener(new Adapter_ht.CallBackListener() {
            @Override
            public void OnHfListion(int type, int id, String pl_name) {

                Type = type;
                //打开popuWindow回复评论
                showPopupWindow(id, pl_name);
            }

            @Override
            public void OnDelatListion(int id) {

                //删除评论
                Delat_Pl(id);
            }
        });


        //实现下拉刷新功能
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {

                // The list is cleared, so the size check right after it is always true;
                // currentPage returns to 1 so the next load-more asks for page 2, and Fried always
                // requests page 1.
                PlBean.clear();
                if (PlBean.size() == 0) {
                    currentPage = 1;
                    Fried();
                }
                // The refresh animation is closed after a fixed 2000 ms delay, whether or not
                // Fried has answered by then.
                refreshlayout.finishRefresh(2000);
            }
        });

        //实现上拉加载功能
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Incremented before the request, so Fried_load sends the next page; for example,
                // after the first load of page 1, the first pull-up asks for page 2.
                currentPage++;

                Fried_load();
                refreshlayout.finishLoadMore(2000);
            }
        });
        List<String> list = new ArrayList<>();
        LogUtil.e("AAA", "详情==================================" + image);

        try {
            // The JSONArray is built from the image collection and each element is read as a
            // string. img keeps the last one, so ["a.jpg","b.mp4"] leaves img as "b.mp4", and an
            // empty list leaves it "". A JSONException is only printed.
            JSONArray jsonArray = new JSONArray(image);

            for (int i = 0; i < jsonArray.length(); i++) {
                img = jsonArray.getString(i);
                LogUtil.e("AAA", "视频=====" + img);
                list.add(img);
                LogUtil.e("AAA", "AAA" + img);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        if (type == 1) {
            //图片列表
            videoplayer.setVisibility(View.GONE);
            recy_img.setVisibility(View.VISIBLE);
            // The grid adapter receives the raw relative paths; the server base address is added
            // only when the preview is built below.
            adapter_quanzi = new Adapter_QuanZi_Img(this, image);
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            recy_img.setLayoutManager(manager);
            recy_img.setAdapter(adapter_quanzi);
            recy_img.setNestedScrollingEnabled(false);
            adapter_quanzi.setOncheckChanged(new Adapter_QuanZi_Img.OnMyCheckChangedListener() {
                @Override
                public void setSelectID(int position) {

                    // On a tap, every path is prefixed with the server base address and wrapped
                    // with an empty Rect as its bounds. The preview then opens at the tapped
                    // position with a numeric page indicator and single-tap closing.
                    ZoomMediaLoader.getInstance().init(new ImageLoader());
                    ArrayList<ThumbViewInfo> mThumbViewInfoList = new ArrayList<>();
                    mThumbViewInfoList.clear();
                    for (int i = 0; i < image.size(); i++) {
                        Rect bounds = new Rect();

                        ThumbViewInfo info = new ThumbViewInfo("http://forum-api.example/" + image.get(i));
                        info.setBounds(bounds);
                        mThumbViewInfoList.add(info);
                    }
                    GPreviewBuilder.from(Activity_luntan_xq.this)
                            .to(ImageLookActivity.class)
                            .setData(mThumbViewInfoList)
                            .setCurrentIndex(position)
                            .setSingleFling(true)
                            .setType(GPreviewBuilder.IndicatorType.Number)
                            .start();
                }
            });

        } else if (type == 2) {
            // The same path, the last parsed image entry, is used for both the player's thumbnail
            // image and its play address, in the normal (not full-screen) window mode with an
            // empty title.
            videoplayer.setVisibility(View.VISIBLE);
            recy_img.setVisibility(View.GONE);
            //视频播放
            Glide.with(this).load("http://forum-api.example/" + img).into(videoplayer.thumbImageView);
            videoplayer.setUp("http://forum-api.example/" + img
                    , JZVideoPlayer.SCREEN_WINDOW_NORMAL
                    , "");
        }


        // Only a non-empty path is loaded, cropped to a circle; an empty one leaves the avatar
        // view as the layout defines it.
        if (!pic.equals("")) {
            Glide.with(this).load("http://forum-api.example/" + pic).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(img_tx_pt);
        }
        tv_name.setText(name);
        tv_time.setText(add_time);
        tv_jianjie.setText(content);
        tv_leixing.setText(cat_name);
    }

    /**
     * Attaches the screen's click handlers: the more menu, the author profile, the two ways of
     * opening a new comment, back, and image picking.
     */
    private void btn() {
        relat_gd.setOnClickListener((v) -> {
            dialog(user_id, id, Is_own);
        });
        // Opens the author's profile page, passing only user_id in the bundle.
        relat_tx.setOnClickListener((v) -> {
            Intent intent = new Intent(Activity_luntan_xq.this, person_grzy.class);
            Bundle bundle = new Bundle();
            bundle.putInt("user_id", user_id);
            intent.putExtras(bundle);
            startActivity(intent);
        });
        // A new top-level comment sets Type to 1 and passes the post id with an empty name, so the
        // popup shows no "回复" hint.
        btn_send.setOnClickListener((v) -> {

            Type = 1;
            //发送评论
            showPopupWindow(id, "");
        });
        relat_back.setOnClickListener((v) -> {
            finish();
        });
        tv_sendmessage.setOnClickListener((v) -> {
            Type = 1;
            //发送评论
            showPopupWindow(id, "");
        });
        // This picker can run before any comment popup exists. Its result is handled only while
        // mPopWindow is non-null, so a pick made before the first popup is ignored in
        // onActivityResult.
        img_tp.setOnClickListener((v) -> {
            //   xz 图片
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .minSelectNum(1)
                    .maxSelectNum(1)
                    .previewImage(true)
                    .compress(true)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        });
    }
    /**
     * Preview container of the most recently built comment popup, reassigned on each
     * showPopupWindow call.
     */
    RelativeLayout relat_tp;

    /**
     * Each call inflates a new popup and overwrites mPopWindow, relat_tp, img_xc, img_xz and
     * img_delat, so onActivityResult always updates the newest popup. The id is the post id for a
     * new comment or the adapter's id for a reply.
     */
    private void showPopupWindow(int id, String pl_name) {
        // 利用layoutInflater获得View
        View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_pl, null);


        mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(view);
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so it comes up together with the popup; the popup was created
        // focusable so its EditText can take input.
        imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);

        // ADJUST_RESIZE lets the popup shift above the keyboard instead of being covered by it.
        mPopWindow.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        EditText et_sendmessage = (EditText) view.findViewById(R.id.et_sendmessage);
        relat_tp = (RelativeLayout) view.findViewById(R.id.relat_tp);
        et_sendmessage.setFocusable(true);
        et_sendmessage.setFocusableInTouchMode(true);
        et_sendmessage.requestFocus();

        // Only replies get the "回复 <name>" hint; a new comment passes an empty name and keeps the
        // layout's hint.
        if (!pl_name.equals("")) {
            et_sendmessage.setHint("回复 " + pl_name);
        }
        TextView btn_send = (TextView) view.findViewById(R.id.btn_send);
       img_xc =  (ImageView) view.findViewById(R.id.img_xc);
        img_xz =  (ImageView) view.findViewById(R.id.img_xz);
        img_delat =  (ImageView) view.findViewById(R.id.img_delat);
        // The popup closes and the keyboard hides before the text is checked, so even an empty
        // send closes the popup and then shows the warning.
        btn_send.setOnClickListener((v) -> {

            String pl = et_sendmessage.getText().toString();
            mPopWindow.dismiss();
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
            if (pl.equals("")) {
                IOSToast.showWarn(this, "请填写评价");
            } else {
                // A non-empty upload result gets a trailing comma, for example "x.jpg" becomes
                // "x.jpg,"; an empty one stays empty. data holds a server value only after the
                // upload callback in thered has run.
                if(data.equals("")){
                    data = "";
                }else {
                    data =  data + ",";
                }
                Log.e("AAA", "data: =====" + data);
                //添加评论
                Tjpl(pl, data, id, Type);
                // Cleared after sending so the next comment does not carry the same attachment.
                data = "";
            }

        });
//         xz 图片

       img_xc.setOnClickListener((v) -> {

            // Opens the picker for exactly one compressed image, then toggles the soft keyboard
            // again while the gallery takes over.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .minSelectNum(1)
                    .maxSelectNum(1)
                    .previewImage(true)
                    .compress(true)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .forResult(PictureConfig.CHOOSE_REQUEST);
            InputMethodManager inputManager = (InputMethodManager) getApplicationContext()
                    .getSystemService(INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
        });
       // Removes the attachment: it hides the preview, the thumbnail and the delete icon and
       // empties data, so the next send carries no image.
       img_delat.setOnClickListener((v) -> {
           img_xz.setVisibility(View.GONE);
           img_delat.setVisibility(View.GONE);
           data = "";
           relat_tp.setVisibility(View.GONE);
       });










        mPopWindow.setFocusable(true);

        // A freshly inflated layout is passed as the parent, and bottom gravity with zero offsets
        // places the popup along the bottom edge of the screen.
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        // 添加显示
        mPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

    }



    //全部评论
    private void Fried() {
        // Loads comment page 1 for the post and appends it to PlBean; the callers clear the list
        // first (refresh) or start with it empty (onCreate).
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("page", 1);
        params.put("lt_id", id);
        params.put("token", token);
        LogUtil.e("AAA", "id===========----------------------------------------" + id);
        OkHttpUtils.sendRequest("https://forum-api.example/index/Index/luntan_comment_list", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        IOSToast.showWarn(Activity_luntan_xq.this, "网络加载失败");
                        loadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(String responseData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        loadingDialog.dismiss();
                        try {
                            Log.e("AAA", "run:评论 " + responseData);
                            JSONObject object = new JSONObject(responseData);
                            String code = object.getString("code");
                            String msg = object.getString("msg");
                            // The server signals success with code "1"; any other code shows its
                            // msg, and a malformed body is only printed.
                            if (code.equals("1")) {
                                LunTanXqPlBean data = new Gson().fromJson(responseData, LunTanXqPlBean.class);
                                // all_page of 0 means there are no comments, so the empty
                                // placeholder is shown; any other count hides it.
                                if (data.getData().getAll_page() == 0) {
                                    linner_no.setVisibility(View.VISIBLE);

                                } else {
                                    linner_no.setVisibility(View.GONE);

                                }
                                //把评论添加到集合中
                                PlBean.addAll(data.getData().getLuntan_news());
                                adapter_ht.notifyDataSetChanged();


                            } else {
                                IOSToast.showWarn(Activity_luntan_xq.this, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    //加载更多评论
    private void Fried_load() {

        // Fetches page currentPage and appends it. Unlike Fried, it shows no loading dialog and
        // does not update the empty placeholder.
        Map<String, Object> params = new HashMap<>();
        params.put("page", currentPage);
        params.put("lt_id", id);
        params.put("token", token);
        OkHttpUtils.sendRequest("https://forum-api.example/index/Index/luntan_comment_list", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        IOSToast.showWarn(Activity_luntan_xq.this, "网络加载失败");

                    }
                });
            }

            @Override
            public void onResponse(String responseData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            Log.e("AAA", "run:评论 " + responseData);
                            JSONObject object = new JSONObject(responseData);
                            String code = object.getString("code");
                            String msg = object.getString("msg");
                            if (code.equals("1")) {
                                LunTanXqPlBean data = new Gson().fromJson(responseData, LunTanXqPlBean.class);

                                //把评论添加到集合中
                                PlBean.addAll(data.getData().getLuntan_news());
                                adapter_ht.notifyDataSetChanged();


                            } else {
                                IOSToast.showWarn(Activity_luntan_xq.this, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    //添加评论
    private void Tjpl(String pl, String data, int id, int type) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("content", pl);
        params.put("token", token);
        params.put("image", data);
        params.put("type", type);
        params.put("lt_id", id);
        LogUtil.e("AAA", "ID=================" + id);
        OkHttpUtils.sendRequest("https://forum-api.example/index/Index/add_luntan_comment", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        IOSToast.showWarn(Activity_luntan_xq.this, "网络加载失败");
                        loadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(String responseData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(responseData);
                            Log.e("AAA", "Zan: " + responseData);
                            String code = object.getString("code");
                            String msg = object.getString("msg");
                            if (code.equals("1")) {
                                ToastUtils.showToast(Activity_luntan_xq.this, msg);
                                // The broadcast carries both extras, so this activity's own
                                // receiver sees luntan_Xq "yes" and refreshes instead of
                                // finishing; the direct autoRefresh below reloads the list as
                                // well.
                                Intent intent = new Intent("Luntan_Xq");
                                intent.putExtra("luntan", "yes");
                                intent.putExtra("luntan_Xq", "yes");
                                LocalBroadcastManager.getInstance(Activity_luntan_xq.this).sendBroadcast(intent);
                                //自动刷新
                                refreshLayout.autoRefresh();


                            } else {
                                IOSToast.showWarn(Activity_luntan_xq.this, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    //上传图片
    private void thered(String path) {

        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        File file = new File(path);
        OkHttpClient okHttpClient = new OkHttpClient();
        // The file is sent as a single multipart form part named "file", through a new
        // OkHttpClient instead of OkHttpUtils.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet_stream"), file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MediaType.parse("multipart/form-data"))   //设置类型为表单型数据
                .addFormDataPart("file", file.getName(), fileBody)     //添加表单数据
                .build();
        Request request = new Request.Builder()
                .url("https://forum-api.example/index/Common/upload ")
                .post(requestBody)
                .build();
        //request （单一请求）的回调
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        IOSToast.showWarn(Activity_luntan_xq.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp callback thread, since string() reads the whole
                // stream, and only the resulting text is passed to the UI thread.
                final String responseData = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(responseData);
                            jsonObject.getString("code");
                            // The "data" string is stored without checking the code read just
                            // above; a body that lacks it throws JSONException, which is only
                            // printed, and data keeps its previous value.
                            data = jsonObject.getString("data");
                            Log.e("AAA", "run:sadasdasdasdasdasd " + data);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Deletes the whole post. On code "1" it broadcasts only the "luntan" extra, which makes every
     * screen listening for "Luntan_Xq", this one included, finish, and then it also finishes
     * directly.
     */
    private void Delat(int id) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("token", token);
        OkHttpUtils.sendRequest("https://forum-api.example/index/Index/delete_luntan", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        IOSToast.showWarn(Activity_luntan_xq.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(String responseData) {
                LogUtil.e("AAA", "详情======" + responseData);
                // UI work is skipped when the activity is already finishing. For any code other
                // than "1" the dialog is only dismissed and no message is shown.
                if (Activity_luntan_xq.this != null && !Activity_luntan_xq.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();

                            try {
                                JSONObject object = new JSONObject(responseData);
                                String code = object.getString("code");
                                if (code.equals("1")) {
                                    Intent intent = new Intent("Luntan_Xq");
                                    intent.putExtra("luntan", "yes");
                                    LocalBroadcastManager.getInstance(Activity_luntan_xq.this).sendBroadcast(intent);
                                    finish();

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
     * Deletes one comment by the id the adapter reports. On success it reloads the list and
     * broadcasts both extras, so listeners refresh instead of finishing.
     */
    private void Delat_Pl(int id) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("token", token);
        OkHttpUtils.sendRequest("https://forum-api.example/index/Index/delete_comment", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        IOSToast.showWarn(Activity_luntan_xq.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(String responseData) {
                LogUtil.e("AAA", "详情======" + responseData);
                if (Activity_luntan_xq.this != null && !Activity_luntan_xq.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();

                            try {
                                JSONObject object = new JSONObject(responseData);
                                String code = object.getString("code");
                                if (code.equals("1")) {
                                    Intent intent = new Intent("Luntan_Xq");
                                    intent.putExtra("luntan", "yes");
                                    intent.putExtra("luntan_Xq", "yes");
                                    //自动刷新
                                    refreshLayout.autoRefresh();
                                    LocalBroadcastManager.getInstance(Activity_luntan_xq.this).sendBroadcast(intent);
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


    //popuwindow举报并拉黑
    private void dialog(int user_id, int id, String is_own) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_luntan, null);
        //设置PopupWindow 显示的内容
        RelativeLayout dialog_bt = (RelativeLayout) view.findViewById(R.id.relat_qx);
        LinearLayout linner_hmd = (LinearLayout) view.findViewById(R.id.linner_hmd);
        LinearLayout liner_jb = view.findViewById(R.id.liner_jb);
        TextView tv_quxiao = view.findViewById(R.id.tv_quxiao);
        ImageView img_lh = (ImageView) view.findViewById(R.id.img_lh);
        ImageView img_jb = (ImageView) view.findViewById(R.id.img_jb);
        TextView tv_shanchu = (TextView) view.findViewById(R.id.tv_shanchu);
        TextView tv_bj = (TextView) view.findViewById(R.id.tv_bj);
        PopupWindow popu = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        popu.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        //设置其他属性
        popu.setOutsideTouchable(true);
        //设置显示位置
        popu.showAtLocation(LayoutInflater.from(this).inflate(R.layout.activity_home, null), Gravity.BOTTOM, 0, 0);//设置layout在PopupWindow中显示的位置
        //设置透明度
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        popu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        // A non-owner ("0") gets block and report; any other value relabels the same two rows as
        // delete and edit with their own icons.
        if (is_own.equals("0")) {
            img_lh.setImageResource(R.mipmap.perosn_hmd);
            img_jb.setImageResource(R.mipmap.luntan_jb);
            tv_shanchu.setText("拉入黑名单");
            tv_bj.setText("举报此帖");
            linner_hmd.setOnClickListener((v) -> {
                //拉黑
                dialogs(user_id);
                popu.dismiss();
            });
            liner_jb.setOnClickListener((v) -> {
                // Reporting opens Activity_jb with the author as bei_user_id, the post as lt_id
                // and type 0.
                Intent intent = new Intent(Activity_luntan_xq.this, Activity_jb.class);
                Bundle bundle = new Bundle();
                bundle.putInt("bei_user_id", user_id);
                bundle.putInt("lt_id", id);
                bundle.putInt("type", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                popu.dismiss();
            });

        } else {
            img_lh.setImageResource(R.mipmap.luntan_delat);
            img_jb.setImageResource(R.mipmap.luntan_bj);
            tv_shanchu.setText("删除");
            tv_bj.setText("编辑");
            // Delete first closes the menu and then asks for confirmation; only the confirm button
            // calls Delat.
            linner_hmd.setOnClickListener((v) -> {
                popu.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_luntan_xq.this, R.style.TransparentDialog);
                View loginView = View.inflate(Activity_luntan_xq.this, R.layout.dialog_tcdl, null);   //dialog布局
                builder.setView(loginView);    //设置dialog布局
                builder.setCancelable(true);  //点击屏幕空白处关闭弹窗
                RelativeLayout btn_qx = (RelativeLayout) loginView.findViewById(R.id.btn_qx);    //找到取消
                RelativeLayout btn_sc = (RelativeLayout) loginView.findViewById(R.id.btn_sure);    //找到确定
                TextView tv_title = loginView.findViewById(R.id.tv_title);

                tv_title.setText("确定删除此贴？");

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                btn_qx.setOnClickListener((button) -> {
                    //取消
                    alertDialog.dismiss();
                });
                btn_sc.setOnClickListener((button) -> {
                    //确定
                    Delat(id);
                    alertDialog.dismiss();
                });

            });
            liner_jb.setOnClickListener((v) -> {
                // Editing opens Activity_fblx with Type "Up" and the post id.
                Intent intent = new Intent(Activity_luntan_xq.this, Activity_fblx.class);
                Bundle bundle = new Bundle();
                bundle.putString("Type", "Up");
                bundle.putInt("id", id);
                intent.putExtras(bundle);
                startActivity(intent);
                popu.dismiss();
            });

        }

        // Opacity is restored here before dismissing, and onDismiss restores it again, which has
        // no further effect.
        tv_quxiao.setOnClickListener((v) -> {
            params.alpha = 1f;
            getWindow().setAttributes(params);
            popu.dismiss();
        });
        dialog_bt.setOnClickListener((v) -> {
            params.alpha = 1f;
            getWindow().setAttributes(params);
            popu.dismiss();
        });

    }

    //拉黑
    private void dialogs(int bei_user_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_luntan_xq.this, R.style.TransparentDialog);
        View loginView = View.inflate(Activity_luntan_xq.this, R.layout.dialog_tcdl, null);   //dialog布局
        builder.setView(loginView);    //设置dialog布局
        builder.setCancelable(true);  //点击屏幕空白处关闭弹窗
        RelativeLayout btn_qx = (RelativeLayout) loginView.findViewById(R.id.btn_qx);    //找到取消
        RelativeLayout btn_sc = (RelativeLayout) loginView.findViewById(R.id.btn_sure);    //找到确定
        TextView tv_title = loginView.findViewById(R.id.tv_title);

        tv_title.setText("确定拉入黑名单");

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        btn_qx.setOnClickListener((v) -> {
            //取消
            alertDialog.dismiss();
        });
        btn_sc.setOnClickListener((v) -> {
            //确定
            Lahei(bei_user_id);
            alertDialog.dismiss();
        });
    }

    //拉黑
    private void Lahei(int bei_user_id) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("bei_user_id", bei_user_id);

        OkHttpUtils.sendRequest("https://forum-api.example/index/Index/lahei", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        IOSToast.showWarn(Activity_luntan_xq.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(String responseData) {
                LogUtil.e("AAA", "举报======" + responseData);
                if (Activity_luntan_xq.this != null && !Activity_luntan_xq.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();

                            try {
                                JSONObject object = new JSONObject(responseData);
                                String code = object.getString("code");
                                if (code.equals("1")) {
                                    ToastUtils.showToast(Activity_luntan_xq.this, "拉黑成功");
                                    Intent intent = new Intent("Luntan_Xq");
                                    intent.putExtra("luntan", "yes");
                                    LocalBroadcastManager.getInstance(Activity_luntan_xq.this).sendBroadcast(intent);
                                    finish();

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK) {
            // the attachment preview lives in the comment popup, so it must have been shown
            if (requestCode == PictureConfig.CHOOSE_REQUEST && mPopWindow != null) {
                // The picker was limited to one image, so only the first entry of the result is
                // used.
                selectList = PictureSelector.obtainMultipleResult(data);
                InputMethodManager imm = (InputMethodManager) getApplicationContext()
                        .getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);

                mPopWindow.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                try {
                    // An empty result makes get(0) throw IndexOutOfBoundsException, which is
                    // caught and printed, leaving the popup unchanged.
                    LocalMedia first = selectList.get(0);
                    img_xz.setVisibility(View.VISIBLE);
                    img_delat.setVisibility(View.VISIBLE);
                    Log.e("AAA", "run:first.getPath() " + first.getCompressPath());
                    // The compressed file is uploaded while the preview shows the original path.
                    // The upload result reaches data only later, in thered's callback.
                    thered(first.getCompressPath());
                    relat_tp.setVisibility(View.VISIBLE);
                    Glide.with(this).load(first.getPath()).into(img_xz);
                    // After 300 ms the keyboard is toggled from the Timer's own thread, giving the
                    // popup time to show again after the gallery closes.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {

                            InputMethodManager imm = (InputMethodManager) getApplicationContext()
                                    .getSystemService(INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }, 300);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

        }
        // super is called for every result, including ones not handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases any playing video whenever the screen leaves the foreground.
        JZVideoPlayerStandard.releaseAllVideos();
    }


    @Override
    public void onBackPressed() {
        // When the player consumes the back press, for example to leave full screen, the activity
        // stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Result of the last image pick; only its first entry is read.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    /**
     * Upload result shared between thered, which sets it, and the popup's send and delete buttons,
     * which read and clear it.
     */
    private String data = "";
    /**
     * Latest comment popup; null until showPopupWindow first runs, which onActivityResult checks
     * before touching the attachment views.
     */
    private PopupWindow mPopWindow;
    RecyclerView recy_huati;
    /**
     * Backing list of adapter_ht, appended by Fried and Fried_load and cleared on refresh.
     */
    private List<LunTanXqPlBean.DataBean.LuntanNewsBean> PlBean = new ArrayList<>();
    private Adapter_ht adapter_ht;
    /**
     * Page used by Fried_load; reset to 1 on refresh.
     */
    private int currentPage = 1;
    private SmartRefreshLayout refreshLayout;



    ImageView img_xz;
    private Adapter_QuanZi_Img adapter_quanzi;
    CheckBox po_image2;
    private List<String> image = new ArrayList<>();
    int dianzn_nuber;
    int Is_dianzan;
    int pinlun_number;
    ImageView img_xc;
    ImageView img_delat;
    /**
     * Comment type sent by Tjpl: 1 for a new comment on the post, or the type reported by the
     * adapter for a reply.
     */
    private int Type;
    /**
     * Registers for both "Luntan_Xq_Xq" and "Luntan_Xq"; it must be matched by the unregister in
     * onDestroy on the same manager.
     */
    private void registerReceiver() {
        broadcastReceiver = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Luntan_Xq_Xq");
        intentFilter.addAction("Luntan_Xq");

        //动态注册广播接收器
        broadcastReceiver.registerReceiver(mAdDownLoadReceiver, intentFilter);
    }

    private BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            // luntan_Xq takes precedence: when present, luntan is never checked, so a luntan_Xq
            // other than "yes" does nothing. Tjpl and Delat_Pl send both extras and cause a
            // refresh; Delat and Lahei send only luntan and cause a finish.
            String luntan_Xq = intent.getStringExtra("luntan_Xq");
            String luntan = intent.getStringExtra("luntan");
            if (luntan_Xq != null) {
                if (luntan_Xq.equals("yes")) {
                    //自动刷新
                    refreshLayout.autoRefresh();
                }
            } else if (luntan != null) {
                // the post itself changed or is gone; a comment's change (luntan_Xq) only refreshes it
                if (luntan.equals("yes")) {
                    finish();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from the same manager it was registered with, so no broadcasts
        // reach this destroyed screen.
        broadcastReceiver.unregisterReceiver(mAdDownLoadReceiver);
    }
    }
