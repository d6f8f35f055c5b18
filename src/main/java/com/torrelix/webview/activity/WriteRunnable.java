/*
 * Runs writeCardData on the listener's activity, with the card the listener holds, off the UI
 * thread.
 */
package com.torrelix.webview.activity;

class WriteRunnable implements Runnable {

    final WriteConfirmListener listener;
    WriteRunnable(WriteConfirmListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        listener.activity.writeCardData(listener.classic);
    }
}
