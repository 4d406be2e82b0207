/*
 * Shows one forum comment passed in through the launching Intent and loads its replies page by
 * page into a RecyclerView. From here the user can reply to the comment or to any reply, attach
 * one image, or delete a comment. onCreate reads the saved token and the comment, then findId
 * binds views and list callbacks, btn wires the clicks, and Plxq fetches the first page.
 * showPopupWindow collects the reply text, and onActivityResult plus thered upload a chosen image
 * and keep its server path in the shared field data, which Tjpl sends with the reply. After a
 * successful post or delete, a local "Luntan_Xq_Xq" broadcast goes out and the list refreshes:
 * refresh clears Data and reloads page 1, while load-more increments currentPage and appends
 * through Plxq_Load.
 */
package com.example.jiuyi.ui.luntan;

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
import android.view.inputmethod.InputMethodManager;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.example.jiuyi.adapter.Adapter_ht_hf_hf;
import com.example.jiuyi.bean.LtxqXqXqBean;
import com.example.jiuyi.bean.LunTanXqPlBean;
import com.example.jiuyi.loging.Loging_Mian;
import com.example.jiuyi.ui.person.person_grzy;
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
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_luntan_xq_xq extends BaseActivity {

    /**
     * Reply list, drawn by adapter_quanzi from the Data list below.
     */
    private RecyclerView recy_huati;
    private SmartRefreshLayout refreshLayout;
    Adapter_ht_hf_hf adapter_quanzi;
    private LinearLayout linner_no;
    private TextView tv_shanchu;
    private RelativeLayout relat_back;

    //声明变量
    private PopupWindow mPopWindow;
    private EditText editText;
    private String inputString;
    private TextView tv_sendmessage;
    /**
     * The comment shown in the header, read from the "title" extra; its id is the lt_id used to
     * load replies and the target when replying to the comment itself.
     */
    private LunTanXqPlBean.DataBean.LuntanNewsBean result;
    private Toolbar toolbar;
    private TextView tv_title;
    private ImageView img_tx_pt;
    private TextView tv_name;
    private TextView tv_time;
    private ImageView img_tp;
    private TextView tv_jianjie;
    private ImageView img_pl;
    private RelativeLayout relat_title;
    ImageView img_xc;
    ImageView img_xz;

    ImageView img_delat;
    /**
     * Server path of the uploaded reply image, written by thered from the upload response and
     * reset to "" after a send or when the preview is removed; "" means no image.
     */
    private String data="";
    /**
     * Reply type sent as "type" in Tjpl: 2 when replying to the header comment, 3 when replying to
     * a reply from the list.
     */
    private int Type;
    private SharedPreferences sharedPreferences;
    private String token;
    RelativeLayout relat_tp;
    /**
     * Nickname shown in the popup hint; showPopupWindow calls equals on it, so it must be set
     * before the popup opens, as both reply paths do.
     */
    private String Name;
    /**
     * Target id sent as "lt_id" in Tjpl: the header comment's id for type 2, the tapped reply's id
     * for type 3.
     */
    private int Ids;
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Backing list shared with the adapter, so it must be changed in place and followed by
     * notifyDataSetChanged; both load methods append to it and refresh clears it.
     */
    private List<LtxqXqXqBean.DataBean.CommentBean> Data=new ArrayList<>();
    /**
     * 1-based page index for load-more; refresh sets it back to 1.
     */
    private int currentPage=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luntan_xq_xq);
        //初始化sharedpreference
        sharedPreferences = getSharedPreferences("isloading", Context.MODE_PRIVATE);
        // A missing token falls back to "" and is still sent with every request.
        token = sharedPreferences.getString("token", "");
        Bundle extras = getIntent().getExtras();
        result = (LunTanXqPlBean.DataBean.LuntanNewsBean) extras.getSerializable("title");
        findId();
        btn();
        Plxq();
    }

    private void findId() {
        //文本暂无数据
        linner_no = findViewById(R.id.linner_no);
        //评论删除
        tv_shanchu = findViewById(R.id.tv_shanchu);

        relat_title = findViewById(R.id.relat_title);
        //刷新加载
        refreshLayout = findViewById(R.id.refreshLayout);

        img_tp = findViewById(R.id.img_tp);
        //返回按钮
        relat_back = findViewById(R.id.relat_back);
        // 发送消息
        tv_sendmessage = findViewById(R.id.tv_sendmessage);
        //评论图片
        img_pl = findViewById(R.id.img_pl);
        //recyclerview对象
        recy_huati = findViewById(R.id.recy_huati);

        //标题对象
        toolbar = findViewById(R.id.toolbar);

        StatusBarUtil.setGradientColor(this, toolbar);

        tv_title = findViewById(R.id.tv_title);

        img_tx_pt = findViewById(R.id.img_tx_pt);

        tv_name = findViewById(R.id.tv_name);

        tv_time = findViewById(R.id.tv_time);
        tv_jianjie = findViewById(R.id.tv_jianjie);

        // The delete link for the header comment appears only when is_own is exactly 1.
        if (result.getIs_own()==1) {
            tv_shanchu.setVisibility(View.VISIBLE);
        } else  {
            tv_shanchu.setVisibility(View.GONE);
        }

        //标题
        tv_title.setText("评论详情");

        tv_sendmessage.setHint("回复 "+result.getNickname());
         // The avatar loads only for a non-empty pic, which is a relative path appended to the
         // host and cropped to a circle.
         if (!result.getPic().equals("")) {
             Glide.with(this).load("http://backend.example/"+result.getPic()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(img_tx_pt);
         }
         tv_name.setText(result.getNickname());
         tv_time.setText(result.getAdd_time());
        tv_jianjie.setText(result.getContent());
        // Only the first image of the comment is shown; with none the image view is hidden.
        if (result.getImage().size()==0) {
            img_pl.setVisibility(View.GONE);
        } else {
            img_pl.setVisibility(View.VISIBLE);
            Glide.with(this).load("http://backend.example/"+ result.getImage().get(0)).into(img_pl);
        }
        adapter_quanzi = new Adapter_ht_hf_hf(this, Data);
        // A one-column staggered grid lays the replies out as a plain vertical list.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recy_huati.setLayoutManager(manager);
        recy_huati.setAdapter(adapter_quanzi);
        // Nested scrolling is off so the list scrolls together with the surrounding refresh layout
        // instead of on its own.
        recy_huati.setNestedScrollingEnabled(false);
        // Tapping reply on a list item targets that reply with type 3; the adapter's own type
        // argument is ignored.
        adapter_quanzi.setCallBackListener(new Adapter_ht_hf_hf.CallBackListener() {
            @Override
            public void OnHfListion(int type, int id, String name) {
                Type=3;
                Ids = id;
                Name = name;
                showPopupWindow();
            }

            @Override
            public void OnDelatListion(int id) {
                // Reply deletion uses the same delete request as the header comment.
                Delat_Pl(id);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refresh) {
                // Clearing first leaves Data empty, so the size check below always passes and page
                // 1 is reloaded into an empty list rather than appended to the old one.
                Data.clear();

                if (Data.size() ==0) {
                    currentPage = 1;
                    Plxq();
                }

                // The spinner stops after 2 seconds whether or not the request has finished.
                refresh.finishRefresh(2000);
            }});

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refresh) {
                // The page is bumped before the request, so after the first page (1) the first
                // load-more asks for page 2; a failed request does not step it back.
                currentPage++;
                Plxq_Load();
                refresh.finishLoadMore(2000);
            }});

    }

    private void btn() {
        tv_shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the header comment by its own id; on success the screen stays open and
                // only refreshes.
                Delat_Pl(result.getId());
            }
        });

        relat_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header opens the author's profile, passing user_id in the extras.
                Intent intent = new Intent(Activity_luntan_xq_xq.this, person_grzy.class);
                Bundle bundle = new Bundle();
                bundle.putInt("user_id", result.getUser_id());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        tv_sendmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replying to the header comment: type 2, its id and nickname, then the input
                // popup.
                Type=2;
                Ids = result.getId();
                Name = result.getNickname();
                showPopupWindow();
            }
        });

        img_tp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result arrives in onActivityResult, which acts on it only when a popup has
                // already been created, so a pick made here before any reply popup was opened is
                // dropped.
                PictureSelector.create(Activity_luntan_xq_xq.this)
                        .openGallery(PictureMimeType.ofImage())
                        .minSelectNum(1)// 最少选择几张
                        .maxSelectNum(1)// 最多选择几张
                        .previewImage(true)// 是否可预览图片
                        .compress(true)// 是否压缩
                        .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds a new popup on every call and rebinds editText, relat_tp, img_xc, img_xz and
     * img_delat, which onActivityResult later uses for the image preview.
     */
    private void showPopupWindow() {
        // 创建一个PopupWindow
        // 参数1：contentView 指定PopupWindow的内容
        // 参数2：width 指定PopupWindow的width
        // 参数3：height 指定PopupWindow的height
        View popupView = LayoutInflater.from(this).inflate(R.layout.popuwindow_pl, null);

        // Created focusable so the EditText inside can take keyboard input.
        mPopWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mPopWindow.setContentView(popupView);

        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard for the new input; ADJUST_RESIZE lets the popup sit above the
        // keyboard instead of being covered by it.
        imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams .SOFT_INPUT_ADJUST_RESIZE);

        editText = popupView.findViewById(R.id.et_sendmessage);
        relat_tp = popupView.findViewById(R.id.relat_tp);
        editText.setFocusable(true);
        //设置获取焦点
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The hint names the person being answered whenever a nickname is set.
        if (!Name.equals("")) {
            editText.setHint("回复 "+Name);
        }

        TextView sendButton = popupView.findViewById(R.id.btn_send);
        img_xc = popupView.findViewById(R.id.img_xc);
        img_xz = popupView.findViewById(R.id.img_xz);
        img_delat = popupView.findViewById(R.id.img_delat);

        // 设置发送按钮的点击事件
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before the popup is dismissed and the keyboard hidden.
                inputString = editText.getText().toString();
                mPopWindow.dismiss();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Empty text only warns; data is kept, so an image already uploaded stays attached
                // for the next send.
                if (inputString.equals("")) {
                    IOSToast.showWarn(Activity_luntan_xq_xq.this, "请填写评价");
                } else {

                    // A non-empty path gets a trailing comma before sending, e.g. "a.jpg" goes out
                    // as "a.jpg,"; with no image, "" is sent.
                    if (data.equals("")) {
                        data ="";
                    } else {
                        data +=",";
                    }

                    // Sending depends on the upload having finished: if thered's response has not
                    // yet arrived, data is still "" and the reply goes out without its image.
                    Tjpl(inputString, data, Ids, Type);
                    // Cleared after sending so the next reply starts without an image; Tjpl
                    // already holds its own copy of the string.
                    data = "";
                }
            }
        });

        // 设置点击事件
        img_xc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen image is handled in onActivityResult, which shows it in this popup's
                // preview and uploads it.
                PictureSelector.create(Activity_luntan_xq_xq.this)
                        .openGallery(PictureMimeType.ofImage())
                        .minSelectNum(1)// 最少选择几张
                        .maxSelectNum(1)// 最多选择几张
                        .previewImage(true)// 是否可预览图片
                        .compress(true)// 是否压缩
                        .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                InputMethodManager imm = (InputMethodManager) getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        img_delat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the preview and clearing data drops the image from the next send; the
                // file already uploaded is not touched.
                img_xz.setVisibility(View.GONE);

                img_delat.setVisibility(View.GONE);

                data="";

                relat_tp.setVisibility(View.GONE);
            }
        });

        // 设置 PopupWindow 可获取焦点
        mPopWindow.setFocusable(true);

        // A freshly inflated layout serves only as the parent argument; Gravity.BOTTOM with zero
        // offsets places the popup at the bottom of the screen.
        View inflate = LayoutInflater.from(this).inflate(R.layout.activity_main, null);

        // 将 PopupWindow 显示在底部
        mPopWindow.showAtLocation(inflate, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Posts a reply with content, token, image path, type and target id. On code "1" it shows the
     * server message, broadcasts "Luntan_Xq_Xq" with luntan_Xq=yes for listening screens, and
     * calls autoRefresh, which runs onRefresh and reloads page 1. Any other code just closes the
     * dialog, and unparsable JSON is only printed.
     */
    private void Tjpl(String inputString, String data,int id,int type) {

        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        HashMap<String, Object> map = new HashMap<>();

        map.put("content", inputString);
        map.put("token", token);
        map.put("image", data);
        map.put("type", type);
        map.put("lt_id", id);
        OkHttpUtils.sendRequest("https://backend.example/index/Index/add_luntan_comment", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                // The toast and dialog are touched inside runOnUiThread so the callback can update
                // views whatever thread it is called on.
                Activity_luntan_xq_xq.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        IOSToast.showWarn(Activity_luntan_xq_xq.this, "网络加载失败");

                        dialog.dismiss();

                    }
                });
            }

            @Override
            public void onResponse(String response) {
                Activity_luntan_xq_xq.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("AAA", "返回=====: " + response);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // getString also turns a numeric code into text, so both 1 and "1"
                            // match here.
                            if (code.equals("1")) {

                                IOSToast.showSucceed(Activity_luntan_xq_xq.this, msg);

                                Intent intent = new Intent("Luntan_Xq_Xq");
                                intent.putExtra("luntan_Xq","yes");
                                LocalBroadcastManager.getInstance(Activity_luntan_xq_xq.this).sendBroadcast(intent);

                                refreshLayout.autoRefresh();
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
     * Always asks for page 1 and appends the result, so callers must clear Data first to avoid
     * duplicates, as onRefresh does; onCreate starts with an empty list.
     */
    private void Plxq() {

        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", 1);
        map.put("lt_id", result.getId());
        map.put("token", token);
        OkHttpUtils.sendRequest("https://backend.example/index/Index/luntan_comment_detail", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                Activity_luntan_xq_xq.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        IOSToast.showWarn(Activity_luntan_xq_xq.this, "网络加载失败");

                        dialog.dismiss();

                    }
                });
            }

            @Override
            public void onResponse(String response) {
                Activity_luntan_xq_xq.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        dialog.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("AAA", "Zan: " + response);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if (code.equals("1")) {

                                LtxqXqXqBean ltxqBean = new Gson().fromJson(response, LtxqXqXqBean.class);
                                // An all_page of 0 shows the "no data" placeholder; any other
                                // value hides it.
                                if (ltxqBean.getData().getAll_page() ==0) {
                                    linner_no.setVisibility(View.VISIBLE);
                                } else {
                                    linner_no.setVisibility(View.GONE);
                                }
                                Data.addAll(ltxqBean.getData().getComment());
                                adapter_quanzi.notifyDataSetChanged();
                            } else if (code.equals("1000")) {
                                ToastUtils.showToast(Activity_luntan_xq_xq.this, msg);
                                // commit writes synchronously, so the token is gone before the
                                // login screen starts.
                                sharedPreferences.edit().clear().commit();

                                Intent intent = new Intent(Activity_luntan_xq_xq.this, Loging_Mian.class);
                                startActivity(intent);

                                Intent Loging = new Intent("Loging");
                                Loging.putExtra("loging","yes");
                                LocalBroadcastManager.getInstance(Activity_luntan_xq_xq.this).sendBroadcast(Loging);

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
     * Same request as Plxq but with currentPage, and it appends without touching the empty
     * placeholder; whatever comment list a page beyond the last returns is appended as is.
     */
    private void Plxq_Load() {

        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", currentPage);
        map.put("lt_id", result.getId());
        map.put("token", token);
        OkHttpUtils.sendRequest("https://backend.example/index/Index/luntan_comment_detail", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                Activity_luntan_xq_xq.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        IOSToast.showWarn(Activity_luntan_xq_xq.this, "网络加载失败");

                        dialog.dismiss();

                    }
                });
            }

            @Override
            public void onResponse(String response) {
                Activity_luntan_xq_xq.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        dialog.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("AAA", "Zan: " + response);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if (code.equals("1")) {
                                LtxqXqXqBean ltxqBean = new Gson().fromJson(response, LtxqXqXqBean.class);
                                Data.addAll(ltxqBean.getData().getComment());
                                adapter_quanzi.notifyDataSetChanged();
                            } else if (code.equals("1000")) {
                                ToastUtils.showToast(Activity_luntan_xq_xq.this, msg);
                                sharedPreferences.edit().clear().commit();

                                Intent intent = new Intent(Activity_luntan_xq_xq.this, Loging_Mian.class);
                                startActivity(intent);

                                Intent Loging = new Intent("Loging");
                                Loging.putExtra("loging","yes");
                                LocalBroadcastManager.getInstance(Activity_luntan_xq_xq.this).sendBroadcast(Loging);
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
     * Deletes the comment or reply with the given id. On code "1" it starts a refresh of the list
     * and broadcasts "Luntan_Xq_Xq" so other screens can reload too.
     */
    private void Delat_Pl(int id) {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("token", token);
        OkHttpUtils.sendRequest("https://backend.example/index/Index/delete_comment", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {

                Activity_luntan_xq_xq.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        dialog.dismiss();

                        IOSToast.showWarn(Activity_luntan_xq_xq.this, "网络加载失败");


                    }
                });

            }

            @Override
            public void onResponse(String response) {

                LogUtil.e("AAA", "详情======" + response);

                // Returns early while the activity is finishing, so no views of a closing screen
                // are updated.
                if (Activity_luntan_xq_xq.this == null || Activity_luntan_xq_xq.this.isFinishing()) {
                    return;
                }

                Activity_luntan_xq_xq.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        dialog.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            if (code.equals("1")) {

                                Intent intent = new Intent("Luntan_Xq_Xq");
                                intent.putExtra("luntan_Xq","yes");

                                refreshLayout.autoRefresh();
                                LocalBroadcastManager.getInstance(Activity_luntan_xq_xq.this).sendBroadcast(intent);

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
     * Uploads the image at the given local path as the multipart field "file", using its own
     * OkHttpClient instead of OkHttpUtils. The response's "data" string is stored in the data
     * field, which the next send in the popup attaches.
     */
    private void thered(String file_upload) {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        File file = new File(file_upload);
        OkHttpClient client = new OkHttpClient();
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("application/octet_stream"), file);
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MediaType.parse("multipart/form-data"))
                .addFormDataPart("file", file.getName(), fileRequestBody)
                .build();
        Request request = new Request.Builder()
                .url("https://backend.example/index/Common/upload ")
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                Activity_luntan_xq_xq.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        dialog.dismiss();

                        IOSToast.showWarn(Activity_luntan_xq_xq.this, "网络加载失败");

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before switching threads; OkHttp lets a response body be read
                // only once, and only its text is needed inside the Runnable.
                String s = response.body().string();
                Activity_luntan_xq_xq.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        dialog.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // The code is read but not compared, so data takes the "data" field
                            // whatever the code is; a missing field throws and leaves data as it
                            // was.
                            jsonObject.getString("code");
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
     * Acts only on a successful CHOOSE_REQUEST while a popup exists. It takes the first selected
     * image, shows the preview, uploads the compressed file through thered, and shows the original
     * file in img_xz; super is called in every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST && mPopWindow != null) {
                // 图片选择结果回调
                selectList = PictureSelector.obtainMultipleResult(data);
                InputMethodManager imm = (InputMethodManager) getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is toggled again on return from the gallery and ADJUST_RESIZE is
                // reapplied so the popup stays above it.
                imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
                mPopWindow.setSoftInputMode(WindowManager.LayoutParams .SOFT_INPUT_ADJUST_RESIZE);
                try {
                    // The gallery is limited to one image, so only the first entry of the
                    // selection is used.
                    LocalMedia first = selectList.get(0);

                    img_xz.setVisibility(View.VISIBLE);

                    img_delat.setVisibility(View.VISIBLE);


                    Log.e("AAA", "run:first.getPath() " + first.getCompressPath());
                    // The compressed path exists because the picker is set to compress; the upload
                    // starts at once and fills data when it finishes.
                    thered(first.getCompressPath());
                    relat_tp.setVisibility(View.VISIBLE);
                    Glide.with(this).load(first.getPath()).into(img_xz);

                    // 延迟后再次切换软键盘
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getApplicationContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }, 300L);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
