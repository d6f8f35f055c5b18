/*
 * Shows a PDF named by the intent's "loadUrl" extra in a WebView, by handing a local copy to a
 * viewer page bundled in the app's assets. initPresenter finds the views and then calls initData,
 * which sets the title and passes the URL to initWebView. That method sets up zoom, JavaScript and
 * file access, and goes on to openPdf only when the URL's path part ends in ".pdf". openPdf maps
 * the URL to a file in the external cache directory and loads it at once if it is there. Otherwise
 * it requests storage permissions and downloads the file through FileDownloader, loading it on the
 * UI thread when the download finishes.
 */
package com.torrelix.webview.activity;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.webview.R;

import app.core.common.util.ToastUtil;
import app.common.util.FileDownloader;

import java.io.File;

/**
 * The route path lets other modules open this screen by path through ARouter rather than by naming
 * the class.
 */
@Route(path = "/webview/downLoad")
public class FilePreviewActivity extends BaseActivity {

    public String loadUrl;
    public TextView titleTextView;
    public ProgressBar progressBar;
    public WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_preview;
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        progressBar = findViewById(R.id.activity_file_preview_progressBar);
        webView = findViewById(R.id.activity_file_preview_webView);
        titleTextView = findViewById(R.id.activity_file_preview_titleTv);
        findViewById(R.id.activity_file_preview_backIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initData must run after the findViewById calls above, because it writes to titleTextView
        // and webView.
        initData();
    }

    public final void initData(){
        String title = getIntent().getStringExtra("title");
        titleTextView.setText(title);
        // The field is set before initWebView because openPdf takes the cache file name from this
        // field, not from its argument.
        loadUrl = getIntent().getStringExtra("loadUrl");
        initWebView(loadUrl);
    }

    public final void initWebView(String loadUrl) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        if (TextUtils.isEmpty(loadUrl)) {
            return;
        }

        if (!loadUrl.contains("?")) {
            if (loadUrl.toLowerCase().endsWith(".pdf")) {//为PDF
                openPdf(loadUrl);
            }
        } else {
            String mainUrl = loadUrl.substring(0, loadUrl.indexOf("?"));
            if (mainUrl.toLowerCase().endsWith(".pdf")) {//为PDF
                openPdf(loadUrl);
            }
        }
    }

    public final void openPdf(String url) {
        int queryIndex = loadUrl.indexOf("?");
        String mainUrl = queryIndex < 0 ? loadUrl : loadUrl.substring(0, queryIndex);
        String filePath = mainUrl.substring(mainUrl.lastIndexOf("/") + 1, mainUrl.length());
        String cachePath = getExternalCacheDir().getAbsolutePath() + File.separator;
        File file = new File(cachePath + filePath);
        // A file already in the cache is shown without downloading. Two URLs that end in the same
        // file name therefore share one cached copy.
        if (file.exists()) {
            progressBar.setVisibility(View.GONE);
            // The viewer page in assets gets the file's absolute path as its "file" query
            // parameter.
            webView.loadUrl("file:///android_asset/viewer.html?file=" + file.getAbsolutePath());
        } else {
            com.tbruyelle.rxpermissions2.RxPermissions permissionsRequest = new com.tbruyelle.rxpermissions2.RxPermissions(getCurrentActivity());
            permissionsRequest.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(aBoolean -> {
                        downloadPdf(url, cachePath, filePath,aBoolean);

                    });

        }
    }

    private void downloadPdf(String url, String cachePath, String filePath, Boolean aBoolean) throws Exception {
        FileDownloader.getInstance().download(url, cachePath, filePath, new FileDownloader.DownloadCallback() {
            @Override
            public void onSuccess(File file) {
                // The view changes are posted to the UI thread because the WebView and the
                // progress bar may only be touched there.
                FilePreviewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        webView.loadUrl("file:///android_asset/viewer.html?file=" + file.getAbsolutePath());
                    }
                });
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.showToast("文件下载失败，请重试");
                // On a failed download, a toast asks the user to retry and the activity closes.
                finish();
            }
        });
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
    }

    @Override
    public boolean hasTitleBar() {
        // No base title bar is used; the layout has its own back icon, wired to finish() in
        // initPresenter.
        return false;
    }
}
