/*
 * Hands the incoming intent to the WeChat SDK in onCreate and onNewIntent, and the SDK calls back
 * onResp with the result. onResp acts only on pay responses and finishes on every response, so the
 * activity shows nothing of its own.
 */
package com.example.jiuyi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.jiuyi.ui.Zhifu_Shibai;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's pay result screen (the SDK starts <package>.wxapi.WXPayEntryActivity): on success it
 * tells the checkout screens ("sucss" with wechar=yes), otherwise it shows the failure screen.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() on the newest intent when the running activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * No requests from WeChat are handled.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Any other code, including a cancel by the user, opens the failure screen.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                // A local broadcast reaches only receivers registered in this app.
                Intent intent = new Intent("sucss");
                intent.putExtra("wechar", "yes");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else {
                startActivity(new Intent(this, Zhifu_Shibai.class));
            }
        }
        finish();
    }
}
