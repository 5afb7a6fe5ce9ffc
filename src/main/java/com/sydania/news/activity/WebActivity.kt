/*
 * Shows a URL in a WebView, created in code as the whole content view, and takes its title and URL
 * from the extras under LinkActivity's keys. newInstance also stores a noAds flag.
 */
package com.sydania.news.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.sydania.news.activity.LinkActivity.Companion.EXTRA_TITLE
import com.sydania.news.activity.LinkActivity.Companion.EXTRA_URL

/**
 * Shows a link in a WebView, titled.
 */
class WebActivity : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    title = intent.getStringExtra(EXTRA_TITLE)
    val webView = WebView(this)
    setContentView(webView)
    // The !! throws if the intent carries no URL. newInstance always puts one.
    webView.loadUrl(intent.getStringExtra(EXTRA_URL)!!)
  }

  companion object {
    const val EXTRA_NO_ADS = "noAds"

    fun newInstance(context: Context, title: String, url: String, noAds: Boolean): Intent {
      return Intent(context, WebActivity::class.java).putExtra(EXTRA_TITLE, title).putExtra(EXTRA_URL, url)
        .putExtra(EXTRA_NO_ADS, noAds)
    }
  }
}
