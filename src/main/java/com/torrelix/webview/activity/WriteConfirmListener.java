/*
 * Handles the positive button of the write-confirmation dialog: it dismisses the dialog, reports
 * code 1 to the page, and starts writeCardData for the held card on a new thread.
 */
package com.torrelix.webview.activity;

import android.content.DialogInterface;
import android.nfc.tech.MifareClassic;

class WriteConfirmListener implements DialogInterface.OnClickListener {

    final NFCWebViewActivity activity;
    final MifareClassic classic;
    WriteConfirmListener(NFCWebViewActivity activity, MifareClassic classic) {
        this.activity = activity;
        this.classic = classic;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.callJsNfcResult(false, null, 1);
        new Thread(new WriteRunnable(WriteConfirmListener.this)).start();
    }
}
