/*
 * Shows one forum notice's post and the comments under it, and lets the user comment on the post
 * or reply to a comment, with at most one picture. onCreate reads the saved token and the passed
 * NewsBean and fills the header. All() then fetches the post detail, which supplies the post id.
 * Fried() uses that id to page comments into PlBean, the list the adapter also renders. The
 * compose popup, onActivityResult, thered() and Tjpl() share the fields Type, data, mPopWindow and
 * the popup views. So a picture can only be attached after the popup is open, and its uploaded
 * string is sent with the next comment.
 */
package com.example.jiuyi.ui.person;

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
import com.example.jiuyi.adapter.Adapter_ht;
import com.example.jiuyi.bean.LunTanXqPlBean;
import com.example.jiuyi.bean.LunTanXxBean;
import com.example.jiuyi.bean.PersonLtxxBean;
import com.example.jiuyi.ui.luntan.Activity_luntan_xq;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.GlideEngine;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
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

public class Person_ltxx extends BaseActivity {
    private ImageView img_tx_pt,img_content,img_tp;
    private TextView tv_name, tv_pj,tv_sendmessage;
    private TextView tv_content;
    /**
     * Notice item passed in the launching intent under "Data"; its id keys the detail request and
     * its avatar, nickname and content fill the header.
     */
    private LunTanXxBean.DataBean.NewsBean Data;
    private RecyclerView recy_huati;
    private Toolbar toolbar;
    /**
     * Holds only the most recent popup, because each showPopupWindow call builds a new one;
     * onActivityResult sets its input mode, so a popup must have been shown first.
     */
    private PopupWindow mPopWindow;
   /**
    * Views inside the current popup, reassigned on every showPopupWindow call; onActivityResult
    * and the delete button act on whichever popup was opened last.
    */
   ImageView img_xz, img_xc,img_delat;
    private Adapter_ht adapter_ht;
    private RelativeLayout relat_back;
    /**
     * Page number sent by Fried; refresh resets it to 1 and load-more increments it before the
     * request.
     */
    private int currentPage = 1;
    private SmartRefreshLayout refreshLayout;
    /**
     * The same list instance is handed to Adapter_ht, so addAll or clear followed by
     * notifyDataSetChanged is all it takes to update the screen.
     */
    private List<LunTanXqPlBean.DataBean.LuntanNewsBean> PlBean = new ArrayList<>();
    /**
     * Post id taken from the detail response; it stays 0 until All() succeeds, so a comment list
     * request or a direct comment sent before then carries lt_id 0.
     */
    private int id;
    /**
     * String returned by the image upload, or "" when no picture is attached; send reads it,
     * appends a comma when non-empty, and resets it to "".
     */
    private String data = "";
    private SharedPreferences sharedPreferences;
    private String token;
    private List<LocalMedia> selectList = new ArrayList<>();
    RelativeLayout relat_tp;
    /**
     * Comment type sent to the server; set to 1 for a comment on the post, or to the value the
     * adapter passes for a reply, and read only when send is tapped.
     */
    private int Type;
    private LinearLayout linner_xq;
    /**
     * Order matters: Data must be read before findID(), which uses it for the header, and All()
     * runs last because its callback writes to the views found there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.perosn_ltxx);
        sharedPreferences = getSharedPreferences("isloading", Context.MODE_PRIVATE);
        // The token is empty when the "isloading" preferences hold none; it is sent as is to the
        // detail and comment requests.
        token = sharedPreferences.getString("token", "");
        Bundle bundle = getIntent().getExtras();
        Data = (LunTanXxBean.DataBean.NewsBean) bundle.getSerializable("Data");
        findID();
        btn();
        All();
    }

    private void findID() {
        img_tp = findViewById(R.id.img_tp);
        refreshLayout = findViewById(R.id.refreshLayout);
        tv_sendmessage = findViewById(R.id.tv_sendmessage);
        linner_xq = findViewById(R.id.linner_xq);
        recy_huati = findViewById(R.id.recy_huati);
        img_tx_pt = findViewById(R.id.img_tx_pt);
        tv_content = findViewById(R.id.tv_content);
        img_content = findViewById(R.id.img_content);
        toolbar = findViewById(R.id.toolbar);
        /**
         * 设置toolbar的状态栏
         */
        StatusBarUtil.setGradientColor(this, toolbar);
        tv_pj = findViewById(R.id.tv_pj);
        tv_name = findViewById(R.id.tv_name);
        relat_back = findViewById(R.id.relat_back);
        // Avatar URL is the server base plus the relative pic path, cropped to a circle.
        Glide.with(this)
                .load("http://forum-api.example/" + Data.getPic())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(img_tx_pt);
        tv_name.setText(Data.getNickname());
        tv_pj.setText(Data.getContent());
        // Adapter and page share PlBean, so the adapter needs no copy of the data.
        adapter_ht = new Adapter_ht(this, PlBean);
        // One span in vertical orientation gives a plain single-column list.
        StaggeredGridLayoutManager staggeredGridLayoutManager2 = new StaggeredGridLayoutManager(1, RecyclerView.VERTICAL);
        recy_huati.setLayoutManager(staggeredGridLayoutManager2);
        recy_huati.setAdapter(adapter_ht);
        recy_huati.setNestedScrollingEnabled(false);
        // A reply stores its type in the field rather than passing it on, because the send button
        // reads Type only at click time; the id and name go to the popup directly.
        adapter_ht.setCallBackListener(new Adapter_ht.CallBackListener() {
            @Override
            public void OnHfListion(int type, int id, String name) {
                Type = type;
                showPopupWindow(id, name);
            }

            @Override
            public void OnDelatListion(int id) {

            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // After clear() the size check is always true, so every refresh resets to page 1
                // and refetches it; finishRefresh(2000) ends the spinner after 2000 ms whether or
                // not the response has arrived.
                PlBean.clear();
                adapter_ht.notifyDataSetChanged();
                if (PlBean.size() == 0) {
                    currentPage = 1;
                    Fried();
                }
                refreshLayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page advances before the request and is not rolled back on failure, so after
                // page 1 a load-more asks for page 2, and a failed attempt means the next one asks
                // for page 3.
                currentPage = currentPage + 1;
                Fried();
                refreshLayout.finishLoadMore(2000);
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
        // A comment on the post itself uses type 1, the post id field and an empty name, so no
        // reply hint is set.
        tv_sendmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Type = 1;
                showPopupWindow(id, "");
            }
        });
        img_tp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked picture goes into the comment popup, so the popup opens first.
                Type = 1;
                showPopupWindow(id, "");
                PictureSelector.create(Person_ltxx.this)
                        .openGallery(PictureMimeType.ofImage())
                        .minSelectNum(1)// 最小选择数量
                        .maxSelectNum(1)
                        .previewImage(true)
                        .compress(true)// 是否压缩
                        .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });
    }
    public static final String CSS_STYLE = "<style>" + "* {font-size:15px;line-height:20px;}p {color:#222222;}"
            + "</style>";

    /**
     * Fetches the post behind the notice; the comment list cannot load until this answers, because
     * only this response carries the post id.
     */
    private void All() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", Data.getId());
        map.put("token", token);
        OkHttpUtils.sendRequest("https://forum-api.example/index/Index/get_luntan_comment_detail",
                map, new OkHttpUtils.MyCallBack() {
                    @Override
                    public void onFailure(IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                IOSToast.showWarn(Person_ltxx.this, "网络加载失败");
                            }
                        });
                    }

                    @Override
                    public void onResponse(String res) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.e("AAA", "run:评论 " + res);
                                    JSONObject jsonObject = new JSONObject(res);
                                    String code = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");
                                    if (code.equals("1")) {
                                        // Tells local receivers registered for "Person_ltxx" that
                                        // the detail was opened (extra Sx = "yes"); it is sent
                                        // only on code "1".
                                        Intent strIntent = new Intent("Person_ltxx");
                                        strIntent.putExtra("Sx", "yes");
                                        LocalBroadcastManager.getInstance(Person_ltxx.this).sendBroadcast(strIntent);
                                        Gson gson = new Gson();
                                        PersonLtxxBean data = gson.fromJson(res, PersonLtxxBean.class);
                                        tv_content.setText(data.getData().getLuntan_news().getContent());
                                        // The id is stored before Fried() is called because
                                        // Fried() reads the field; with currentPage still 1 this
                                        // is the first comment page.
                                        id = data.getData().getLuntan_news().getId();
                                        Fried();
                                        // Only the first image of the post is shown; with an empty
                                        // image list the picture view is hidden.
                                        if(data.getData().getLuntan_news().getImage().size() != 0){
                                            img_content.setVisibility(View.VISIBLE);
                                            RequestOptions requestOptions = new RequestOptions()
                                            .placeholder(R.mipmap.img_fb)
                                            .error(R.mipmap.img_fb);
                                            Glide.with(Person_ltxx.this)
                                                    .load("http://forum-api.example/"+data.getData().getLuntan_news().getImage().get(0))
                                                    .apply(requestOptions)
                                                    .into(img_content);
                                        }else {
                                            img_content.setVisibility(View.GONE);
                                        }
                                        // The listener captures this response's bean, so the
                                        // detail screen opens with the post fields as last
                                        // fetched.
                                        linner_xq.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(Person_ltxx.this, Activity_luntan_xq.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("id", data.getData().getLuntan_news().getId());
                                                bundle.putInt("user_id", data.getData().getLuntan_news().getUser_id());
                                                bundle.putString("content", data.getData().getLuntan_news().getContent());
                                                // The cast holds because Gson fills List fields with
                                                // an ArrayList by default.
                                                bundle.putStringArrayList("image", (ArrayList<String>) data.getData().getLuntan_news().getImage());
                                                bundle.putString("cat_name", data.getData().getLuntan_news().getCat_name());
                                                bundle.putString("add_time", data.getData().getLuntan_news().getAdd_time());
                                                bundle.putInt("type", data.getData().getLuntan_news().getType());
                                                bundle.putString("pic", data.getData().getLuntan_news().getPic() + "");
                                                bundle.putString("name", data.getData().getLuntan_news().getNickname());
                                                bundle.putInt("zhiding", data.getData().getLuntan_news().getIs_zd());
                                                bundle.putString("Is_own", data.getData().getLuntan_news().getIs_own());
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }
                                        });
                                    } else {
                                        IOSToast.showWarn(Person_ltxx.this, msg);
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
     * Requests one page of comments for the current post and appends it, so callers must clear
     * PlBean themselves when starting over, as the refresh listener does.
     */
    private void Fried() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", currentPage);
        map.put("lt_id", id);
        LogUtil.e("AAA", "id===========----------------------------------------" + id);
        OkHttpUtils.sendRequest("https://forum-api.example/index/Index/luntan_comment_list",
                map, new OkHttpUtils.MyCallBack() {
                    @Override
                    public void onFailure(IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                IOSToast.showWarn(Person_ltxx.this, "网络加载失败");
                            }
                        });
                    }

                    @Override
                    public void onResponse(String res) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.e("AAA", "run:评论 " + res);
                                    JSONObject jsonObject = new JSONObject(res);
                                    String code = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");
                                    if (code.equals("1")) {
                                        Gson gson = new Gson();
                                        LunTanXqPlBean data = gson.fromJson(res, LunTanXqPlBean.class);
                                        // Results are appended without de-duplication; an empty
                                        // page adds nothing and the list is left as it was.
                                        PlBean.addAll(data.getData().getLuntan_news());
                                        adapter_ht.notifyDataSetChanged();
                                    } else {
                                        IOSToast.showWarn(Person_ltxx.this, msg);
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
     * The id parameter shadows the field, and the send listener captures this parameter, so a
     * reply is posted with the id the adapter gave rather than the post id.
     */
    private void showPopupWindow(int id, String name) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popuwindow_pl, null);
        // The final true makes the popup focusable, so its EditText can take keyboard input.
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so it shows the keyboard only if it is hidden
        // at this moment.
        inputMethodManager.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        EditText editText = contentView.findViewById(R.id.et_sendmessage);
        relat_tp = contentView.findViewById(R.id.relat_tp);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Direct comments pass "" and keep the layout's default hint; a reply shows "回复 " followed
        // by the name.
        if (!name.equals("")) {
            editText.setHint("回复 " + name);
        }
        TextView btnSend = contentView.findViewById(R.id.btn_send);

        img_xc = contentView.findViewById(R.id.img_xc);
        img_xz = contentView.findViewById(R.id.img_xz);
        img_delat = contentView.findViewById(R.id.img_delat);
        // The text is read before the popup is dismissed, and the keyboard is hidden using the
        // button's window token.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                mPopWindow.dismiss();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Empty text only warns: no request is made and data keeps any uploaded picture
                // string.
                if (text.equals("")) {
                    IOSToast.showWarn(Person_ltxx.this, "请填写评价");
                } else {
                    // Traced: with no picture data stays "" and the image field is sent empty;
                    // with an upload result "a" the request carries "a,".
                    if (data.equals("")) {
                        data = "";
                    } else {
                        data = data + ",";
                    }
                    Log.e("AAA", "data: =====" + data);
                    Tjpl(text, data, id, Type);
                    // Cleared right after Tjpl has taken its copy, so the next comment starts
                    // without a picture unless a new upload finishes.
                    data = "";
                }
            }
        });
        // Picks a picture from inside the open popup; the result arrives in onActivityResult under
        // the same request code as the header button's picker.
        img_xc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureSelector.create(Person_ltxx.this)
                        .openGallery(PictureMimeType.ofImage())
                        .minSelectNum(1)// 最小选择数量
                        .maxSelectNum(1)
                        .previewImage(true)
                        .compress(true)// 是否压缩
                        .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // Clears only local state: the preview is hidden and data is emptied, so send carries no
        // picture even if an upload already finished.
        img_delat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_xz.setVisibility(View.GONE);
                img_delat.setVisibility(View.GONE);
                data = "";
                relat_tp.setVisibility(View.GONE);
            }
        });
        mPopWindow.setFocusable(true);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        // Gravity.BOTTOM with zero offsets places the popup along the bottom edge of the window.
        mPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    //上传图片
    private void thered(String path) {
        // The dialog is dismissed on the UI thread in both the failure and response callbacks, so
        // it closes however the upload ends.
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        File file = new File(path);
        // Sends the file as the single multipart part named "file", using its own client rather
        // than OkHttpUtils.
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet_stream"), file);
        //MediaType.parse() 里面是上传的文件类型。

        MultipartBody multipartBody = new MultipartBody.Builder().setType(MediaType.parse("multipart/form-data"))
                .addFormDataPart("file", file.getName(), requestBody).build();
        final Request request = new Request.Builder()
                .url("https://forum-api.example/index/Common/upload ")//请求的url
                .post(multipartBody)
                .build();
        Call call = client.newCall(request);
        // enqueue runs the call off the main thread and calls back there too, which is why every
        // view change is posted through runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        IOSToast.showWarn(Person_ltxx.this, "网络加载失败");
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread before posting, since reading it may do
                // network I/O and a response body can be read only once.
                final String st = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(st);
                            String code = jsonObject.getString("code");
                            // Whatever code comes back, a "data" string replaces the field; if the
                            // key is missing, the JSONException leaves the previous value. Until
                            // this response arrives data stays as it was, so a send tapped earlier
                            // carries no new picture.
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
     * Posts one comment or reply: the text, the token, the picture string, the type and the id
     * given by the popup as lt_id.
     */
    private void Tjpl(String text, String image, int id,int type) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("content", text);
        map.put("token", token);
        map.put("image", image);
         map.put("type", type);
        map.put("lt_id", id);
        LogUtil.e("AAA","ID================="+id);
        OkHttpUtils.sendRequest("https://forum-api.example/index/Index/add_luntan_comment",
                map, new OkHttpUtils.MyCallBack() {
                    @Override
                    public void onFailure(IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                IOSToast.showWarn(Person_ltxx.this, "网络加载失败");
                                loadingDialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onResponse(String res) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                try {
                                    JSONObject jsonObject = new JSONObject(res);
                                    Log.e("AAA", "Zan: " + res);
                                    String code = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");
                                    // On success it notifies "Luntan_Xq" listeners (extra luntan =
                                    // "yes") and calls autoRefresh(), which runs the refresh
                                    // listener and reloads page 1, so the new comment appears.
                                    if (code.equals("1")) {
                                        IOSToast.showSucceed(Person_ltxx.this, msg);
                                        Intent strIntents = new Intent("Luntan_Xq");
                                        strIntents.putExtra("luntan", "yes");
                                        LocalBroadcastManager.getInstance(Person_ltxx.this).sendBroadcast(strIntents);
                                        refreshLayout.autoRefresh();
                                    } else {
                                        IOSToast.showWarn(Person_ltxx.this, msg);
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
     * Both picker launches use CHOOSE_REQUEST, and both open the popup before the picker, so
     * mPopWindow and the popup views exist when a result arrives here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
                    mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    try {
                        // Only the first item is used, since both pickers allow exactly one
                        // selection.
                        LocalMedia media = selectList.get(0);
                        img_xz.setVisibility(View.VISIBLE);
                        img_delat.setVisibility(View.VISIBLE);
                        Log.e("AAA", "run:first.getPath() " + media.getCompressPath());
                        // The compressed file is uploaded, since the pickers ask for compression,
                        // while the preview loads the original path.
                        thered(media.getCompressPath());
                        relat_tp.setVisibility(View.VISIBLE);
                        Glide.with(this)
                                .load(media.getPath())
                                .into(img_xz);
                        // After 300 ms the keyboard is toggled once more; the task runs on the
                        // Timer's own thread, not the UI thread.
                        Timer timer = new Timer();    //添加定时器
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }, 300);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
            }
        }
        // super is called for every result, including cancelled and unrelated ones.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
