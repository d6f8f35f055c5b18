/*
 * Checks that WXEntryActivity turns a SendMessageToWX response into a local broadcast. A receiver
 * registered on the test application for action_wx_share_response collects the parcelled result.
 * The activity is then given a user-cancel response through onResp. After the looper idles,
 * exactly one broadcast must carry the error code and transaction id, and the activity must be
 * finishing.
 */
package com.torrelix.app.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.torrelix.lib_common.utils.WxShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Test
    public void weChatAnswerIsBroadcastAsShareResponse() {
        List<WxShareUtils.Response> received = new ArrayList<>();
        // The receiver is registered before the activity exists, so no broadcast it sends can be
        // missed.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getParcelableExtra("result"));
            }
        }, new IntentFilter("action_wx_share_response"), Context.RECEIVER_NOT_EXPORTED);

        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.transaction = "img1700000000";
        activity.onResp(resp);
        // Broadcasts reach the receiver through the main looper, so the looper is idled before
        // counting.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, received.get(0).errorCode);
        assertEquals("img1700000000", received.get(0).transactionId);
        assertTrue(activity.isFinishing());
    }
}
