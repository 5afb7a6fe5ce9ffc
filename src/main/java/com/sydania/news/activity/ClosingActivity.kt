/*
 * Opens the closing-section screen: it keeps SectionActivity's title handling, and newIntent
 * targets this class while reusing SectionActivity's extra key for the section.
 */
package com.sydania.news.activity

import android.content.Context
import android.content.Intent
import com.sydania.news.activity.SectionActivity.Companion.EXTRA_SECTION
import com.sydania.news.model.config.Section

/**
 * Shows a closing section, titled with the section's title.
 */
class ClosingActivity : SectionActivity() {

  companion object {
    fun newIntent(context: Context, section: Section): Intent {
      return Intent(context, ClosingActivity::class.java).putExtra(EXTRA_SECTION, section)
    }
  }
}
