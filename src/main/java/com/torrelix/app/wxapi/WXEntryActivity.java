/*
 * Receives callbacks from the WeChat Open SDK. The intent that launched or relaunched the activity
 * goes to the IWXAPI obtained from WxShareUtils, and the SDK calls back onResp. onResp
 * rebroadcasts the response to the rest of the app and closes the activity. Lifecycle methods
 * bracket their super calls with LaunchManager and PageManger trace calls.
 */
package com.torrelix.app.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.efs.sdk.launch.LaunchManager;
import com.torrelix.lib_common.utils.WxShareUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.pagesdk.PageManger;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /**
     * Set in onCreate and reused by onNewIntent, which Android delivers only to an already created
     * activity, so it is non-null there.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate",true);
        PageManger.onTracePageBegin(this,"onCreate",true);
        super.onCreate(savedInstanceState);
        api = new WxShareUtils(this).getApi();
        try {
            // A false return means the SDK did not handle the intent, so the activity closes
            // instead of staying on screen. An exception is only printed and leaves the activity
            // open.
            if (!api.handleIntent(getIntent(), this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent being handled now.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Listeners receive the wrapped response under the extra key result on action
        // action_wx_share_response. Finishing after the broadcast closes the activity once a
        // response has arrived.
        Intent intent = new Intent("action_wx_share_response");
        WxShareUtils.Response response = new WxShareUtils.Response(baseResp);
        intent.putExtra("result", response);
        sendBroadcast(intent);
        finish();
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart",true);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        PageManger.onTracePageBegin(this,"onResume",true);
        super.onResume();
        PageManger.onTracePageEnd(this,"onResume",true);
        LaunchManager.onTracePage(this, "page_onResume",false);
    }

    @Override
    protected void onPause() {
        PageManger.onTracePageBegin(this,"onPause",true);
        super.onPause();
        PageManger.onTracePageEnd(this,"onPause",true);
    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop",true);
        super.onStop();
    }

    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart",true);
        PageManger.onTracePageBegin(this,"onStart",true);
        super.onStart();
        PageManger.onTracePageEnd(this,"onStart",true);
    }

}
