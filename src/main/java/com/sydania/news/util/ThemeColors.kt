package com.sydania.news.util

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.sydania.news.App
import com.sydania.news.R

/**
 * The theme's colours: light text on a dark background.
 */
object ThemeColors {
  fun getPrimaryForegroundColor(): Int {
    return ContextCompat.getColor(App.getContext(), R.color.frn_primary_foreground)
  }

  fun getPrimaryBackgroundColor(): Int {
    return ContextCompat.getColor(App.getContext(), R.color.frn_primary_background)
  }

  // scales red, green and blue by factor, keeps alpha
  fun darker(color: Int, factor: Float): Int {
    return Color.argb(
      Color.alpha(color),
      (Color.red(color) * factor).toInt(),
      (Color.green(color) * factor).toInt(),
      (Color.blue(color) * factor).toInt()
    )
  }
}
