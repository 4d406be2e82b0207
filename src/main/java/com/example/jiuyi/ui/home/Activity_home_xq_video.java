/*
 * Shows one post's detail screen: a looping video, the author header, counters, like, favorite and
 * follow toggles, plus share, report, blacklist, delete and comment actions. onCreate reads the
 * login token and the post id, wires the views, then calls All(1). All's response fills the
 * header, installs every click listener that needs post data and, on that first call only, starts
 * the video. Each action posts form data through OkHttpUtils. When the response's "code" is "1",
 * it refreshes by calling All(2) or reloads the comment list, and some actions also send a local
 * broadcast to other screens. Comment pages build up in the shared PlBean list, which the comment
 * popup's adapter displays page by page as the page counter advances.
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
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LoadingView;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.StretchyTextView_video;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.salient.artplayer.MediaPlayerManager;
import org.salient.artplayer.VideoView;
import org.salient.artplayer.exo.ExoPlayer;

/**
 * Lifecycle pairing matters here: onCreate registers the local receiver and All(1) starts the
 * progress loop. onDestroy undoes both and releases the player, and onPause only pauses playback.
 */
public class Activity_home_xq_video extends BaseActivity {

    /**
     * Rebuilt each time the comment popup opens. Dianzan with type 2, Tjpl and Delat_PL call
     * notifyDataSetChanged on it. Every path that reaches them starts inside that popup, so the
     * adapter is already set by then.
     */
    private Adapter_Home_xq adapter_home_xq;
    /**
     * Backing list for the comment adapter. Pllb appends each page here. Every reload path clears
     * it and sets page back to 1 before requesting again, so earlier pages never appear twice.
     */
    private List<HomePjBean.DataBean.WenanCommentBean> PlBean = new ArrayList<>();
    private SharedPreferences sharedPreferences;
    /**
     * Login token read once in onCreate from the "isloading" preferences. It is the empty string
     * when nothing was stored, and it is sent unchanged with every request.
     */
    private String token;
    /**
     * One-based page number for the next Pllb request. dialog_pl resets it to 1, and each
     * load-more increments it before requesting. Opening the popup loads page 1, and the third
     * swipe up then requests page 4.
     */
    private int page = 1;
    /**
     * Reply input popup. Each showPopupWindow call replaces it, and its send button dismisses the
     * current one.
     */
    private PopupWindow mPopWindow;
    /**
     * refresh and relat_no belong to the comment popup and are reassigned each time dialog_pl
     * inflates it. Pllb toggles relat_no on whichever popup was opened last.
     */
    private SmartRefreshLayout refresh;
    private RelativeLayout relat_no;
    /**
     * id is the post id string from the launching intent. It is sent as "id" for the detail and
     * delete requests and as "lt_id" for the comment list. Pj_Num is the comment count copied from
     * the latest detail response for the popup header.
     */
    private String id, Pj_Num;
    /**
     * Message code for the progress polling loop run by UIhandle.
     */
    public static final int UPDATE_UI = 1;
    /**
     * Holds the LocalBroadcastManager instance rather than a receiver, so onDestroy can unregister
     * from the same manager that registerReceiver used.
     */
    private LocalBroadcastManager broadcastReceiver;
    private StretchyTextView_video moreText;
    private CheckBox check_gz, checkbox, checkbox_sc;
    private TextView tv_sendmessage, tv_number_xx, tv_number_sc, tv_number_dz;
    private TextView tv_leixing, tv_name;
    private ImageView img_tx;
    private SeekBar videobBar;
    private ImageView img_bf, img_zanting;
    private LinearLayout linner_gengduo_pj;
    private VideoView Video_particulars_play;
    private RelativeLayout realt_fx, relat_back, relat_qt;
    private LoadingView loadingView;

    /**
     * Polling loop for the seek bar. Each UPDATE_UI message reads the playback position and
     * duration in milliseconds from the player manager, writes them to the bar, and reposts itself
     * 500 ms later. The loop keeps going until onDestroy removes the pending messages. At 12000 of
     * 60000 ms, for example, the bar sits one fifth of the way along.
     */
    private Handler UIhandle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case UPDATE_UI:
                    // The long values are cast to int, which holds milliseconds up to about 24.8
                    // days, far beyond any clip length.
                    int currentPosition = (int) MediaPlayerManager.instance().getCurrentPositionWhenPlaying();
                    int duration = (int) MediaPlayerManager.instance().getDuration();
                    videobBar.setProgress(currentPosition);
                    videobBar.setMax(duration);
                    UIhandle.sendEmptyMessageDelayed(UPDATE_UI,500);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_xq_video);
        sharedPreferences = getSharedPreferences("isloading", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        // The launching intent must carry extras. Their "id" string identifies the post in every
        // request this screen makes.
        id = getIntent().getExtras().getString("id");
        // Views must be found before btn attaches listeners to them. All runs after both so its
        // response callback can fill the views and replace listeners.
        findId();
        btn();
        All(1);
        registerReceiver();
    }

    private void findId() {
        relat_qt = (RelativeLayout) findViewById(R.id.relat_qt);
        tv_sendmessage = (TextView) findViewById(R.id.tv_sendmessage);
        check_gz = (CheckBox) findViewById(R.id.check_gz);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        checkbox_sc = (CheckBox) findViewById(R.id.checkbox_sc);
        tv_number_xx = (TextView) findViewById(R.id.tv_number_xx);
        tv_number_sc = (TextView) findViewById(R.id.tv_number_sc);
        tv_number_dz = (TextView) findViewById(R.id.tv_number_dz);
        tv_leixing = (TextView) findViewById(R.id.tv_leixing);
        tv_name = (TextView) findViewById(R.id.tv_name);
        img_tx = (ImageView) findViewById(R.id.img_tx);
        moreText = (StretchyTextView_video) findViewById(R.id.moreText);
        videobBar = (SeekBar) findViewById(R.id.seekBarPlayProgress);
        // The bar only displays progress. Disabling it stops the user from dragging it, and
        // UIhandle alone moves it.
        videobBar.setEnabled(false);
        img_bf = (ImageView) findViewById(R.id.img_bf);
        img_zanting = (ImageView) findViewById(R.id.img_zanting);
        linner_gengduo_pj = (LinearLayout) findViewById(R.id.linner_gengduo_pj);
        Video_particulars_play = (VideoView) findViewById(R.id.Video_particulars_play);
        realt_fx = (RelativeLayout) findViewById(R.id.realt_fx);
        relat_back = (RelativeLayout) findViewById(R.id.relat_back);
        // Collapses the post text to three lines until it is expanded.
        moreText.setMaxLineCount(3);
    }

    private void btn() {
        // The pause icon pauses playback and swaps itself for the play icon, which then stays
        // visible until playback resumes.
        img_zanting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayerManager.instance().pause();
                img_zanting.setVisibility(View.GONE);
                img_bf.setVisibility(View.VISIBLE);
            }
        });
        // The play icon starts playback and shows the pause icon, then hides it again after 1000
        // ms. The Timer task runs on a background thread, so it hops to the UI thread before
        // touching the view.
        img_bf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayerManager.instance().start();
                img_zanting.setVisibility(View.VISIBLE);
                img_bf.setVisibility(View.GONE);

                Timer timer=new Timer();
                TimerTask timerTask=new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                img_zanting.setVisibility(View.GONE);
                            }
                        });
                    }
                };
                timer.schedule(timerTask,1000);
            }
        });
        // Tapping the video toggles playback based on the manager's current state. Pausing leaves
        // the play icon showing. Resuming flashes the pause icon for one second, the same way the
        // play icon does.
        Video_particulars_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("AAA","当前位置==="+MediaPlayerManager.instance().getCurrentPositionWhenPlaying()+"总时长"+MediaPlayerManager.instance().getDuration());
                if (MediaPlayerManager.instance().isPlaying()){
                    MediaPlayerManager.instance().pause();
                    img_zanting.setVisibility(View.GONE);
                    img_bf.setVisibility(View.VISIBLE);
                    LogUtil.e("AAA","运行暂停");
                }else {
                    LogUtil.e("AAA","运行播放");
                    MediaPlayerManager.instance().start();
                    img_zanting.setVisibility(View.VISIBLE);
                    img_bf.setVisibility(View.GONE);
                    Timer timer=new Timer();
                    TimerTask timerTask=new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    img_zanting.setVisibility(View.GONE);
                                }
                            });
                        }
                    };
                    timer.schedule(timerTask,1000);
                }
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
     * 底部弹框
     */
    private void dialog(String url, String title, int is_own, int user_id, int id, String pic, String content) {
        // Starts downloading the image at the same pic path the header shows, to use as the share
        // thumbnail. The sheet opens at once without waiting, so the share handlers attach the
        // image only if the field is non-null when they are tapped.
        returnBitMap("http://api.example/" + pic);
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_activity_home, null);
        RelativeLayout relat_wehcar = inflate.findViewById(R.id.relat_wehcar);
        RelativeLayout relat_qq = inflate.findViewById(R.id.relat_qq);
        LinearLayout linner_lahei = inflate.findViewById(R.id.linner_lrhmd);
        LinearLayout linner_jb = inflate.findViewById(R.id.linner_jbct);
        TextView sahnchu = inflate.findViewById(R.id.tv_sahnchu);
        TextView quxiao = inflate.findViewById(R.id.tv_quxiao);
        // Full-width sheet sized to its content. A background drawable together with
        // setOutsideTouchable lets a tap outside the sheet dismiss it.
        PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Drawable d = getResources().getDrawable(android.R.color.transparent);
        popupWindow.setBackgroundDrawable(d);
        popupWindow.setOutsideTouchable(true);
        View parent = LayoutInflater.from(this).inflate(R.layout.activity_home, null);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // When is_own is 1 only the delete entry is offered. Any other value hides delete and
        // shows report and blacklist instead.
        if (is_own == 1) {
            sahnchu.setVisibility(View.VISIBLE);
            linner_jb.setVisibility(View.GONE);
            linner_lahei.setVisibility(View.GONE);
        } else {
            sahnchu.setVisibility(View.GONE);
            linner_jb.setVisibility(View.VISIBLE);
            linner_lahei.setVisibility(View.VISIBLE);
            // Report opens Activity_jb with the author's user id, the post id (the id parameter,
            // which shadows the field here) and type 1, then closes the sheet.
            linner_jb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Activity_home_xq_video.this, Activity_jb.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("bei_user_id", user_id);
                    bundle.putInt("lt_id", id);
                    bundle.putInt("type", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            });
            // Blacklist closes the sheet first, then asks for confirmation before any request is
            // sent.
            linner_lahei.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    dialogs(user_id);
                }
            });
        }
        // Dims the activity window to half opacity while the sheet is up. The same params object
        // is set back to full opacity in the dismiss listener, which also covers taps outside. The
        // buttons set it back before dismissing as well.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        sahnchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                params.alpha = 1f;
                Activity_home_xq_video.this.getWindow().setAttributes(params);
                popupWindow.dismiss();
                dialog_Delat();
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                params.alpha = 1f;
                Activity_home_xq_video.this.getWindow().setAttributes(params);
                popupWindow.dismiss();
            }
        });
        // Shares the post as a webpage to the Wechat.Name platform, using the detail's title,
        // content and jump url. Results of the share are only logged.
        relat_wehcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareParams shareParams = new ShareParams();
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                shareParams.setTitle(title);
                shareParams.setText(content);
                shareParams.setUrl(url);
                if (bitmap != null) {
                    shareParams.setImageData(bitmap);
                }
                JShareInterface.share(Wechat.Name, shareParams, new PlatActionListener() {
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
        // Same share as the other button but sent to WechatMoments.Name, with identical parameters
        // and logging.
        relat_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareParams shareParams = new ShareParams();
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                shareParams.setTitle(title);
                shareParams.setText(content);
                shareParams.setUrl(url);
                if (bitmap != null) {
                    shareParams.setImageData(bitmap);
                }
                JShareInterface.share(WechatMoments.Name, shareParams, new PlatActionListener() {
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

    /**
     * Confirmation dialog for blacklisting a user. Only the confirm button calls Lahei. Cancel,
     * back or a tap outside just closes it, because the builder is cancelable.
     */
    private void dialogs(int bei_user_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        View view = View.inflate(this, R.layout.dialog_tcdl, null);
        builder.setView(view);
        builder.setCancelable(true);
        RelativeLayout btn_sure = view.findViewById(R.id.btn_sure);
        RelativeLayout btn_qx = view.findViewById(R.id.btn_qx);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText("确定拉入黑名单");
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        btn_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Lahei(bei_user_id);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Sends the token and the target user id. On code "1" it shows success, broadcasts "HOME_LIST"
     * with HOME set to "yes" so listening screens can reload, and closes this screen. Any other
     * code shows nothing, and a network failure shows a warning.
     */
    private void Lahei(int bei_user_id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("bei_user_id", bei_user_id);
        OkHttpUtils.sendRequest("https://api.example/index/Index/lahei", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Activity_home_xq_video.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                LogUtil.e("AAA", "举报======" + response);
                // The response can arrive after the user has left. UI work is skipped once the
                // activity is finishing so it does not touch a closing window.
                if (Activity_home_xq_video.this != null && !Activity_home_xq_video.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("code").equals("1")) {
                                    IOSToast.showSucceed(Activity_home_xq_video.this, "拉黑成功");
                                    Intent intent = new Intent("HOME_LIST");
                                    intent.putExtra("HOME", "yes");
                                    LocalBroadcastManager.getInstance(Activity_home_xq_video.this).sendBroadcast(intent);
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
     * 底部弹框
     */
    private void dialog_pl(int id, String nickname, int type) {
        // Opens the bottom comment sheet. id, nickname and type are the target that the sheet's
        // own send field replies to. All passes the post id, the author nickname and 1.
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_activity_video, null);
        ImageView img_quxiao = inflate.findViewById(R.id.img_quxiao);
        TextView tv_sendmessage = inflate.findViewById(R.id.tv_sendmessage);
        RecyclerView recy_all = inflate.findViewById(R.id.recy_all);
        TextView tv_number = inflate.findViewById(R.id.tv_number);
        refresh = inflate.findViewById(R.id.refresh);
        relat_no = inflate.findViewById(R.id.relat_no);
        // Pj_Num is always set before this runs, because the only listeners that open this sheet
        // are installed by All after it stores the count.
        tv_number.setText("共" + Pj_Num + "条评论");
        PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Drawable d = getResources().getDrawable(android.R.color.transparent);
        popupWindow.setBackgroundDrawable(d);
        popupWindow.setOutsideTouchable(true);
        View parent = LayoutInflater.from(this).inflate(R.layout.activity_home, null);
        popupWindow.setAnimationStyle(R.style.AnimationFromButtom);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        // Each opening builds a new adapter over the same shared PlBean list, which is why the
        // list is cleared below before loading.
        adapter_home_xq = new Adapter_Home_xq(this, PlBean);
        // A one-column staggered grid acts as a plain vertical list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, LinearLayout.VERTICAL);
        recy_all.setLayoutManager(layoutManager);
        recy_all.setAdapter(adapter_home_xq);
        recy_all.setNestedScrollingEnabled(false);
        // Liking a comment calls Dianzan with type 2. Tapping a comment whose is_own is 0 opens
        // the reply input directly. Any other value opens the action sheet, which has reply, copy
        // and delete.
        adapter_home_xq.setCallBackListener(new Adapter_Home_xq.CallBackListener() {
            @Override
            public void OnCheckListion(int list_id) {
                Dianzan(list_id, 2);
            }

            @Override
            public void OnPl(int comment_id, String comment_name, int comment_type, int is_own, String content, int user_id) {
                if (is_own == 0) {
                    showPopupWindow(comment_id, comment_name, comment_type);
                } else {
                    dialog_pjzj(content, is_own, user_id, comment_id, comment_type, comment_name);
                }
            }
        });
        // Reset before the first load so reopening the sheet starts again from page 1 instead of
        // appending duplicates.
        page = 1;
        PlBean.clear();
        Pllb();
        // Pull-down refresh is turned off, so only load-more at the bottom triggers requests.
        refresh.setEnableRefresh(false);
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advances the page before requesting it. finishLoadMore(2000) ends the footer
                // animation after a fixed 2000 ms, independent of when the response arrives.
                page++;
                Pllb();
                refreshLayout.finishLoadMore(2000);
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        img_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                params.alpha = 1f;
                Activity_home_xq_video.this.getWindow().setAttributes(params);
                popupWindow.dismiss();
            }
        });
        // The sheet's own input replies to the post-level target passed into dialog_pl, not to any
        // single comment.
        tv_sendmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(id, nickname, type);
            }
        });
    }

    /**
     * Action sheet for a comment. The title shows the comment text. id is the comment id and type
     * is its comment type, both used for replying and deleting.
     */
    private void dialog_pjzj(String content, int is_own, int user_id, int id, int type, String name) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_activity_home_zj, null);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        TextView tv_hf = inflate.findViewById(R.id.tv_hf);
        TextView tv_fz = inflate.findViewById(R.id.tv_fz);
        TextView tv_sc = inflate.findViewById(R.id.tv_sc);
        TextView tv_quxiao = inflate.findViewById(R.id.tv_quxiao);
        PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Drawable d = getResources().getDrawable(android.R.color.transparent);
        popupWindow.setBackgroundDrawable(d);
        popupWindow.setOutsideTouchable(true);
        View parent = LayoutInflater.from(this).inflate(R.layout.activity_home, null);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        tv_title.setText(content);
        // Reply closes this sheet and opens the input popup aimed at this comment, with its author
        // name as the hint.
        tv_hf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                params.alpha = 1f;
                Activity_home_xq_video.this.getWindow().setAttributes(params);
                popupWindow.dismiss();
                showPopupWindow(id, name, type);
            }
        });
        // Copy hands tv_title, which holds the comment text, to CopyButtonLibrary and calls its
        // init, then closes the sheet.
        tv_fz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CopyButtonLibrary copyBtnLib;
                copyBtnLib = new CopyButtonLibrary(getApplicationContext(), tv_title);
                copyBtnLib.init();
                params.alpha = 1f;
                Activity_home_xq_video.this.getWindow().setAttributes(params);
                popupWindow.dismiss();
            }
        });
        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                params.alpha = 1f;
                Activity_home_xq_video.this.getWindow().setAttributes(params);
                popupWindow.dismiss();
            }
        });
        // Delete closes the sheet and asks for confirmation before Delat_PL sends anything.
        tv_sc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                params.alpha = 1f;
                Activity_home_xq_video.this.getWindow().setAttributes(params);
                popupWindow.dismiss();
                dialog_DelatPl(id);
            }
        });
    }

    /**
     * 分享
     */

    Bitmap bitmap;

    /**
     * Downloads the image on a new thread and stores the decoded result in the bitmap field. The
     * method returns the field as it stands when the call returns, before the download has run.
     * dialog ignores that return value, and the share handlers read the field later. On an
     * IOException the field keeps its old value. decodeStream yields null for data it cannot
     * decode, and the share handlers' null check covers that.
     */
    public Bitmap returnBitMap(final String url) {
        new Thread(new Runnable() {//开启线程下载图片
            @Override
            public void run() {//子线程
                URL imgUrl = null;

                LogUtil.e("AAA", "url===" + url);
                try {
                    imgUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        return bitmap;
    }

    /**
     * 　　* POPUPWINDOW.
     * 　　* 弹出输入框，发送信息
     *
     */
    private void showPopupWindow(int target_id, String name, int type) {
        // Reply input popup. target_id and type are passed on to Tjpl, and name only chooses the
        // hint text.
        View inflate = LayoutInflater.from(this).inflate(R.layout.popuwindow_pl_home, null);
        // The focusable constructor flag lets the EditText inside the popup receive keyboard
        // input.
        mPopWindow = new PopupWindow(inflate, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(inflate);
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Brings up the soft keyboard. SOFT_INPUT_ADJUST_RESIZE makes the popup resize so the
        // input stays above the keyboard.
        imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        EditText et_sendmessage = (EditText) inflate.findViewById(R.id.et_sendmessage);
        et_sendmessage.setFocusable(true);
        et_sendmessage.setFocusableInTouchMode(true);
        et_sendmessage.requestFocus();
        // An empty name gets the generic prompt. Otherwise the hint is the reply prefix followed
        // by the name.
        if (name.equals("")) {
            et_sendmessage.setHint("说点什么吧，万一火了呢 ");
        } else {
            et_sendmessage.setHint("回复 " + name);
        }
        TextView btn_send = (TextView) inflate.findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read, then the popup and keyboard close before validation. Only an
                // exactly empty string is rejected with a warning, and any other text goes to
                // Tjpl.
                String content = et_sendmessage.getText().toString();
                mPopWindow.dismiss();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (content.equals("")) {
                    IOSToast.showWarn(Activity_home_xq_video.this, "请填写评价");
                } else {
                    Tjpl(content, target_id, type);
                }
            }
        });
        mPopWindow.setFocusable(true);
        // The popup is anchored at the bottom using a view inflated from the activity_main layout.
        View parent = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        mPopWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Loads the post detail and rebinds the screen. With t set to 1 (only from onCreate) it also
     * sets up the ExoPlayer, turns on looping, starts the video and starts the progress loop. With
     * t set to 2 (after follow, like, favorite, a new comment, a deleted comment or a follow
     * broadcast) it rebinds the header and listeners and leaves playback alone. The loading dialog
     * is dismissed on both failure and response.
     */
    private void All(int t) {
        LoadingDialog dialog = new LoadingDialog(Activity_home_xq_video.this);
        dialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("token", token);
        OkHttpUtils.sendRequest("https://api.example/index/Wenan/wenan_detail", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        IOSToast.showWarn(Activity_home_xq_video.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                if (Activity_home_xq_video.this != null && !Activity_home_xq_video.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only code "1" is parsed into HomeVideBean. Any other code leaves
                                // the screen as it was, and malformed JSON is only printed.
                                if (jsonObject.getString("code").equals("1")) {
                                    Gson gson = new Gson();
                                    HomeVideBean bean = gson.fromJson(response, HomeVideBean.class);
                                    moreText.setContent(bean.getData().getWenan_news().getContent());
                                    Glide.with(Activity_home_xq_video.this)
                                            .load("http://api.example/" + bean.getData().getWenan_news().getPic())
                                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                            .into(img_tx);
                                    tv_name.setText(bean.getData().getWenan_news().getNickname());
                                    tv_leixing.setText(bean.getData().getWenan_news().getCat_name());
                                    tv_number_dz.setText(bean.getData().getWenan_news().getDianzan_count());
                                    tv_number_sc.setText(bean.getData().getWenan_news().getShoucang_count());
                                    tv_number_xx.setText(bean.getData().getWenan_news().getComment_count());
                                    // Keeps the comment count for the comment sheet header, so it
                                    // stays current after each All(2).
                                    Pj_Num = bean.getData().getWenan_news().getComment_count();
                                    // Listeners are recreated on every call and capture the latest
                                    // bean, so a later All(2) replaces them with fresh ids and
                                    // values.
                                    realt_fx.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog(bean.getData().getWenan_news().getTiaozhuan_url(),
                                                    bean.getData().getWenan_news().getTitle(),
                                                    bean.getData().getWenan_news().getIs_own(),
                                                    bean.getData().getWenan_news().getUser_id(),
                                                    bean.getData().getWenan_news().getId(),
                                                    bean.getData().getWenan_news().getPic(),
                                                    bean.getData().getWenan_news().getContent());
                                        }
                                    });
                                    // The follow box shows only when is_own is 0. Any other value
                                    // hides it.
                                    if (bean.getData().getWenan_news().getIs_own() == 0) {
                                        check_gz.setVisibility(View.VISIBLE);
                                    } else {
                                        check_gz.setVisibility(View.GONE);
                                    }
                                    // A user id of 0 marks a platform post. Tapping the header
                                    // then shows a warning instead of opening a profile.
                                    if (bean.getData().getWenan_news().getUser_id() == 0) {
                                        relat_qt.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                IOSToast.showWarn(Activity_home_xq_video.this, "该信息为平台发布信息,无法查看主页");
                                            }
                                        });
                                    } else {
                                        relat_qt.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(Activity_home_xq_video.this, person_grzy.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("user_id", bean.getData().getWenan_news().getUser_id());
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                    // Both entry points open the comment sheet aimed at this post
                                    // with comment type 1.
                                    linner_gengduo_pj.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog_pl(bean.getData().getWenan_news().getId(), bean.getData().getWenan_news().getNickname(), 1);
                                        }
                                    });
                                    tv_sendmessage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog_pl(bean.getData().getWenan_news().getId(), bean.getData().getWenan_news().getNickname(), 1);
                                        }
                                    });

                                    // These three toggles mirror the server's state. A click flips
                                    // a box locally first, and the value from the next successful
                                    // All(2) overwrites it.
                                    if (bean.getData().getWenan_news().getIs_guanzhu() == 0) {
                                        check_gz.setChecked(false);
                                        check_gz.setText("关注");
                                    } else {
                                        check_gz.setChecked(true);
                                        check_gz.setText("已关注");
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
                                    check_gz.setOnClickListener(new View.OnClickListener() {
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

                                    // Logs the first media path when the list has any entries.
                                    if (bean.getData().getWenan_news().getImage().size() != 0) {
                                        LogUtil.e("AAA", "MediaPlayerManager.instance().isPlaying()=http://api.example/" + bean.getData().getWenan_news().getImage().get(0));
                                    }
                                    // The player is configured only on the first load. The first
                                    // entry of the image list is played as the video. When that
                                    // list is empty, nothing is played and the polling loop never
                                    // starts.
                                    if (t == 1) {
                                        //初始化播放器
                                        MediaPlayerManager.instance().setMediaPlayer(new ExoPlayer(Activity_home_xq_video.this));
                                        MediaPlayerManager.instance().setLooping(true);
                                        if(bean.getData().getWenan_news().getImage().size()!=0){
                                            Video_particulars_play.setUp("http://api.example/" + bean.getData().getWenan_news().getImage().get(0));
                                            Video_particulars_play.start();
                                            UIhandle.sendEmptyMessage(UPDATE_UI);
                                        }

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
     * 　　* 关注
     *
     */
    private void Guanzhu(int to_user_id) {
        // Sends the target user id. On code "1" it calls All(2) so the follow box and its text
        // come back from the server. It shows no message on success.
        LoadingDialog dialog = new LoadingDialog(Activity_home_xq_video.this);
        dialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("to_user_id", to_user_id);
        params.put("token", token);
        OkHttpUtils.sendRequest("https://api.example/index/Wenan/add_guanzhu", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        IOSToast.showWarn(Activity_home_xq_video.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                LogUtil.e("AAA", "论坛=====" + response);
                if (Activity_home_xq_video.this != null && !Activity_home_xq_video.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("code").equals("1")) {
                                    All(2);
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
     * 　　* 点赞、评论点赞
     *
     */
    private void Dianzan(int list_id, int type) {
        // type 1 likes the post itself, with list_id as the post id. type 2 likes a comment, with
        // list_id as the comment id taken from the adapter callback.
        LoadingDialog dialog = new LoadingDialog(Activity_home_xq_video.this);
        dialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("list_id", list_id);
        params.put("token", token);
        params.put("type", type);
        OkHttpUtils.sendRequest("https://api.example/index/Wenan/add_dianzan", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        IOSToast.showWarn(Activity_home_xq_video.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                LogUtil.e("AAA", "论坛=====" + response);
                if (Activity_home_xq_video.this != null && !Activity_home_xq_video.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("code").equals("1")) {
                                    // A post like reloads the detail and broadcasts "Delat_home"
                                    // with Delat set to "yes" for listening screens. Any other
                                    // type sets page back to 1, empties the list and notifies the
                                    // adapter before Pllb, so the old comments disappear while the
                                    // fresh first page loads.
                                    if (type == 1) {
                                        All(2);
                                        Intent intent = new Intent("Delat_home");
                                        intent.putExtra("Delat", "yes");
                                        LocalBroadcastManager.getInstance(Activity_home_xq_video.this).sendBroadcast(intent);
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
     * 　　* 收藏
     *
     */
    private void Shoucang(int wa_id) {
        // Sends the post id as wa_id. On code "1" it calls All(2) to pick up the new favorite
        // state and count.
        LoadingDialog dialog = new LoadingDialog(Activity_home_xq_video.this);
        dialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("wa_id", wa_id);
        params.put("token", token);
        OkHttpUtils.sendRequest("https://api.example/index/Wenan/add_shoucang", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        IOSToast.showWarn(Activity_home_xq_video.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                LogUtil.e("AAA", "论坛=====" + response);
                if (Activity_home_xq_video.this != null && !Activity_home_xq_video.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("code").equals("1")) {
                                    All(2);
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
     * 　　* 评论列表
     *
     */
    private void Pllb() {
        // Requests the current page of comments for the post id and appends it to PlBean. There is
        // no loading dialog because it runs behind the comment sheet, which shows its own footer.
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("lt_id", id);
        params.put("token", token);

        LogUtil.e("AAA","params=====page="+page+", lt_id="+id);
        OkHttpUtils.sendRequest("https://api.example/index/Wenan/wenan_comment_list", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Activity_home_xq_video.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                LogUtil.e("AAA", "评论列表========" + response);
                if (Activity_home_xq_video.this != null && !Activity_home_xq_video.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("code").equals("1")) {
                                    Gson gson = new Gson();
                                    HomePjBean bean = gson.fromJson(response, HomePjBean.class);
                                    // An all_page of 0 shows the empty placeholder and appends
                                    // nothing. Otherwise the placeholder is hidden and the page's
                                    // comments are appended whatever the page number.
                                    if (bean.getData().getAll_page() == 0) {
                                        relat_no.setVisibility(View.VISIBLE);
                                    } else {
                                        relat_no.setVisibility(View.GONE);
                                        PlBean.addAll(bean.getData().getWenan_comment());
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
     * 　　* 提交评论
     *
     */
    private void Tjpl(String content, int target_id, int type) {
        // Sends the text with a target id and type. Post-level sends pass the post id with type 1.
        // Comment replies pass the comment id and the comment type from the adapter.
        LoadingDialog dialog = new LoadingDialog(Activity_home_xq_video.this);
        dialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("content", content); //内容
        params.put("token", token);
        params.put("type", type);
        params.put("lt_id", target_id);
        LogUtil.e("AAA", "params=================content=" + content + ", type=" + type + ", lt_id=" + target_id);
        OkHttpUtils.sendRequest("https://api.example/index/Wenan/add_wenan_comment", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        IOSToast.showWarn(Activity_home_xq_video.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                dialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("AAA", "Zan: " + response);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // On code "1" it shows the server's msg, refreshes the detail for the
                            // new count, reloads comments from page 1 and broadcasts "Delat_home".
                            // Any other code shows msg as a warning. A response missing "msg"
                            // throws JSONException, and then nothing is shown.
                            if (code.equals("1")) {
                                IOSToast.showSucceed(Activity_home_xq_video.this, msg);
                                All(2);
                                page = 1;
                                PlBean.clear();
                                adapter_home_xq.notifyDataSetChanged();
                                Pllb();
                                Intent intent = new Intent("Delat_home");
                                intent.putExtra("Delat", "yes");
                                LocalBroadcastManager.getInstance(Activity_home_xq_video.this).sendBroadcast(intent);
                            } else {
                                IOSToast.showWarn(Activity_home_xq_video.this, msg);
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
     * 　　* 删除
     *
     */
    private void Delat() {
        // Deletes this post by the activity's id. On code "1" it broadcasts "Delat_home" and
        // closes the screen. Other codes only dismiss the loading dialog.
        LoadingDialog dialog = new LoadingDialog(Activity_home_xq_video.this);
        dialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("token", token);
        LogUtil.e("AAA", "params=====id=" + id);
        OkHttpUtils.sendRequest("https://api.example/index/Wenan/delete_wenan", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        IOSToast.showWarn(Activity_home_xq_video.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                if (Activity_home_xq_video.this != null && !Activity_home_xq_video.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("code").equals("1")) {
                                    Intent intent = new Intent("Delat_home");
                                    intent.putExtra("Delat", "yes");
                                    LocalBroadcastManager.getInstance(Activity_home_xq_video.this).sendBroadcast(intent);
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
     * 　　* 删除评论
     *
     */
    private void Delat_PL(int id) {
        // Here id is the parameter, the comment id, which shadows the post id field. On success
        // the list is emptied and reloaded from page 1, and All(2) refreshes the comment count
        // shown in the header.
        LoadingDialog dialog = new LoadingDialog(Activity_home_xq_video.this);
        dialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("token", token);
        LogUtil.e("AAA", "params=====id=" + id);
        OkHttpUtils.sendRequest("https://api.example/index/Wenan/delete_comment", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        IOSToast.showWarn(Activity_home_xq_video.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                if (Activity_home_xq_video.this != null && !Activity_home_xq_video.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("code").equals("1")) {
                                    PlBean.clear();
                                    adapter_home_xq.notifyDataSetChanged();
                                    page=1;
                                    Pllb();
                                    All(2);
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
     * When the player manager consumes the back press, the activity stays open. Otherwise the
     * normal back behavior closes it.
     */
    @Override
    public void onBackPressed() {
        if (MediaPlayerManager.instance().backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Pauses playback whenever the screen leaves the foreground. It does not resume on return, so
     * the play icon is needed to restart.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MediaPlayerManager.instance().pause();
    }

    /**
     * Cleanup for the activity: the polling loop, the follow receiver and the player are all torn
     * down here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending message ends the 500 ms loop, so it stops querying the player
        // manager after the player is released.
        UIhandle.removeCallbacksAndMessages(null);
        // Unregisters from the same manager instance that registerReceiver stored.
        broadcastReceiver.unregisterReceiver(mAdDownLoadReceiver);
        MediaPlayerManager.instance().releasePlayerAndView(this);
    }

    /**
     * Confirmation for deleting the whole post. Only the confirm button calls Delat, and cancel or
     * back just closes the dialog.
     */
    private void dialog_Delat() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        View view = View.inflate(this, R.layout.dialog_tcdl, null);
        builder.setView(view);
        builder.setCancelable(true);
        RelativeLayout btn_sure = view.findViewById(R.id.btn_sure);
        RelativeLayout btn_qx = view.findViewById(R.id.btn_qx);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText("确定删除此信息？");
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        btn_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Delat();
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Confirmation for deleting one comment. id is the comment id, passed to Delat_PL only when
     * the user confirms.
     */
    private void dialog_DelatPl(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        View view = View.inflate(this, R.layout.dialog_tcdl, null);
        builder.setView(view);
        builder.setCancelable(true);
        RelativeLayout btn_sure = view.findViewById(R.id.btn_sure);
        RelativeLayout btn_qx = view.findViewById(R.id.btn_qx);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText("确定删除此评论？");
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        btn_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Delat_PL(id);
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Reacts to follow changes made elsewhere. Only an intent whose "Gz" extra equals "yes"
     * triggers All(2). A missing or different extra is ignored.
     */
    private BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String Gz = intent.getStringExtra("Gz");
            if (Gz != null && Gz.equals("yes")) {
                All(2);
            }
        }
    };

    /**
     * Registers mAdDownLoadReceiver for the "Guanzhu" action on the local broadcast manager and
     * keeps the manager so onDestroy can unregister it. onCreate calls this once.
     */
    private void registerReceiver() {
        //注册广播
        broadcastReceiver = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Guanzhu");
        broadcastReceiver.registerReceiver(mAdDownLoadReceiver, intentFilter);
    }
}
