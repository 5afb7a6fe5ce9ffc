/*
 * Forwards a link to whatever activity handles ACTION_VIEW for its URL, then finishes at once.
 * newInstance packs the title and URL extras that onCreate reads.
 */
package com.sydania.news.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Hands a link to the browser and finishes.
 */
class LinkActivity : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    title = intent.getStringExtra(EXTRA_TITLE)
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra(EXTRA_URL))))
    finish()
  }

  companion object {
    /**
     * WebActivity imports these two keys, so renaming them changes both screens.
     */
    const val EXTRA_TITLE = "title"
    const val EXTRA_URL = "url"

    fun newInstance(context: Context, title: String, url: String): Intent {
      return Intent(context, LinkActivity::class.java).putExtra(EXTRA_TITLE, title).putExtra(EXTRA_URL, url)
    }
  }
}
