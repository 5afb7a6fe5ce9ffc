package com.sydania.news.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.sydania.news.model.config.Section

/**
 * Shows a section that has no page of its own, titled with the section's title.
 */
open class SectionActivity : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    title = (intent.getSerializableExtra(EXTRA_SECTION) as Section).title
  }

  companion object {
    const val EXTRA_SECTION = "section"

    fun newIntent(context: Context, section: Section): Intent {
      return Intent(context, SectionActivity::class.java).putExtra(EXTRA_SECTION, section)
    }
  }
}
