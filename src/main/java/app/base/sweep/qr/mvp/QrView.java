package app.base.sweep.qr.mvp;

import app.cache.CacheValue;

public interface QrView extends CacheValue {
    /** JSON {allowOpen, scanUrl} for a scanned address. */
    void onCheckUrlResult(String result);

    /** The home page URL that scanned data opens, or empty when there is none. */
    void onScanResult(String url);
}
