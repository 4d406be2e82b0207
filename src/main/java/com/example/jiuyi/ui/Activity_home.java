/*
 * Shows the detail page of one news item fetched by the "id" intent extra. onCreate sends the
 * request in All(), then binds views in findID() and wires the back button in btn(). The response
 * handler runs on the UI thread: for code "1" it fills the title, loads the content into the
 * WebView, builds full image URLs, and switches to a banner (tid 1) or a video player (tid 2); for
 * code "1000" it clears the stored login state and opens the login screen. The first image URL is
 * downloaded on a background thread into the shared bitmap field, which the share popup from
 * dialog() attaches when it is non-null.
 */
package com.example.jiuyi.ui;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.ActivityHomeBean;
import com.example.jiuyi.loging.Loging_Mian;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.GlideImageLoader;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.ImageLoader;
import com.example.jiuyi.uitls.ImageLookActivity;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.google.gson.Gson;
import com.leaf.library.StatusBarUtil;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.ThumbViewInfo;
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

public class Activity_home extends BaseActivity {
    private TextView tv_title,tv_tl,tv_number;
    private JZVideoPlayerStandard videoplayer;
    private WebView web_introduction;
    private String img_titl;
    /**
     * Prepended to the wrapped content HTML before loading, so every element gets a 15px font and
     * 20px line height and paragraphs get a dark grey colour.
     */
    public static final String CSS_STYLE = "<style>* {font-size:15px;line-height:20px;}p {color:#333333;}</style>";
    private RelativeLayout relat_back,relat_fx;
    private List<ActivityHomeBean.DataBean.NewsBean> Data = new ArrayList<>();
    private Toolbar toolbar;
    private Banner bunner;
    private String id;
    /**
     * Written by the download thread started in returnBitMap() and read by both share handlers in
     * dialog(), which add it only when it is non-null.
     */
    Bitmap bitmap;
    private SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // This preferences file is cleared entirely when the server answers with code "1000".
        sharedPreferences = getSharedPreferences("isloading", Context.MODE_PRIVATE);
        // Requires the launching intent to carry an "id" string extra; All() sends it as the only
        // request parameter.
        id = getIntent().getExtras().getString("id");
        All();
        findID();
        btn();
    }
    private void findID() {
        relat_fx = (RelativeLayout)findViewById(R.id.relat_fx);
        tv_number = (TextView)findViewById(R.id.tv_number);
        web_introduction = (WebView)findViewById(R.id.web_introduction);
        tv_tl = (TextView)findViewById(R.id.tv_tl);
        videoplayer = (JZVideoPlayerStandard)findViewById(R.id.videoplayer);
        bunner = (Banner) findViewById(R.id.bunner);
        // Text zoom is fixed at 100 so the system font size does not override CSS_STYLE, while
        // wide viewport and overview mode fit the page to the view width.
        WebSettings wSet = web_introduction.getSettings();
        wSet.setTextZoom(100);
        wSet.setUseWideViewPort(true);
        wSet.setSupportZoom(true);//支持缩放
        wSet.setBuiltInZoomControls(true);//设置出现缩放工具
        wSet.setDisplayZoomControls(false);
        wSet.setLoadWithOverviewMode(true);
        tv_title = (TextView)findViewById(R.id.tv_title);
        relat_back = (RelativeLayout)findViewById(R.id.relat_back);
        tv_title.setText("返回");
        toolbar = (Toolbar)findViewById(R.id.toolbar);

        StatusBarUtil.setGradientColor(this , toolbar);

    }

    private void btn() {
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Holds the tid of the last successful response: 1 selects the image banner, 2 the video
     * player, and any other value hides both.
     */
    private int type;

    private void All() {
        HashMap<String, Object> params = new HashMap<>();//请求参数
        params.put("id",id);
        // The callback may arrive off the main thread, so both branches hop to the UI thread with
        // runOnUiThread before touching views.
        OkHttpUtils.sendRequest("https://news-host.example/index/Index/shouye_news_detail", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Activity_home.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                LogUtil.e("AAA", "数据====" + response);
                // The response is ignored once the activity is finishing, so views of a closing
                // screen are not updated.
                if (Activity_home.this != null && !Activity_home.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject1 = new JSONObject(response);
                                // Only codes "1" and "1000" are handled; any other code leaves the
                                // page unchanged, and a missing or non-string code throws
                                // JSONException, which is caught and printed below.
                                if (jsonObject1.getString("code").equals("1")) {
                                    final ActivityHomeBean data = new Gson().fromJson(response, ActivityHomeBean.class);
                                    tv_tl.setText(data.getData().getNews().getTitle());
                                    web_introduction.setBackgroundColor(Color.TRANSPARENT);
                                    type = data.getData().getNews().getTid(); //	模块ID（1、图片新闻；2、视频新闻）
                                    // getHtmlData wraps the body in a page with a viewport meta
                                    // tag and an image rule, and CSS_STYLE is then placed in front
                                    // of that whole string.
                                    String html = getHtmlData(data.getData().getNews().getContent());//富文本解析
                                    web_introduction.loadDataWithBaseURL(null, CSS_STYLE+"" + html, "text/html", "utf-8", null);//解析富文本
                                    img_titl = "";
                                    final List<String> imgs = new ArrayList<>();
                                    // Each relative path is prefixed with the server host. With
                                    // paths a, b and c, imgs holds three full URLs and img_titl
                                    // ends as the full URL of a. With an empty list, img_titl
                                    // stays "".
                                    if (data.getData().getNews().getImage().size() != 0) {
                                        for (int i = 0; i < data.getData().getNews().getImage().size(); i++) {
                                            String images = "http://news-host.example/" + data.getData().getNews().getImage().get(i);//要加载的网络图片
                                            img_titl = "http://news-host.example/" + data.getData().getNews().getImage().get(0);
                                            LogUtil.e("AAA", "imgs======" + images);
                                            imgs.add(images);
                                        }
                                    }
                                    //调用加载
                                    returnBitMap(img_titl);


                                    //分享
                                    relat_fx.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            dialog(data.getData().getNews().getTiaozhuan_url(),data.getData().getNews().getTitle());
                                        }
                                    });

                                    LogUtil.e("AAA","type==="+type);

                                    if(type==1){//图片

                                        // For example, a num of 5 yields the label "#图片  5/张".
                                        tv_number.setText("#图片  "+data.getData().getNews().getNum()+"/张");

                                        bunner.setVisibility(View.VISIBLE);
                                        videoplayer.setVisibility(View.GONE);
                                        //设置banner样式(显示圆形指示器)
                                        bunner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                                        //设置图片加载器(GlideImageLoader为自定义的图片加载器)
                                        bunner.setImageLoader(new GlideImageLoader());
                                        //设置图片网址或地址的集合
                                        bunner.setImages(imgs);
                                        //设置自动轮播，默认为true
                                        bunner.isAutoPlay(true);
                                        //设置轮播时间
                                        bunner.setDelayTime(3000);
                                        //设置指示器位置(指示器居右)
                                        bunner.setIndicatorGravity(BannerConfig.RIGHT);
                                        //banner设置方法全部调用完毕时最后调用
                                        bunner.start();

                                        bunner.setOnBannerListener(new OnBannerListener() {
                                            @Override
                                            public void OnBannerClick(int position) {

                                                // The preview loader is initialised on every click,
                                                // before GPreviewBuilder starts the preview
                                                // activity.
                                                ZoomMediaLoader.getInstance().init(new ImageLoader());
                                                // Every URL in imgs becomes one ThumbViewInfo with
                                                // empty bounds, and the clicked banner position
                                                // selects the image that opens first.
                                                ArrayList<ThumbViewInfo> list = new ArrayList<>();
                                                list.clear();
                                                for (int i = 0; i < imgs.size(); i++) {
                                                    Rect bounds = new Rect();
                                                    ThumbViewInfo info = new ThumbViewInfo(imgs.get(i));
                                                    info.setBounds(bounds);
                                                    list.add(info);
                                                }
                                                GPreviewBuilder.from(Activity_home.this)
                                                        .to(ImageLookActivity.class)
                                                        .setData(list)
                                                        .setCurrentIndex(position)
                                                        .setSingleFling(true)
                                                        .setType(GPreviewBuilder.IndicatorType.Number)
                                                        .start();
                                            }
                                        });

                                    }else if(type==2){//视屏
                                        tv_number.setText("#视频  ");

                                        bunner.setVisibility(View.GONE);
                                        videoplayer.setVisibility(View.VISIBLE);
                                        // For video items the first image path serves twice:
                                        // img_titl, built from it, is the thumbnail, and the same
                                        // path is the video source below.
                                        Glide.with(Activity_home.this).load(Activity_home.this.img_titl).into(videoplayer.thumbImageView);

                                        // Without any path the player shows only its visibility
                                        // change and no video is set up.
                                        if (data.getData().getNews().getImage().size() != 0) {
                                            //设置视频路径
                                            videoplayer.setUp("http://news-host.example/" + data.getData().getNews().getImage().get(0), JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");
                                        }
                                    }else {
                                        bunner.setVisibility(View.GONE);
                                        videoplayer.setVisibility(View.GONE);
                                    }

                                }else if(jsonObject1.getString("code").equals("1000")){
                                    // commit() writes the cleared preferences synchronously before
                                    // the login screen opens and the "Loging" broadcast with
                                    // loging=yes goes out to local receivers.
                                    sharedPreferences.edit().clear().commit();//清除sharedPreferences
                                    Intent intent = new Intent(Activity_home.this,Loging_Mian.class);
                                    startActivity(intent);
                                    Intent intent2=new Intent("Loging");//广播
                                    intent2.putExtra("loging","yes");
                                    LocalBroadcastManager.getInstance(Activity_home.this).sendBroadcast(intent2);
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
    public void onPause() {
        super.onPause();
        //停止视频播放
        JZVideoPlayerStandard.releaseAllVideos();
    }
    @Override
    public void onBackPressed() {
        // When the video player handles the back press itself, the activity stays open; otherwise
        // normal back handling finishes it.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }
    private String getHtmlData(String bodyHTML) {
        // The img rule caps images at the WebView width and keeps their aspect ratio;
        // user-scalable=no disables pinch zoom in the page.
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style>" + "</head>";
        return head + "<body>" + bodyHTML + "</body></html>";
    }
    /**
     * Builds and shows a bottom share popup for the given URL and title, dimming the window while
     * it is open.
     */
    private void dialog(final String Url, final String title) {//弹窗
        View view_share = LayoutInflater.from(this).inflate(R.layout.pop_activity_home, null);
        RelativeLayout relat_wehcar = (RelativeLayout) view_share.findViewById(R.id.relat_wehcar);//微信分享
        RelativeLayout relat_qq = (RelativeLayout) view_share.findViewById(R.id.relat_qq);//微信朋友圈分享
        TextView tv_quxiao = (TextView) view_share.findViewById(R.id.tv_quxiao);//取消分享
        // The popup spans the full screen width and is only as tall as its layout.
        final PopupWindow popupWindow = new PopupWindow(view_share, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);//参数为1.View 2.宽度 3.高度
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));//设置背景透明
        popupWindow.setOutsideTouchable(true);//触摸弹窗以外区域，弹窗关闭
        // A fresh inflation of the activity layout is passed as the anchor to showAtLocation,
        // which pins the popup to the bottom with no offset.
        View v = LayoutInflater.from(this).inflate(R.layout.activity_home, null);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);//弹窗位置设置
        //设置背景半透明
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
        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                params.alpha = 1f;
                getWindow().setAttributes(params);
                popupWindow.dismiss();
            }
        });
        relat_wehcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//微信
                // Shares a web page whose title is a fixed string, whose text is the news title
                // and whose link is the item's jump URL; the callbacks only log the outcome.
                ShareParams shareParams = new ShareParams();
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                shareParams.setTitle("久益");//标题
                shareParams.setText(title);//内容
                shareParams.setUrl(Url);//路径
                if(bitmap!=null){
                    shareParams.setImageData(bitmap);//图片
                }
                //设置回调监听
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
                // The popup closes as soon as the share request is handed to JShare, without
                // waiting for its callbacks.
                popupWindow.dismiss();
            }
        });
        relat_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//朋友圈
                // Builds the same parameters as the first share button but sends them to the
                // WechatMoments platform instead of Wechat.
                ShareParams shareParams = new ShareParams();
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                shareParams.setTitle("久益");//标题
                shareParams.setText(title);//内容
                shareParams.setUrl(Url);//路径
                if(bitmap!=null){
                    shareParams.setImageData(bitmap);//图片
                }
                //设置回调监听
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
     *
     * @param url 网络图片地址
     * @return Bitmap
     */
    public Bitmap returnBitMap(final String url){

        // Work runs on a new thread because opening an HTTP connection on the main thread is not
        // allowed; an unparsable or empty URL leaves myFileUrl null and the thread ends early.
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL myFileUrl = null;
                try {
                    myFileUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (myFileUrl == null) {
                    return;
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // The decoded image replaces the field when the stream is read; on IOException
                    // the exception is printed and bitmap keeps its previous value.
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // Returns the field as it is at call time, which does not wait for the thread just
        // started.
        return bitmap;
    }

}
