/*
 * Lets the user add a delivery address, edit one passed in by the caller, or delete it, all
 * against the shop API. onCreate reads the saved token, binds the views and attaches their
 * listeners, then starts loading the region list. When the "type" extra is "modify", it fills the
 * form from the "Data" extra. The region list is parsed once into parallel province and city name
 * lists. Those lists back a two-column picker whose chosen positions are kept in selectedIndex.
 * Saving goes through a confirmation dialog to dizhi. When a save or delete gets code "1", the
 * screen sends a local "add_address" broadcast with add=yes and finishes.
 */
package com.example.jiuyi.ui.person;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.DeliveryAddressInfoBean;
import com.example.jiuyi.bean.ProvinceBean;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.Btn_Utils;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.google.gson.Gson;
import com.leaf.library.StatusBarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TODO:添加/修改收货地址
 * */
public class AddressManageActivity extends BaseActivity {

    /**
     * Save-confirmation dialog built by showMyDialog and dismissed by dialogListener; it stays
     * null until the save button is tapped for the first time.
     */
    Dialog dialog;

    private Toolbar toolbar;

    /**
     * sharedPreferences is bound in onCreate to the private "isloading" file, which is where the
     * login token is read from.
     */
    private SharedPreferences sharedPreferences,preferences;
    private SharedPreferences sharedPreferences_id;

    /**
     * tv_title标题栏标题
     * */
    TextView tv_title_address;

    RelativeLayout relat_back;

    /**
     * TODO:添加地址弹窗对象
     * */
    private RelativeLayout relat_dq;                  // 地区
    private RelativeLayout relat_sure,relat_qx;          //确认,取消

    String name;

    /**
     * TODO:各种EditText框对象
     * */
    EditText etConsignee;
    EditText etPhone;
    EditText etDetailAddress;
    EditText et_email;

    /**
     * TODO:是否设置为默认地址
     * */
    Switch isDefault;
    /**
     * TODO:保存按钮
     * */
    Button btnAddressSave;

    LinearLayout llAddressDelete;//删除组件

    /**
     * Holds the default-address flag loaded in modify mode; it is only used to set the isDefault
     * switch.
     */
    private boolean xzdz;

    /**
     * Read once in onCreate, with an empty string when nothing is stored, and sent as the "token"
     * field when saving.
     */
    private String token;

    /**
     * Address handed over by the caller in the "Data" extra; it is read only when type is
     * "modify".
     */
    private DeliveryAddressInfoBean Data;

    /**
     * addressId is sent as the "id" form field by both the save and the delete request.
     */
    private String type = "",addressId;


   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manage);
        sharedPreferences = this.getSharedPreferences("isloading", MODE_PRIVATE);
        token = sharedPreferences.getString("token","");


        // findId must run before btn, because btn attaches listeners to the views that findId
        // assigns. AllAdress returns at once, and the picker lists stay empty until its response
        // arrives.
        findId();
        btn();
        AllAdress();

        // The caller must start this screen with an extras bundle, because the next lines read
        // from it without a null check.
        Bundle bundle = getIntent().getExtras();
        type = bundle.getString("type");
        addressId= bundle.getString("id");
        Data = (DeliveryAddressInfoBean)bundle.getSerializable("Data");
        // A missing id becomes "", so the form later sends an empty "id" rather than the text
        // "null".
        if (addressId==null){addressId="";}

        // Modify mode requires the "Data" extra, because its getters are called here without a
        // null check.
        if (type!=null&&type.equals("modify")) {
            etPhone.setText(Data.getConsignee_phone());
            etConsignee.setText(Data.getConsignee_name());
            etDetailAddress.setText(Data.getAddress());
            et_email.setText(Data.getEmail());
            tv_title_address.setText("编辑收货地址");

            if (Data.isIs_default()){
                xzdz=true;
            }else{
                xzdz=false;
            }
            isDefault.setChecked(xzdz);
            // The delete row is shown only when editing. INVISIBLE in the other branch hides it
            // but keeps its space in the layout.
            llAddressDelete.setVisibility(View.VISIBLE);
            Log.e("AAA","运行显示");
        } else {
            Log.e("AAA","运行隐藏");
            llAddressDelete.setVisibility(View.INVISIBLE);
        }


    }



    /**
     * Binds every view field and sets the add-mode title. onCreate replaces that title with the
     * edit title in modify mode.
     */
    private void findId(){

        /**
         * TODO:邮箱输入框
         * */
        et_email=findViewById(R.id.et_email);
        relat_dq=findViewById(R.id.relat_dq);
        /**
         * TODO:toolbar渐变状态栏
         * */
        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);


        btnAddressSave = findViewById(R.id.btn_address_save);

        /**TODO:是否默认按钮id
         * */
        isDefault = findViewById(R.id.is_default);
        /**
         * TODO:详细地址
         * */
        etDetailAddress = findViewById(R.id.et_detail_address);

        /**TODO:电话号码
         * */
        etPhone=findViewById(R.id.et_phone);
        etConsignee=findViewById(R.id.et_consignee);
        /**
         * TODO:页面标题id
         * */
        tv_title_address=findViewById(R.id.tv_title);

        /**
         * TODO:返回按钮
         * */
        relat_back=findViewById(R.id.relat_back);

        llAddressDelete=findViewById(R.id.ll_address_delete);

        tv_title_address.setText("添加收货地址");

    }


    /**
     * Raw region beans in response order. Each index here matches the same index in options1Items
     * and options2Items.
     */
    private List<ProvinceBean.DataBean> provinceItems = new ArrayList<>();

    //----解析数据之后的集合
    private List<String> options1Items = new ArrayList<>();
    /**
     * Parallel picker data: options2Items.get(i) holds the city names of the province
     * options1Items.get(i). For example, [{name:A, attr:[x,y]}] gives [A] and [[x,y]].
     */
    private List<List<String>> options2Items = new ArrayList<>();

    /**
     * parseAreaData appends to the lists, so this flag stops a second response from adding the
     * same provinces again. dizhi also reads it before sending province and city.
     */
    private boolean isLoaded = false;//是否已经加载完成json数据,避免重复加载
    /**
     * 解析地区的函数
     *
     * @param array
     */
    private void parseAreaData(JSONArray array) {

        // Each array element is turned back into a JSON string and mapped by Gson onto a DataBean,
        // keeping the array order.
        for (int i = 0; i < array.length(); i++) {
            ProvinceBean.DataBean dataBean = null;
            try {
                dataBean = new Gson().fromJson(String.valueOf(array.get(i)), ProvinceBean.DataBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            provinceItems.add(dataBean);
        }
        // Second pass: for each province, collects the names of its attr children as the city
        // column.
        for (ProvinceBean.DataBean pb : provinceItems) {
            List<String> cityName = new ArrayList<>();
            List<List<String>> areaName_All = new ArrayList<>();
            for (ProvinceBean.DataBean.AttrBean attrBean : pb.getAttr()) {
                cityName.add(attrBean.getName());
                List<String> areaName = new ArrayList<>();
            }
            options1Items.add(pb.getName());
            options2Items.add(cityName);
        }
        isLoaded = true;
    }

    /**
     * //记录选择的城市的位置
     *
     * provinceIndex-缓存的省脚标
     * cityIndex-缓存的市脚标
     */
    private int[] selectedIndex = new int[]{};


    /**
     * 弹出选择器
     */
    private void showPickerView(boolean b) {

        //从缓存文件中获取当前选择的城市的脚标
        if (selectedIndex.length < 1) {
            // On the first opening nothing has been picked yet, so the two saved indexes are
            // loaded; if none are saved they default to {0,0}, the first province and its first
            // city. From then on the array has length 2, and the listener overwrites its entries.
            selectedIndex = getDefaultCity();
        }

        // Refers to the same array, not a copy, and supplies the picker's starting selection.
        int[] selectedIndex_all = this.selectedIndex;

        //设置选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            // Only two columns are set, so options3 is ignored. The chosen positions are written
            // into selectedIndex, which dizhi reads later. The label shows the province name
            // followed by the city name, for example options1Items[0] + options2Items[0][1].
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是各级别的选中位置
                selectedIndex[0] = options1;
                selectedIndex[1] = options2;
                ((TextView) findViewById(R.id.tv_dq)).setText(options1Items.get(options1) + options2Items.get(options1).get(options2));
            }
        }).setTitleText("城市选择")

                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .isDialog(b)
                .setSelectOptions(selectedIndex_all[0], selectedIndex_all[1])
                .build();

        // If the region request has not finished yet, both lists are still empty when the picker
        // opens.
        pvOptions.setPicker(options1Items, options2Items);
        pvOptions.show();

    }

    /**
     * 获取address_sp里面缓存的脚标
     *
     * @return
     */
    private int[] getDefaultCity() {
        // Reads the private "address" preferences. Each missing key falls back to 0.
        SharedPreferences sharedPreferences = this.getSharedPreferences("address", MODE_PRIVATE);
        int[] cityNo = new int[2];
        cityNo[0] = sharedPreferences.getInt("provinceIndex", 0);
        cityNo[1] = sharedPreferences.getInt("cityIndex", 0);
        return cityNo;

    }


    /**
     * Attaches the click handlers to the views bound by findId, so it must be called after findId.
     */
    public void btn(){

        /**
         *  TODO:地区
         * */
        relat_dq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard before the picker opens, so the keyboard does not cover
                // the picker.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    HideKeyboard(view);
                }
                showPickerView(false);
            }
        });


        /**
         *  TODO:返回按钮
         * */
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Saving does not post at once; it first opens a confirmation dialog, whose confirm button
        // calls dizhi.
        btnAddressSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMyDialog();
            }
        });

        // The delete confirmation uses its own dialog layout. Confirming closes that dialog first
        // and then sends the delete request.
        llAddressDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(AddressManageActivity.this);
                View dialogView = View.inflate(AddressManageActivity.this, R.layout.dialog_shop_delat, null);
                alertBuilder.setView(dialogView);
                alertBuilder.setCancelable(true);
                RelativeLayout qx = dialogView.findViewById(R.id.relat_qx);
                RelativeLayout sure = dialogView.findViewById(R.id.relat_sure);
                TextView tx = dialogView.findViewById(R.id.txvip);
                tx.setText("是否删除该地址？");
                // This local dialog hides the dialog field, so dialogListener and the save flow
                // are not affected by it.
                final AlertDialog dialog = alertBuilder.create();

                dialog.show();
                qx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        deleteAddress();
                    }
                });

            }

        });
    }



    /**
     * Posts only the address id as a multipart form. OkHttp runs the callbacks on a background
     * thread, so every UI change is posted with runOnUiThread.
     */
    private void deleteAddress(){
        boolean checked = isDefault.isChecked();

        OkHttpClient client = new OkHttpClient();  //创建OkHttpClient对象
        //创建表单请求体
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        body.addFormDataPart("id",addressId+ "");//传递键值对参数

        Request request = new Request.Builder()

                .url("https://shop-api.example/index/User/address_delete")
                .post(body.build())//传递请求体
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AddressManageActivity.this, "网络加载失败", Toast.LENGTH_SHORT).show();

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed on the callback thread. If the JSON is malformed,
                // the error is only printed and the user sees no message.
                final String responseText = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    final String code = jsonObject.getString("code");
                    final String msg = jsonObject.getString("msg");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (code.equals("1")) {
                                // On success, local receivers registered for "add_address" are
                                // notified before the screen closes.
                                Intent intent = new Intent("add_address");
                                intent.putExtra("add", "yes");
                                LocalBroadcastManager.getInstance(AddressManageActivity.this).sendBroadcast(intent);
                                finish();
                            } else {
                                IOSToast.showWarn(AddressManageActivity.this,msg);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * TODO:地区列表
     * */
    private void AllAdress() {

        HashMap<String,Object> params=new HashMap<>();
        params.put("","");
        // Loads the region tree. The response is handled on the UI thread, so parseAreaData and
        // the picker lists are only ever touched from that thread.
        OkHttpUtils.sendRequest("https://shop-api.example/index/User/region", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(AddressManageActivity.this, "网络加载失败");

                    }
                });
            }

            @Override
            public void onResponse(String jsonString) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.e("AAA", "run:评论 "+jsonString );
                            JSONObject jsonObject = new JSONObject(jsonString);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if (code.equals("1")){
                                // The isLoaded check means only the first successful response is
                                // parsed; later ones are ignored instead of adding the provinces
                                // twice.
                                if(!isLoaded){
                                    try {
                                        JSONObject jsonObject2 = new JSONObject(jsonString);
                                        JSONArray jsonArray = jsonObject2.getJSONArray("data");
                                        parseAreaData(jsonArray);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                IOSToast.showWarn(AddressManageActivity.this,msg);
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
     * dialog
     * */
    private void showMyDialog() {

        //创建AlertDialog对象

        dialog = (new AlertDialog.Builder(this)).create();
        // The layout is inflated and its buttons wired before show. The view is set after show, so
        // that it replaces the content the AlertDialog puts in place when it is first shown.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_address_save, null);

        //初始化弹窗界面
        initDialogView(view);
        dialog.show();
        dialog.setContentView(view);

    }


    //添加收获地址dialog监听
    View.OnClickListener dialogListener = new View.OnClickListener() {
        // Both dialog buttons share this listener, which tells them apart by view id.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.relat_qx:  //取消
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                case R.id.relat_sure:  //确定
                    // The save runs and the dialog closes only when Btn_Utils.isFastClick returns
                    // true. Otherwise the tap is ignored and the dialog stays open.
                    if (Btn_Utils.isFastClick()) {
                        dizhi();
                        dialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * TODO:初始化弹窗
     *
     * @param view
     */
    private void initDialogView(View view) {
        // Stores the buttons of the newly inflated dialog in the fields, replacing those of any
        // earlier dialog.
        relat_qx = view.findViewById(R.id.relat_qx);
        relat_sure = view.findViewById(R.id.relat_sure);
        relat_qx.setOnClickListener(dialogListener);
        relat_sure.setOnClickListener(dialogListener);
    }

    /**
     * TODO:隐藏键盘方法
     * */
    public static void HideKeyboard(View v){
        // Takes the input service from the view's own context and hides the keyboard for that
        // view's application window.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()){
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);
        }
    }

    /**
     *TODO:添加收货地址
     * */
    private void dizhi(){
        // Builds the multipart form with id, consignee, phone, address, the optional province and
        // city, is_check, token and email. On code "1" it broadcasts and finishes; otherwise the
        // server's msg is shown.
        boolean checked = isDefault.isChecked();

        OkHttpClient client = new OkHttpClient();  //创建OkHttpClient对象
        //创建表单请求体
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        body.addFormDataPart("id",addressId + "");//传递键值对参数
        body.addFormDataPart("consignee",etConsignee.getText().toString());//传递键值对参数

        body.addFormDataPart("phone",etPhone.getText().toString());//传递键值对参数
        body.addFormDataPart("address",etDetailAddress.getText().toString());//传递键值对参数
        // Province and city are sent only after the picker has been opened and the regions have
        // loaded. For example, if the user never opens the picker, selectedIndex stays empty and
        // both fields are left out.
        if (selectedIndex.length == 2 && isLoaded) {//选择的地区
            body.addFormDataPart("province", options1Items.get(selectedIndex[0]));
            body.addFormDataPart("city", options2Items.get(selectedIndex[0]).get(selectedIndex[1]));
        }

        // The server receives the default flag as "1" or "0".
        int defaultId;
        if (checked){
            defaultId=1;
        }else{
            defaultId=0;
        }
        body.addFormDataPart("is_check",defaultId+ "");//传递键值对参数
        body.addFormDataPart("token",token);//传递键值对参数
        body.addFormDataPart("email",et_email.getText().toString());//传递键值对参数


        Request request = new Request.Builder()

                .url("https://shop-api.example/index/User/add_address")
                .post(body.build())//传递请求体
                .build();


        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AddressManageActivity.this, "网络加载失败", Toast.LENGTH_SHORT).show();

                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Same response handling as deleteAddress: parsed on the callback thread, with the
                // UI work posted back to the main thread.
                final String responseText = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    final String code = jsonObject.getString("code");
                    final String msg = jsonObject.getString("msg");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (code.equals("1")) {
                                Intent intent = new Intent("add_address");
                                intent.putExtra("add", "yes");
                                LocalBroadcastManager.getInstance(AddressManageActivity.this).sendBroadcast(intent);
                                finish();
                            } else {
                                IOSToast.showWarn(AddressManageActivity.this,msg);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Fetches one address by id and fills the phone, consignee, detail and default-switch fields
     * and the edit title. A failed request has no visible effect.
     */
    private void XiuGai(String id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        OkHttpUtils.sendRequest("https://shop-api.example/index/User/address_detail", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                if (AddressManageActivity.this != null && !AddressManageActivity.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }

            }

            @Override
            public void onResponse(final String jsonString) {
                // Skips the UI work once the screen is finishing, so no views are changed after it
                // has closed.
                if (AddressManageActivity.this != null && !AddressManageActivity.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("AAA", "修改地址: "+jsonString );
                            try {
                                JSONObject jsonObject = new JSONObject(jsonString);
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                if (code.equals("1")) {
                                    String data = jsonObject.getString("data");
                                    JSONObject jsonObject1 = new JSONObject(data);
                                    String consignee = jsonObject1.getString("consignee");
                                    String phone = jsonObject1.getString("phone");
                                    String province = jsonObject1.getString("province");
                                    String city = jsonObject1.getString("city");
                                    String district = jsonObject1.getString("district");
                                    String address = jsonObject1.getString("address");
                                    // The default switch is checked only when is_check is exactly
                                    // "1".
                                    String is_check = jsonObject1.getString("is_check");
                                    etPhone.setText(phone);
                                    etConsignee.setText(consignee);
                                    etDetailAddress.setText(address);
                                    tv_title_address.setText("编辑收货地址");
                                    if (is_check.equals("1")){
                                        xzdz=true;
                                    }else{
                                        xzdz=false;
                                    }
                                    isDefault.setChecked(xzdz);

                                } else {
                                    IOSToast.showWarn(AddressManageActivity.this,msg);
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


}
