package com.renmeren.rosetube.ui.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.renmeren.rosetube.R
import com.renmeren.rosetube.common.BaseActivity

/**
 * A page the web front end opens (extras NEW_PAGE_URL, TITLE, FULL_PAGE): the page in a WebView,
 * under its title unless it is a full page.
 */
class NewPageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_page)
    }

    override fun init() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        if (intent.getBooleanExtra("FULL_PAGE", false)) {
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.text = intent.getStringExtra("TITLE")
        }

        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        intent.getStringExtra("NEW_PAGE_URL")?.let { webView.loadUrl(it) }
    }
}
