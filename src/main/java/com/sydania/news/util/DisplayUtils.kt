/*
 * Converts dp to pixels by screen density, rounding: 10 dp at 1.5 gives 15.
 */
package com.sydania.news.util

import android.content.Context

object DisplayUtils {
  fun dpToPx(dp: Int, context: Context): Int {
    return Math.round(dp * context.resources.displayMetrics.density)
  }
}
