/*
 * Starts MainActivity under Robolectric with native graphics on a 360×640 dp xhdpi screen and
 * opens the drawer without animation. It prints each laid-out menu row, then renders the whole
 * window to a PNG file.
 */
package com.sydania.news

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.sydania.news.activity.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app under Robolectric, its host here: MainActivity with the shipped config and the
 * drawer opened. Prints the rows and writes target/screen.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Start {
  @Test
  fun run() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    activity.findViewById<DrawerLayout>(R.id.frn_drawer).openDrawer(GravityCompat.START, false)
    shadowOf(Looper.getMainLooper()).idle()
    val menu = activity.findViewById<NavigationMenuView>(R.id.frn_navigation_menu)
    // Only rows the RecyclerView has attached are printed.
    val rows = menu.getChildAt(menu.childCount - 1) as RecyclerView
    for (i in 0 until rows.childCount) {
      // Rows with no title view print as a dashed line.
      println(rows.getChildAt(i).findViewById<TextView?>(R.id.frn_text_title)?.text ?: "--------")
    }
    val view = activity.window.decorView
    // The bitmap takes the window's full size: 360×640 dp at xhdpi density 2 gives 720×1280
    // pixels.
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    // The path is relative to the working directory. The target folder must already exist, or
    // opening the stream throws.
    File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
  }
}
