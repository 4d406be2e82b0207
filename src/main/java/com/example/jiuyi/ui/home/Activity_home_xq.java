/*
 * Shows one post's detail screen with its comment list and lets the user act on the post and its
 * comments. onCreate reads the saved token and the intent's id and height, binds the views, sizes
 * the banner, then calls All for the post header and Pllb for the first comment page. All parses
 * the response, fills the header and banner, and rebinds every header click handler to that
 * response's bean. Each action method posts to the server with the token and then calls back on
 * the UI thread. On success it reloads through All, or resets page to 1, clears PlBean and calls
 * Pllb, or does both.
 */
package com.example.jiuyi.ui.home;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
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
import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.example.jiuyi.adapter.Adapter_Home_xq;
import com.example.jiuyi.bean.HomePjBean;
import com.example.jiuyi.bean.HomeVideBean;
import com.example.jiuyi.ui.luntan.Activity_jb;
import com.example.jiuyi.ui.person.person_grzy;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.CopyButtonLibrary;
import com.example.jiuyi.uitls.GlideImageLoader;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.ImageLoader;
import com.example.jiuyi.uitls.ImageLookActivity;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LoadingView;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.google.gson.Gson;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.ThumbViewInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_home_xq extends BaseActivity {
    private TextView tv_title, tv_leixing, tv_time, tv_number_xx, tv_number_sc, tv_number_dz,
            tv_sdsm, tv_name, tv_sendmessage, tv_pl_num, tv_content;
    private RelativeLayout relat_back, relat_no, realt_fx, relat_banner, relat_qt;
    private SmartRefreshLayout refresh;
    private LinearLayout linner_pj;
    private CheckBox checkbox, checkbox_sc, check_box;
    private RecyclerView recy_pl;
    private Adapter_Home_xq adapter_home_xq;
    /**
     * The adapter is built in findId with this exact list instance, so every clear or addAll here
     * followed by notifyDataSetChanged is what the RecyclerView shows; reassigning the field would
     * detach it from the adapter.
     */
    private List<HomePjBean.DataBean.WenanCommentBean> PlBean = new ArrayList<>();
    private PopupWindow mPopWindow;
    /**
     * Comment page sent by Pllb: starts at 1, load-more increments it before fetching, and every
     * full reload sets it back to 1 before clearing PlBean so the list restarts from the first
     * page.
     */
    private int page = 1;
    public static final String CSS_STYLE = "<style>* {font-size:15px;line-height:26px;}p {color:#000000;}</style>";
    private int width;
    /**
     * Requested banner height taken from the launching intent; findId caps it against the screen
     * height before applying it.
     */
    private int height;
    private LoadingView loadingView;
    private SharedPreferences sharedPreferences;
    /**
     * token comes from the "isloading" preferences and is sent with every request. id is the post
     * id from the intent and is used by All, Pllb (as lt_id) and Delat.
     */
    private String token, id;
    private ImageView img_tx;
    private int is_own;
    private int Type;
    private Banner bunner;
    /**
     * Despite its name this holds the LocalBroadcastManager, not a receiver; registerReceiver sets
     * it and onDestroy uses the same instance to unregister mAdDownLoadReceiver.
     */
    private LocalBroadcastManager broadcastReceiver;
    /**
     * Filled on a worker thread by returnBitMap and read by the share handlers in dialog; it stays
     * null until a download decodes successfully, and a null value makes the share go out without
     * image data.
     */
    Bitmap bitmap;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before setStatusBar and findId because both need the inflated
        // window and views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_xq);
        setStatusBar();
        sharedPreferences = getSharedPreferences("isloading", Context.MODE_PRIVATE); //实例化SharedPreferences对象
        // An empty string is the default when no token was saved, and it is sent as-is in the
        // request params.
        token = sharedPreferences.getString("token", "");
        // The launching intent must carry extras, since getString is called on the bundle without
        // a null check.
        Bundle bundle = this.getIntent().getExtras();
        id = bundle.getString("id");
        LogUtil.e("AAA", "id==" + id);
        // getInt returns 0 when "height" is absent, which makes findId give the banner a zero
        // height.
        height = bundle.getInt("height");
        // Order matters: findId creates the adapter and the views that btn, All and Pllb touch, so
        // it has to run first.
        findId();
        btn();
        All();
        Pllb();
        // Registered last so a "Guanzhu" broadcast can only trigger All after the views and
        // adapter exist; onDestroy undoes this.
        registerReceiver();
    }

    protected void setStatusBar() {
        // Only on API 23 and up: paints the status bar white and sets the light-status-bar flag so
        // its icons draw dark, with LAYOUT_FULLSCREEN letting content extend under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void findId() {
        tv_title = findViewById(R.id.tv_title);
        relat_qt = findViewById(R.id.relat_qt);
        refresh = findViewById(R.id.refresh);
        linner_pj = findViewById(R.id.linner_pj);
        tv_sdsm = findViewById(R.id.tv_sdsm);
        relat_no = findViewById(R.id.relat_no);
        tv_sendmessage = findViewById(R.id.tv_sendmessage);
        relat_banner = findViewById(R.id.relat_banner);
        checkbox_sc = findViewById(R.id.checkbox_sc);
        checkbox = findViewById(R.id.checkbox);
        bunner = findViewById(R.id.bunner);
        check_box = findViewById(R.id.check_box);
        tv_number_xx = findViewById(R.id.tv_number_xx);
        tv_number_sc = findViewById(R.id.tv_number_sc);
        tv_number_dz = findViewById(R.id.tv_number_dz);
        tv_pl_num = findViewById(R.id.tv_pl_num);
        tv_time = findViewById(R.id.tv_time);
        tv_leixing = findViewById(R.id.tv_leixing);
        tv_content = findViewById(R.id.tv_content);
        tv_name = findViewById(R.id.tv_name);
        img_tx = findViewById(R.id.img_tx);
        realt_fx = findViewById(R.id.realt_fx);
        recy_pl = findViewById(R.id.recy_pl);
        relat_back = findViewById(R.id.relat_back);
        // Adapter and activity share PlBean; the adapter's callbacks below route item actions back
        // into this activity's network methods.
        adapter_home_xq = new Adapter_Home_xq(this, PlBean);
        // A one-span vertical StaggeredGridLayoutManager lays items out as a plain vertical list.
        StaggeredGridLayoutManager mLayoutManager1 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recy_pl.setLayoutManager(mLayoutManager1);
        recy_pl.setAdapter(adapter_home_xq);
        // Nested scrolling is turned off so the comment list does not scroll on its own inside the
        // refresh layout, which handles pull-to-refresh and load-more instead.
        recy_pl.setNestedScrollingEnabled(false);
        adapter_home_xq.setCallBackListener(new Adapter_Home_xq.CallBackListener() {
            @Override
            public void OnCheckListion(int id) {
                // Item-level check goes to Dianzan with type 2, which on success reloads the
                // comment list from page 1 instead of the post header.
                Dianzan(id, 2);
            }

            @Override
            public void OnPl(int id, String name, int type, int is_own, String cotent, int user_id) {
                // When is_own is 0 the tap goes straight to the reply popup. Any other value opens
                // the action menu in dialog_pjzj, which offers reply, copy, delete and cancel.
                if (is_own == 0) {
                    showPopupWindow(id, name, type);
                } else {
                    dialog_pjzj(cotent, is_own, user_id, id, type, name);
                }

            }
        });
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // This local width shadows the field of the same name; only the local value is applied to
        // the banner.
        int width = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bunner.getLayoutParams();//取控件当前的布局参数
        // 轮播图高度不超过屏幕高度减 500
        int Ht = screenHeight - 500;
        if (height >= Ht) {
            layoutParams.height = Ht;
            LogUtil.e("AAA", "Ht" + Ht);
        } else {
            layoutParams.height = height;
            LogUtil.e("AAA", "height" + height);
        }
        // The banner always spans the full display width, whatever height was chosen.
        layoutParams.width = width;
        bunner.setLayoutParams(layoutParams);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The list is cleared just above, so the size check that follows is always true
                // and every pull reloads both the header and page 1 of the comments.
                PlBean.clear();
                adapter_home_xq.notifyDataSetChanged();
                if (PlBean.size() == 0) {
                    page = 1;
                    All();
                    Pllb();
                }
                // Closes the refresh header after a 2000 ms delay, independent of when the
                // requests it started actually return.
                refreshLayout.finishRefresh(2000);
            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request, so Pllb asks for the next page and
                // appends its items to the existing PlBean.
                page++;
                Pllb();
                refreshLayout.finishLoadMore(2000);
            }
        });
    }

    /**
     * Bottom action menu for one comment. The comment text is shown as the title, and id, type and
     * nickname are forwarded to reply or delete; the is_own and user_id arguments are not read
     * here.
     */
    private void dialog_pjzj(String cotent, int is_own, int user_id, int id, int type, String nickname) {
        View view = LayoutInflater.from(Activity_home_xq.this).inflate(R.layout.pop_activity_home_zj, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_hf = view.findViewById(R.id.tv_hf);
        TextView tv_fz = view.findViewById(R.id.tv_fz);
        TextView tv_sc = view.findViewById(R.id.tv_sc);
        TextView tv_quxiao = view.findViewById(R.id.tv_quxiao);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background drawable together with setOutsideTouchable lets a tap outside
        // the popup dismiss it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        View v = LayoutInflater.from(Activity_home_xq.this).inflate(R.layout.activity_home, null);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        //设置背景半透明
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
        tv_title.setText(cotent);
        tv_hf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opacity is reset before dismissing and again by the dismiss listener; the reply
                // popup opens only after this menu is gone.
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
                popupWindow.dismiss();
                showPopupWindow(id, nickname, type);
            }
        });
        tv_fz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies from the menu's own title view, which holds the comment text set above,
                // not the activity's tv_title field.
                CopyButtonLibrary copyButtonLibrary = new CopyButtonLibrary(getApplicationContext(), tv_title);
                copyButtonLibrary.init();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
                popupWindow.dismiss();
            }
        });
        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
                popupWindow.dismiss();
            }
        });
        tv_sc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
                popupWindow.dismiss();
                // Deletion is not immediate: it goes through a confirmation dialog, and only its
                // confirm button calls Delat_PL.
                dialog_DelatPl(id);
            }
        });

    }

    private void btn() {
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back simply finishes the activity; nothing is saved or broadcast here.
                finish();
            }
        });
    }

    private String getHtmlData(String html) {
        // Wraps an HTML fragment in a full page whose viewport is device width with zoom off and
        // whose images are capped at 100% width, so wide images shrink to fit instead of scrolling
        // sideways.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>" + html + "</body></html>";
    }

    private void dialog(String url, String title, int is_own, int bei_user_id, int id, String pic, String cotent) {
        // Starts the thumbnail download as soon as the menu opens so the bitmap field may be ready
        // by the time a share target is tapped; the returned value is not used.
        returnBitMap("http://app.example/" + pic);
        View contentView = LayoutInflater.from(Activity_home_xq.this).inflate(R.layout.pop_activity_home, null);
        //设置按钮的点击事件
        RelativeLayout relat_wehcar = contentView.findViewById(R.id.relat_wehcar);
        RelativeLayout relat_qq = contentView.findViewById(R.id.relat_qq);
        TextView tv_quxiao = contentView.findViewById(R.id.tv_quxiao);
        LinearLayout linner_lrhmd = contentView.findViewById(R.id.linner_lrhmd);
        LinearLayout linner_jbct = contentView.findViewById(R.id.linner_jbct);
        TextView tv_sahnchu = contentView.findViewById(R.id.tv_sahnchu);
        // Declared final because the click listeners below dismiss it from inner classes.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        View v = LayoutInflater.from(Activity_home_xq.this).inflate(R.layout.activity_home, null);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        //设置背景半透明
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
        // On the user's own post (is_own 1) only delete is offered; on anyone else's, report and
        // blacklist are offered and delete is hidden.
        if (is_own == 1) {
            tv_sahnchu.setVisibility(View.VISIBLE);
            linner_jbct.setVisibility(View.GONE);
            linner_lrhmd.setVisibility(View.GONE);
        } else {
            tv_sahnchu.setVisibility(View.GONE);
            linner_jbct.setVisibility(View.VISIBLE);
            linner_lrhmd.setVisibility(View.VISIBLE);
            linner_jbct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Report screen receives the poster's user id, this post's id as lt_id, and
                    // type 1.
                    Intent intent = new Intent(Activity_home_xq.this, Activity_jb.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("bei_user_id", bei_user_id);
                    bundle.putInt("lt_id", id);
                    bundle.putInt("type", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    params.alpha = 1.0f;
                    getWindow().setAttributes(params);
                    popupWindow.dismiss();

                }
            });

            linner_lrhmd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    params.alpha = 1.0f;
                    getWindow().setAttributes(params);
                    popupWindow.dismiss();
                    // Blacklisting also waits for a confirmation dialog before Lahei is called.
                    dialogs(bei_user_id);

                }
            });
        }

        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
                popupWindow.dismiss();
            }
        });
        tv_sahnchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
                popupWindow.dismiss();
                // Deleting the whole post goes through dialog_Delat, whose confirm button calls
                // Delat.
                dialog_Delat();

            }
        });
        relat_wehcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This ShareParams local shadows the window LayoutParams named params captured
                // above; closing the popup below relies on the dismiss listener to restore
                // opacity.
                cn.jiguang.share.android.api.ShareParams params = new ShareParams();
                params.setShareType(Platform.SHARE_WEBPAGE);
                params.setTitle(title);
                params.setText(cotent);
                params.setUrl(url);
                LogUtil.e("AAA", "bitmap" + bitmap);
                // If the thumbnail has not finished downloading or failed to decode, the page is
                // shared without an image rather than waiting.
                if (bitmap != null) {
                    params.setImageData(bitmap);
                }
                JShareInterface.share(Wechat.Name, params, new PlatActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        // All three share results are only logged; the popup is dismissed right
                        // after share is called, whatever the outcome.
                        Log.d("AAAA", "onComplete");
                    }

                    @Override
                    public void onError(Platform platform, int i, int i1, Throwable throwable) {
                        Log.d("AAAA", "onError");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Log.d("AAAA", "onCancel");
                    }
                });
                popupWindow.dismiss();
            }
        });
        // Same web-page payload as the handler above, but this button sends it to
        // WechatMoments.Name.
        relat_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cn.jiguang.share.android.api.ShareParams params = new ShareParams();
                params.setShareType(Platform.SHARE_WEBPAGE);
                params.setTitle(title);
                params.setText(cotent);
                params.setUrl(url);
                if (bitmap != null) {
                    params.setImageData(bitmap);
                }
                JShareInterface.share(WechatMoments.Name, params, new PlatActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        Log.d("AAAA", "onComplete");
                    }

                    @Override
                    public void onError(Platform platform, int i, int i1, Throwable throwable) {
                        Log.d("AAAA", "onError");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Log.d("AAAA", "onCancel");
                    }
                });

                popupWindow.dismiss();

            }
        });

    }

    private void dialogs(int bei_user_id) {
        // Reuses the generic confirm layout, replacing its title with the blacklist question;
        // cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_home_xq.this, R.style.TransparentDialog);
        View view = View.inflate(Activity_home_xq.this, R.layout.dialog_tcdl, null);
        builder.setView(view);
        builder.setCancelable(true);
        RelativeLayout btn_qx = view.findViewById(R.id.btn_qx);
        RelativeLayout btn_sure = view.findViewById(R.id.btn_sure);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText("确定拉入黑名单");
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
                // Lahei is called before the dialog closes; its result arrives later on the
                // network callback.
                Lahei(bei_user_id);
                dialogssss.dismiss();
            }
        });
    }

    /**
     * Posts the token and the target user id. On code "1" it shows success, broadcasts "HOME_LIST"
     * with HOME set to "yes" for local listeners, and finishes this screen.
     */
    private void Lahei(int bei_user_id) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("bei_user_id", bei_user_id);
        OkHttpUtils.sendRequest("https://app.example/index/Index/lahei", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                // Network callbacks may arrive off the main thread, so the toast is posted with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Activity_home_xq.this, "网络加载失败");
                    }
                });

            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("AAA", "举报======" + response);
                // Skips all UI work once the activity is finishing, so a late response after
                // leaving the screen touches no views.
                if (Activity_home_xq.this != null && !Activity_home_xq.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A response without "code" throws JSONException, which is only
                                // printed; any code other than "1" is ignored silently.
                                String code = jsonObject.getString("code");
                                if (code.equals("1")) {
                                    IOSToast.showSucceed(Activity_home_xq.this, "拉黑成功");
                                    Intent intent = new Intent("HOME_LIST");
                                    intent.putExtra("HOME", "yes");
                                    LocalBroadcastManager.getInstance(Activity_home_xq.this).sendBroadcast(intent);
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
     * Shows a loading dialog, then downloads the URL on a new thread and decodes it into the
     * bitmap field. The method returns the field's value as it stands when the thread is started,
     * so the decoded image is reached through the field afterwards.
     */
    public Bitmap returnBitMap(final String url) {
        final LoadingDialog dialog = new LoadingDialog(Activity_home_xq.this);
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.e("AAA", "url===" + url);
                URL mImageUrl = null;
                try {
                    // A malformed URL is only printed here and leaves mImageUrl null for the next
                    // step.
                    mImageUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) mImageUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // BitmapFactory.decodeStream yields null when the bytes are not a decodable
                    // image, leaving bitmap null, so sharing proceeds without image data.
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    dialog.dismiss();
                } catch (IOException e) {
                    e.printStackTrace();
                    // The loading dialog is dismissed on both the success and IOException paths.
                    dialog.dismiss();
                }
            }
        }).start();
        return bitmap;
    }

    private void All() {
        // A loading dialog is shown on every call, including the reloads triggered by actions and
        // broadcasts.
        LoadingDialog dialog = new LoadingDialog(Activity_home_xq.this);
        dialog.show();
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Only the post id and token are sent; the response must be JSON with a "code" field, and
        // "1" means data is present.
        params.put("id", id);
        params.put("token", token);
        LogUtil.e("AAA", "params======" + params.keySet());
        OkHttpUtils.sendRequest("https://app.example/index/Wenan/wenan_detail", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Activity_home_xq.this, "网络加载失败");
                        dialog.dismiss();
                    }
                });

            }

            @Override
            public void onResponse(final String response) {
                LogUtil.e("AAA", "论坛的=====" + response);
                if (Activity_home_xq.this != null && !Activity_home_xq.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Dismissed before parsing so the dialog closes even when the JSON is
                            // malformed or the code is not "1".
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                if (code.equals("1")) {
                                    // The whole response is parsed again with Gson into
                                    // HomeVideBean. Every listener bound below captures this bean,
                                    // so a later All call replaces them with handlers holding
                                    // fresh values.
                                    HomeVideBean bean = new Gson().fromJson(response, HomeVideBean.class);
                                    tv_title.setText(bean.getData().getWenan_news().getTitle());
                                    tv_content.setText(bean.getData().getWenan_news().getContent());
                                    // The post's pic path is appended to the server host and
                                    // loaded circle-cropped into the avatar view.
                                    Glide.with(Activity_home_xq.this)
                                            .load("http://app.example/" + bean.getData().getWenan_news().getPic())
                                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                            .into(img_tx);
                                    // The follow control is shown only when is_own is 0, so users
                                    // never see it on their own posts.
                                    if (bean.getData().getWenan_news().getIs_own() == 0) {
                                        check_box.setVisibility(View.VISIBLE);
                                    } else {
                                        check_box.setVisibility(View.GONE);
                                    }
                                    // A user_id of 0 means there is no profile to open; the header
                                    // tap then only shows a warning instead of starting
                                    // person_grzy.
                                    if (bean.getData().getWenan_news().getUser_id() == 0) {
                                        relat_qt.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                IOSToast.showWarn(Activity_home_xq.this, "该信息为平台发布信息,无法查看主页");
                                            }
                                        });
                                    } else {
                                        relat_qt.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(Activity_home_xq.this, person_grzy.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("user_id", bean.getData().getWenan_news().getUser_id());
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                    realt_fx.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The share menu receives the post's link, title,
                                            // ownership flag, author id, post id, picture path and
                                            // content, all from this response.
                                            dialog(bean.getData().getWenan_news().getTiaozhuan_url(), bean.getData().getWenan_news().getTitle(), bean.getData().getWenan_news().getIs_own(), bean.getData().getWenan_news().getUser_id(), bean.getData().getWenan_news().getId(), bean.getData().getWenan_news().getPic(), bean.getData().getWenan_news().getContent());
                                        }
                                    });
                                    linner_pj.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // This and the next two entry points open the same
                                            // comment popup on the post itself, with type 1 and
                                            // the author's nickname as the reply hint.
                                            showPopupWindow(bean.getData().getWenan_news().getId(), bean.getData().getWenan_news().getNickname(), 1);
                                        }
                                    });
                                    tv_sdsm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showPopupWindow(bean.getData().getWenan_news().getId(), bean.getData().getWenan_news().getNickname(), 1);
                                        }
                                    });
                                    tv_sendmessage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showPopupWindow(bean.getData().getWenan_news().getId(), bean.getData().getWenan_news().getNickname(), 1);
                                        }
                                    });
                                    // The follow box's checked state, color and label are all
                                    // driven by is_guanzhu from the server, so a successful follow
                                    // call followed by All reflects the new state.
                                    if (bean.getData().getWenan_news().getIs_guanzhu() == 0) {
                                        check_box.setChecked(false);
                                        check_box.setTextColor(getResources().getColor(R.color.zhuti));
                                        check_box.setText("关注");
                                    } else {
                                        check_box.setChecked(true);
                                        check_box.setTextColor(getResources().getColor(R.color.ccc));
                                        check_box.setText("已关注");
                                    }
                                    if (bean.getData().getWenan_news().getIs_dianzan() == 0) {
                                        checkbox.setChecked(false);
                                    } else {
                                        checkbox.setChecked(true);
                                    }
                                    if (bean.getData().getWenan_news().getIs_shoucang() == 0) {
                                        checkbox_sc.setChecked(false);
                                    } else {
                                        checkbox_sc.setChecked(true);
                                    }
                                    // Clicking a checkbox toggles it locally at once; the server
                                    // call that follows and the All reload on success restore the
                                    // server's view of the state.
                                    check_box.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Guanzhu(bean.getData().getWenan_news().getUser_id());
                                        }
                                    });
                                    checkbox.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Dianzan(bean.getData().getWenan_news().getId(), 1);
                                        }
                                    });
                                    checkbox_sc.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Shoucang(bean.getData().getWenan_news().getId());
                                        }
                                    });
                                    tv_time.setText(bean.getData().getWenan_news().getAdd_time());
                                    tv_name.setText(bean.getData().getWenan_news().getNickname());
                                    tv_leixing.setText(bean.getData().getWenan_news().getCat_name());
                                    tv_number_dz.setText(bean.getData().getWenan_news().getDianzan_count());
                                    tv_number_sc.setText(bean.getData().getWenan_news().getShoucang_count());
                                    tv_number_xx.setText(bean.getData().getWenan_news().getComment_count());
                                    tv_pl_num.setText("共" + bean.getData().getWenan_news().getComment_count() + "条评论");

                                    // Fresh list per response; each image path gets the server
                                    // host prefix. An empty image list gives the banner no pages.
                                    List<String> list = new ArrayList<>();
                                    list.clear();
                                    for (int i = 0; i < bean.getData().getWenan_news().getImage().size(); i++) {
                                        list.add("http://app.example/" + bean.getData().getWenan_news().getImage().get(i));
                                    }

                                    //banner没有固定样式，所以我们要定义样式
                                    bunner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE);
                                    // The second setBannerStyle call replaces the first, so the
                                    // banner ends up with circle indicators only.
                                    bunner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                                    bunner.setImageLoader(new GlideImageLoader());
                                    //设置图片网址或地址的集合
                                    bunner.setImages(list);
                                    //设置轮播间隔时间
                                    bunner.isAutoPlay(true);
                                    bunner.setDelayTime(3000);
                                    //设置指示器位置(当banner模式中有指示器时)
                                    bunner.setIndicatorGravity(BannerConfig.CENTER);
                                    //banner设置方法全部调用完毕时最后调用
                                    bunner.start();

                                    // A banner tap opens the full-screen viewer on the tapped
                                    // position, over the same URL list the banner shows.
                                    bunner.setOnBannerListener(new OnBannerListener() {
                                        @Override
                                        public void OnBannerClick(int position) {
                                            ZoomMediaLoader.getInstance().init(new ImageLoader());

                                            ArrayList<ThumbViewInfo> info = new ArrayList<>();
                                            info.clear();
                                            for (int i = 0; i < list.size(); i++) {
                                                // Each thumbnail gets an empty Rect, so the viewer
                                                // has no on-screen source bounds to animate from.
                                                Rect bounds = new Rect();
                                                ThumbViewInfo info1 = new ThumbViewInfo(list.get(i));
                                                info1.setBounds(bounds);
                                                info.add(info1);
                                            }
                                            GPreviewBuilder.from(Activity_home_xq.this)
                                                    .to(ImageLookActivity.class)
                                                    .setData(info)
                                                    .setCurrentIndex(position)
                                                    .setSingleFling(true)
                                                    .setType(GPreviewBuilder.IndicatorType.Number)//指示器类型
                                                    .start();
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
        });
    }

    /**
     * Sends the author's id as to_user_id with the token. Only code "1" triggers All, which
     * redraws the follow box from the server; other codes leave the locally toggled box as it is.
     */
    private void Guanzhu(int to_user_id) {
        LoadingDialog dialog = new LoadingDialog(Activity_home_xq.this);
        dialog.show();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("to_user_id", to_user_id);
        params.put("token", token);
        OkHttpUtils.sendRequest("https://app.example/index/Wenan/add_guanzhu", params, new OkHttpUtils.MyCallBack() {

            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        IOSToast.showWarn(Activity_home_xq.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("AAA", "论坛=====" + response);
                if (Activity_home_xq.this != null && !Activity_home_xq.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                if (code.equals("1")) {
                                    All();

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
     * list_id is the post id when type is 1 (header checkbox) and a comment id when type is 2
     * (adapter callback); type decides what gets reloaded after success.
     */
    private void Dianzan(int list_id, int type) {
        LoadingDialog dialog = new LoadingDialog(Activity_home_xq.this);
        dialog.show();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("list_id", list_id);
        params.put("token", token);
        params.put("type", type);
        OkHttpUtils.sendRequest("https://app.example/index/Wenan/add_dianzan", params, new OkHttpUtils.MyCallBack() {

            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        IOSToast.showWarn(Activity_home_xq.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("AAA", "论坛=====" + response);
                if (Activity_home_xq.this != null && !Activity_home_xq.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                if (code.equals("1")) {
                                    // For the post, the header is reloaded and "Delat_home" is
                                    // broadcast with Delat set to "yes". For a comment, the list
                                    // restarts from page 1 in this order: reset page, clear,
                                    // notify, fetch.
                                    if (type == 1) {
                                        All();
                                        Intent intent = new Intent("Delat_home");
                                        intent.putExtra("Delat", "yes");
                                        LocalBroadcastManager.getInstance(Activity_home_xq.this).sendBroadcast(intent);
                                    } else {
                                        page = 1;
                                        PlBean.clear();
                                        adapter_home_xq.notifyDataSetChanged();
                                        Pllb();
                                    }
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
     * Sends the post id as wa_id; on code "1" the header is reloaded so the checkbox and counts
     * match the server.
     */
    private void Shoucang(int wa_id) {
        LoadingDialog dialog = new LoadingDialog(Activity_home_xq.this);
        dialog.show();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("wa_id", wa_id);
        params.put("token", token);
        OkHttpUtils.sendRequest("https://app.example/index/Wenan/add_shoucang", params, new OkHttpUtils.MyCallBack() {

            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        IOSToast.showWarn(Activity_home_xq.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("AAA", "论坛=====" + response);
                if (Activity_home_xq.this != null && !Activity_home_xq.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                if (code.equals("1")) {
                                    All();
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
     * No loading dialog is shown here, unlike the other requests. Results are appended, so callers
     * that want a fresh list must clear PlBean and set page to 1 first.
     */
    private void Pllb() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("lt_id", id);
        params.put("token", token);
        LogUtil.e("AAA", "params=====" + params.keySet());
        OkHttpUtils.sendRequest("https://app.example/index/Wenan/wenan_comment_list", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        IOSToast.showWarn(Activity_home_xq.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                LogUtil.e("AAA", "论坛=====" + response);
                if (Activity_home_xq.this != null && !Activity_home_xq.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                if (code.equals("1")) {
                                    HomePjBean bean2 = new Gson().fromJson(response, HomePjBean.class);
                                    // An all_page of 0 is treated as "no comments": the empty view
                                    // is shown and nothing is appended. Otherwise the empty view
                                    // is hidden and this page's items are added after the existing
                                    // ones.
                                    if (bean2.getData().getAll_page() == 0) {
                                        relat_no.setVisibility(View.VISIBLE);
                                    } else {
                                        relat_no.setVisibility(View.GONE);
                                        PlBean.addAll(bean2.getData().getWenan_comment());
                                        adapter_home_xq.notifyDataSetChanged();
                                    }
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
     * Builds a focusable bottom popup with a text field for a new comment or reply. lt_id and type
     * are passed unchanged to Tjpl; tv_nick must be non-null because it is compared with equals.
     */
    private void showPopupWindow(int lt_id, String tv_nick, int type) {
        View contentView = LayoutInflater.from(Activity_home_xq.this).inflate(R.layout.popuwindow_pl_home, null);
        // The fourth constructor argument makes the popup focusable so the EditText can take
        // keyboard input; mPopWindow keeps only the latest popup.
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        InputMethodManager inputMethodManager = (InputMethodManager) this.getApplicationContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard open as the popup appears, and ADJUST_RESIZE keeps the popup
        // above the keyboard.
        inputMethodManager.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        /**设置自定义菜单的样式以及相应控件的监听事件*/
        final EditText tv = (EditText) contentView.findViewById(R.id.et_sendmessage);
        tv.setFocusable(true);
        tv.setFocusableInTouchMode(true);
        tv.requestFocus();
        // An empty nickname keeps the layout's default hint instead of a reply prefix.
        if (!tv_nick.equals("")) {
            tv.setHint("回复 " + tv_nick);
        }
        TextView Btn_send = contentView.findViewById(R.id.btn_send);
        Btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = tv.getText().toString();
                // The popup and keyboard close before the text is checked, so an empty send closes
                // the popup and only shows a warning.
                mPopWindow.dismiss();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (content.equals("")) {
                    IOSToast.showWarn(Activity_home_xq.this, "请填写评价");
                } else {
                    Tjpl(content, lt_id, type);
                }
            }
        });
        mPopWindow.setFocusable(true);
        View rootView = LayoutInflater.from(Activity_home_xq.this).inflate(R.layout.activity_main, null);
        mPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 提交作品评论
     */
    private void Tjpl(String content, int lt_id, int type) {
        // Sends content, token, type and lt_id. On code "1" it reloads comments from page 1 and
        // the header, broadcasts "Delat_home", and shows the server's msg; any other code shows
        // msg as a failure.
        LoadingDialog dialog = new LoadingDialog(Activity_home_xq.this);
        dialog.show();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("content", content);
        params.put("token", token);
        params.put("type", type);
        params.put("lt_id", lt_id);
        LogUtil.e("AAA", "params=================" + params.keySet());
        OkHttpUtils.sendRequest("https://app.example/index/Wenan/add_wenan_comment", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Activity_home_xq.this, "网络加载失败,请检查网络");
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading dialog closes before parsing, so a malformed response still
                        // clears it; a missing "msg" throws and nothing is shown.
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(response);
                            Log.e("AAA", "Zan: " + response);
                            String code = json.getString("code");
                            String msg = json.getString("msg");
                            if (code.equals("1")) {
                                // Reset order matters: page goes back to 1 and the list is emptied
                                // before Pllb so the new first page is not appended to old items.
                                page = 1;
                                PlBean.clear();
                                adapter_home_xq.notifyDataSetChanged();
                                Pllb();
                                // All is called as well so the header counts, such as the comment
                                // total, pick up the new comment.
                                All();
                                Intent intent = new Intent("Delat_home");
                                intent.putExtra("Delat", "yes");
                                LocalBroadcastManager.getInstance(Activity_home_xq.this).sendBroadcast(intent);
                                IOSToast.showSucceed(Activity_home_xq.this, msg);
                            } else {
                                IOSToast.showFail(Activity_home_xq.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private void dialog_Delat() {
        // Confirmation for deleting the whole post; only the confirm button calls Delat, and
        // cancel just closes.
        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_home_xq.this, R.style.TransparentDialog);
        View view = View.inflate(Activity_home_xq.this, R.layout.dialog_tcdl, null);
        builder.setView(view);
        builder.setCancelable(true);
        RelativeLayout btn_qx = view.findViewById(R.id.btn_qx);
        RelativeLayout btn_sure = view.findViewById(R.id.btn_sure);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText("确定删除此信息？");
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
                Delat();
                dialogssss.dismiss();
            }
        });
    }

    /**
     * Deletes the post identified by the id field. On code "1" it broadcasts "Delat_home" with
     * Delat "yes" and finishes; other codes only close the loading dialog.
     */
    private void Delat() {
        LoadingDialog dialog = new LoadingDialog(Activity_home_xq.this);
        dialog.show();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("token", token);
        LogUtil.e("AAA", "params=====" + params.keySet());
        OkHttpUtils.sendRequest("https://app.example/index/Wenan/delete_wenan", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        IOSToast.showFail(Activity_home_xq.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                if (Activity_home_xq.this != null && !Activity_home_xq.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                if (code.equals("1")) {
                                    Intent intent = new Intent("Delat_home");
                                    intent.putExtra("Delat", "yes");
                                    LocalBroadcastManager.getInstance(Activity_home_xq.this).sendBroadcast(intent);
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
     * Its id parameter is a comment id and shadows the post id field, so Delat_PL receives the
     * comment, not the post.
     */
    private void dialog_DelatPl(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_home_xq.this, R.style.TransparentDialog);
        View view = View.inflate(Activity_home_xq.this, R.layout.dialog_tcdl, null);
        builder.setView(view);
        builder.setCancelable(true);
        RelativeLayout btn_qx = view.findViewById(R.id.btn_qx);
        RelativeLayout btn_sure = view.findViewById(R.id.btn_sure);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText("确定删除此评论？");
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
                Delat_PL(id);
                dialogssss.dismiss();
            }
        });
    }

    /**
     * Removes one comment by its id. On success it clears the list, resets page to 1, refetches
     * comments and reloads the header so the comment count updates.
     */
    private void Delat_PL(int id) {
        LoadingDialog dialog = new LoadingDialog(Activity_home_xq.this);
        dialog.show();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("token", token);
        LogUtil.e("AAA", "params=====" + params.keySet());
        OkHttpUtils.sendRequest("https://app.example/index/Wenan/delete_comment", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        IOSToast.showFail(Activity_home_xq.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                if (Activity_home_xq.this != null && !Activity_home_xq.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                if (code.equals("1")) {
                                    PlBean.clear();
                                    adapter_home_xq.notifyDataSetChanged();
                                    page = 1;
                                    Pllb();
                                    All();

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
     * 将状态栏字体颜色修改为黑色
     */
    private void setLightMode() {
        // On API 23 and up, makes the window draw a white status bar with dark icons. Unlike
        // setStatusBar it clears the translucent flag and sets only the light-status-bar flag,
        // replacing any other system UI visibility flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void registerReceiver() {
        //实例化广播监听
        broadcastReceiver = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        // Only the "Guanzhu" action is delivered here; the broadcasts this screen sends itself
        // ("Delat_home", "HOME_LIST") use other actions.
        intentFilter.addAction("Guanzhu");
        broadcastReceiver.registerReceiver(mAdDownLoadReceiver, intentFilter);

    }

    /**
     * Reloads the header when a "Guanzhu" broadcast carries Gz equal to "yes"; a missing or
     * different extra is ignored.
     */
    private BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String Gz = intent.getStringExtra("Gz");
            if (Gz != null && Gz.equals("yes")) {
                All();
            }
        }
    };

    //取消注册广播
    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate, so no broadcast reaches this screen
        // after it is destroyed.
        super.onDestroy();
        broadcastReceiver.unregisterReceiver(mAdDownLoadReceiver);
    }
}
