package com.torrelix.app

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** Shows an agreement page from the splash (extras url and title), before any SDK is set up. */
class SplashWebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_webview)
        findViewById<TextView>(R.id.tv_splash_web_title)!!.text = intent.getStringExtra("title")
        findViewById<TextView>(R.id.tv_splash_web_back)!!.setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.wv_splash_web)!!
        webView.webViewClient = WebViewClient()
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }
}
