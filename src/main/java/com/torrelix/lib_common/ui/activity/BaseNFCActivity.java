/*
 * Base activity that takes NFC foreground dispatch when the need_nef preference is true. onStart
 * fetches the default adapter and a PendingIntent that reopens this same activity class. onResume
 * enables dispatch with them and onPause disables it, so tag intents reach this activity only
 * while it is in the foreground.
 */
package com.torrelix.lib_common.ui.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;

import com.torrelix.common.utils.SpUtils;

public abstract class BaseNFCActivity extends BaseActivity {
    public NfcAdapter nfcAdapter;
    public PendingIntent pendingIntent;

    @Override
    public void onPause() {
        super.onPause();
        if (isNfcEnabled()) {
            // The default adapter is null on devices without NFC, so dispatch is skipped there.
            if (nfcAdapter != null) {
                nfcAdapter.disableForegroundDispatch(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNfcEnabled()) {
            if (nfcAdapter != null) {
                // Null filters and tech lists send every discovered tag to this activity.
                nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isNfcEnabled()) {
            // 打开应用时候的意图
            nfcAdapter = NfcAdapter.getDefaultAdapter(this);
            // FLAG_MUTABLE lets the system add the tag extras to the intent it delivers.
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()), PendingIntent.FLAG_MUTABLE);
        }
    }

    /**
     * The preference is read afresh at every lifecycle call rather than cached.
     */
    public boolean isNfcEnabled() {
        return SpUtils.getBoolean("need_nef");
    }
}
