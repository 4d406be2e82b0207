/*
 * Lets the user request a refund for one order. The order comes from the serialized "Data" extra
 * in the launching Intent and supplies the goods list and amount shown on screen. The user adds a
 * reason, a description and photos, and the activity posts them to the refund endpoint. Each photo
 * from the camera or gallery is uploaded on its own through thered, and each returned server path
 * is added to imgList and, with a host prefix, to mThumbViewInfoList for full-screen preview. On
 * success a local broadcast with action Order_SQTK asks order lists to reload, and the activity
 * finishes.
 */
package com.example.jiuyi.ui.person.order;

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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiuyi.R;
import com.example.jiuyi.adapter.Item_order_Adapter_Xq;
import com.example.jiuyi.adapter.UploadAdapter;
import com.example.jiuyi.bean.OrderXqBean;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.GlideEngine;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.ImageLoader;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.MyGridView;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.RecyclerViewSpacesItemDecoration;
import com.example.jiuyi.uitls.ToastUtils;
import com.leaf.library.StatusBarUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.ThumbViewInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class Activity_Sqtk extends BaseActivity {

    private RelativeLayout relat_back;
    private Toolbar toolbar;
    private TextView tv_title;
    private EditText edit_tkyy,edit_dt;
    private TextView tv_tijiao,tv_price;
    private RecyclerView recy_dd;
    private MyGridView gvImage;
    private SharedPreferences sharedPreferences;
    private String token;
    /**
     * Set from the "Data" Serializable extra in onCreate, so the launching Intent must carry it;
     * it supplies the order id, amount and goods used by findId and ShangChuan.
     */
    private OrderXqBean.DataBean Data;
    private UploadAdapter lookGvAdapter;
    private final int TYPE_LOOK = 1;
    /**
     * Backing list of the photo grid: index 0 holds the empty-string placeholder added in
     * onCreate, and later entries are server paths of uploaded photos in the order their uploads
     * finished.
     */
    private List<String> imgList = new ArrayList<>();
    /**
     * Preview URLs kept in step with imgList minus its placeholder, so preview entry i belongs to
     * grid position i + 1.
     */
    final ArrayList<ThumbViewInfo> mThumbViewInfoList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sqtk);
        // The token is read from the "isloading" preferences and is an empty string if none was
        // stored; it is sent with the refund request.
        sharedPreferences = getSharedPreferences("isloading", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        Data = (OrderXqBean.DataBean) getIntent().getExtras().getSerializable("Data");
        // The placeholder must be added before findId hands imgList to the adapter, because grid
        // position 0 acts as the add-photo cell.
        imgList.add("");
        findId();
        btn();
    }
    private void findId() {

        edit_tkyy = findViewById(R.id.edit_tkyy);
        edit_dt = findViewById(R.id.edit_dt);
        tv_tijiao = findViewById(R.id.tv_tijiao);
        tv_price = findViewById(R.id.tv_price);
        tv_price.setText("N"+Data.getOrder_amount());

        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);
        relat_back = findViewById(R.id.relat_back);
        tv_title = findViewById(R.id.tv_title);
        recy_dd = findViewById(R.id.recy_dd);
        gvImage = findViewById(R.id.gv_pic);
        tv_title.setText("申请退款");
        lookGvAdapter = new UploadAdapter(this);
        lookGvAdapter.setObjects(imgList);
        gvImage.setAdapter(lookGvAdapter);

        lookGvAdapter.setAction(new UploadAdapter.ImageAction() {
            @Override
            public void del(int postion) {
                // Both lists are trimmed with the one-slot offset so they stay aligned, e.g.
                // deleting grid position 2 removes imgList[2] and mThumbViewInfoList[1].
                imgList.remove(postion);
                mThumbViewInfoList.remove(postion-1);
                lookGvAdapter.notifyDataSetChanged();
            }

            @Override
            public void img(int pos) {
                // Position 0 is the placeholder cell and opens a bottom popup offering camera or
                // gallery; any other position previews photo pos - 1.
                if (pos == 0){
                    View inflate = LayoutInflater.from(Activity_Sqtk.this).inflate(R.layout.pop_pz, null);
                    RelativeLayout relat_tp = inflate.findViewById(R.id.relat_tp);
                    RelativeLayout relat_pz = inflate.findViewById(R.id.relat_pz);
                    PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setAnimationStyle(R.style.AnimationUpPopup);
                    popupWindow.showAtLocation(LayoutInflater.from(Activity_Sqtk.this).inflate(R.layout.activity_sqtk, null), Gravity.BOTTOM, 0, 10);
                    // The window is dimmed to half opacity while the popup is open, and the
                    // dismiss listener restores full opacity.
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
                    relat_pz.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Camera and gallery both use request code 1 so onActivityResult
                            // treats them alike; compress(true) is what makes getCompressPath
                            // return a usable path there.
                            PictureSelector.create(Activity_Sqtk.this)
                                    .openCamera(PictureMimeType.ofImage())
                                    .loadImageEngine(GlideEngine.createGlideEngine())
                                    .compress(true)
                                    .imageSpanCount(4)
                                    .freeStyleCropEnabled(false)
                                    .minSelectNum(1)
                                    .maxSelectNum(9)
                                    .forResult(1);
                            popupWindow.dismiss();
                        }
                    });
                    relat_tp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PictureSelector.create(Activity_Sqtk.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .loadImageEngine(GlideEngine.createGlideEngine())
                                    .compress(true)
                                    .imageSpanCount(4)
                                    .freeStyleCropEnabled(false)
                                    .minSelectNum(1)
                                    .maxSelectNum(9)
                                    .forResult(1);
                            popupWindow.dismiss();
                        }
                    });
                }else {
                    // The preview image loader is initialised each time, just before the preview
                    // starts at the tapped photo's index.
                    ZoomMediaLoader.getInstance().init(new ImageLoader());
                    GPreviewBuilder.from(Activity_Sqtk.this)
                            .setData(mThumbViewInfoList)
                            .setCurrentIndex(pos - 1)
                            .setSingleFling(true)
                            .setType(GPreviewBuilder.IndicatorType.Dot)
                            .start();
                }
            }
        });
        // Shows the order's goods in a single vertical column with 20 bottom spacing per item;
        // nested scrolling is off so the list moves with its parent.
        Item_order_Adapter_Xq adapter = new Item_order_Adapter_Xq(this,Data.getGoods());
        StaggeredGridLayoutManager linearLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recy_dd.setLayoutManager(linearLayoutManager);
        Map<String, Integer> space = new HashMap<>();
        space.put("bottom_decoration", 20);
        recy_dd.addItemDecoration(new RecyclerViewSpacesItemDecoration(space));
        recy_dd.setAdapter(adapter);
        recy_dd.setNestedScrollingEnabled(false);
    }
    private void btn() {
        tv_tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShangChuan();
            }
        });
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    //上传图片
    private void thered(String path) {
        // Uploads one local file as the multipart field "file" with a new OkHttpClient per call.
        // The callbacks run on an OkHttp worker thread, so list and adapter updates are posted to
        // the UI thread. onFailure is empty, so a photo whose upload fails simply never appears in
        // the grid.
        File file = new File(path);
        //  创建okhttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet_stream"), file);
        MultipartBody requestBody = new MultipartBody.Builder().setType(MediaType.parse("multipart/form-data"))
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        String url = "https://shop-api.example/index/Common/upload";
        //  创建Request 对象
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        //  创建一个Call
        final Call call = mOkHttpClient.newCall(request);
        //  执行请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String aa = response.body().string();
                Log.e("AAA", "上传头像成功 昵称str: " + aa);
                try {
                    JSONObject object = new JSONObject(aa);
                    // Only code "1" adds the photo: "data" holds the server-relative path, which
                    // is stored as is in imgList and, with the host prefix, as a preview URL.
                    if (object.getString("code").equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String auth_cardimg = object.getString("data");
                                    imgList.add(auth_cardimg);
                                    mThumbViewInfoList.add(new ThumbViewInfo("http://shop-api.example/"+auth_cardimg));
                                    lookGvAdapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }
    /**
     * Joins photo paths with commas and leaves out the leading placeholder, e.g. ["", "a.jpg",
     * "b.jpg"] gives "a.jpg,b.jpg", while [""] alone gives "".
     */
    private String getImageArrStr(List<String> imgList) {
        // work on a copy so the adapter keeps its "add" placeholder
        imgList = new ArrayList<>(imgList);
        StringBuilder sb = new StringBuilder();
        if (!imgList.isEmpty() && imgList.get(0).equals("")){
            imgList.remove(0);
        }
        for (String s : imgList) {
            sb.append(s);
            sb.append(",");
        }
        String s = sb.toString();
        if (!s.equals("")) {
            // Drops the comma added after the last path.
            return s.substring(0, s.lastIndexOf(",")); //1,2,3,4,5
        }
        return s;
    }
    /**
     * Sends token, order id, reason, description, order amount and photo paths in one request; the
     * fields are sent as typed, with no check in this method.
     */
    private void  ShangChuan() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("order_id", Data.getId());
        map.put("reason", edit_tkyy.getText().toString());
        map.put("desc", edit_dt.getText().toString());
        map.put("price", Data.getOrder_amount());
        // A comma is appended after the joined paths, so two photos are sent as "a.jpg,b.jpg," and
        // no photos as ",".
        map.put("image",getImageArrStr(imgList)+",");
        OkHttpUtils.sendRequest("https://shop-api.example/index/Order/pay_return", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Activity_Sqtk.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                // The response is ignored once the activity is finishing, so no toast or broadcast
                // comes from a closed screen.
                if (Activity_Sqtk.this == null || Activity_Sqtk.this.isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("AAA", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // On code "1" it shows the server message, broadcasts the reload
                            // request and closes. Any other code shows the server's msg as a
                            // warning and keeps the form open for another try.
                            if (object.getString("code").equals("1")) {
                                ToastUtils.showToast(Activity_Sqtk.this,object.getString("msg"));
                                // The action and the "SQ" = "yes" extra are what
                                // fragment_order_all's receiver checks before it reloads from page
                                // 1.
                                Intent intent = new Intent("Order_SQTK");
                                intent.putExtra("SQ","yes");
                                LocalBroadcastManager.getInstance(Activity_Sqtk.this).sendBroadcast(intent); // 发送本地广播
                                finish();
                            }else {
                                IOSToast.showWarn(Activity_Sqtk.this, object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful picker results are handled. Each selected file's compressed path gets
        // its own upload, so photos may join the grid in any order as their uploads finish.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < list.size(); i++) {
                        String path  = list.get(i).getCompressPath();
                        thered(path);
                    }
                    break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
