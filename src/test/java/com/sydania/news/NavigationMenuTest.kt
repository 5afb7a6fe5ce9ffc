/*
 * Drives the real MainActivity under Robolectric with the shipped config. Each test opens the
 * drawer, reads the menu rows from the RecyclerView, clicks rows or their arrow icons, and checks
 * titles, the page text, started intents, toasts and saved preferences. The idle helper settles
 * queued work and a frame after each action. Intents are read one at a time through the activity's
 * shadow and replayed by screen() to build the target activity.
 */
package com.sydania.news

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.sydania.news.activity.*
import com.sydania.news.manager.AppConfigManager
import java.time.Duration
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

// The menu's jobs, each clicked through MainActivity as a user would.
@RunWith(RobolectricTestRunner::class)
class NavigationMenuTest {
  /**
   * The rows expected for North, uppercased as they are drawn. "-" marks a row with no title view,
   * which is how the dividers built from blank items show.
   */
  private val menuRows = listOf("INBOX", "SEARCH", "-", "NORTH", "HOME", "LOCAL", "SPORT", "SHOP", "LIVE TV",
    "OBITUARIES", "ARCHIVE", "-", "WEATHER", "TRAFFIC", "RADAR", "SETTINGS")
  private lateinit var activity: MainActivity
  private lateinit var drawer: DrawerLayout
  private lateinit var menu: NavigationMenuView

  @Before
  fun start() {
    // setup() drives the activity to resumed and visible, so onCreate has already built the menu.
    activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    drawer = activity.findViewById(R.id.frn_drawer)
    menu = activity.findViewById(R.id.frn_navigation_menu)
    // Every test begins with the drawer open, so the rows are laid out and can be clicked.
    openDrawer()
  }

  // runs what is queued and draws a frame, which settles the drawer's slide
  private fun idle() {
    val looper = shadowOf(Looper.getMainLooper())
    // Moving the clock one second lets delayed tasks such as drawer animations run out.
    looper.idleFor(Duration.ofSeconds(1))
    activity.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
    // Runs whatever the draw pass queued.
    looper.idle()
  }

  private fun openDrawer() {
    drawer.openDrawer(GravityCompat.START, false)
    idle()
  }

  private fun rows(): List<View> {
    // Takes the menu's last child as the row list. Only children the RecyclerView has attached are
    // seen.
    val recyclerView = menu.getChildAt(menu.childCount - 1) as RecyclerView
    return (0 until recyclerView.childCount).map { recyclerView.getChildAt(it) }
  }

  private fun titles() = rows().map { it.findViewById<TextView?>(R.id.frn_text_title)?.text?.toString() ?: "-" }

  /**
   * Compares against the uppercased argument, so callers may pass any case. first() throws when no
   * row matches.
   */
  private fun row(title: String) = rows().first { it.findViewById<TextView?>(R.id.frn_text_title)?.text == title.uppercase() }

  private fun <T : View> View.view(id: Int): T = findViewById(id)

  private fun click(title: String) {
    row(title).performClick()
    idle()
  }

  private fun clickArrow(title: String) {
    // The icon is its own click target. Clicking it expands or collapses the row instead of
    // choosing it.
    row(title).view<View>(R.id.frn_image_icon).performClick()
    idle()
  }

  private fun switchRegion(name: String) {
    // Expands the current region's row, picks the named region among its children, then reopens
    // the drawer so later clicks find rows.
    clickArrow(AppConfigManager.getInstance().selectedRegion.name)
    click(name)
    openDrawer()
  }

  private fun page() = activity.findViewById<TextView>(R.id.frn_text_page).text.toString()

  /**
   * nextStartedActivity removes the intent it returns, so each call yields the next one, and null
   * once none are left.
   */
  private fun started(): Intent? = shadowOf(activity).nextStartedActivity

  private fun <T : AppCompatActivity> screen(type: Class<T>): T {
    val intent = started()!!
    assertEquals(type.name, intent.component!!.className)
    // Builds the target from the captured intent, so its onCreate reads the same extras.
    return Robolectric.buildActivity(type, intent).setup().get()
  }

  @Test
  fun showsMenuFromConfig() {
    assertEquals(menuRows, titles())
    assertNotNull(row("North").view<ImageView>(R.id.frn_image_icon).drawable)
    assertNotNull(row("Sport").view<ImageView>(R.id.frn_image_icon).drawable)
    // Only rows built with the arrow icon, the region row and sections with subsections, show a
    // drawable.
    assertNull(row("Local").view<ImageView>(R.id.frn_image_icon).drawable)
    // Home is North's default section, so it is the selected row, drawn with a visible selector
    // and white text.
    assertEquals(View.VISIBLE, row("Home").view<View>(R.id.frn_view_selector).visibility)
    assertEquals(View.INVISIBLE, row("Local").view<View>(R.id.frn_view_selector).visibility)
    assertEquals(Color.WHITE, row("Home").view<TextView>(R.id.frn_text_title).currentTextColor)
    assertEquals("Home", page())
  }

  @Test
  fun inboxCounterShowsCountAndHidesAtMinusOne() {
    menu.setInboxCount(7)
    idle()
    val counter = row("Inbox").view<TextView>(R.id.frn_counter)
    assertEquals(View.VISIBLE, counter.visibility)
    assertEquals("7", counter.text.toString())
    // -1 removes the counter (GONE), not just its text.
    menu.setInboxCount(-1)
    idle()
    assertEquals(View.GONE, row("Inbox").view<TextView>(R.id.frn_counter).visibility)
  }

  @Test
  fun fixedEntriesOpenTheirScreensAndCloseDrawer() {
    val screens = mapOf("Inbox" to InboxActivity::class.java, "Search" to SearchArticleActivity::class.java,
      "Weather" to WeatherActivity::class.java, "Settings" to SettingsActivity::class.java)
    // The drawer is reopened each round because every click closes it, as the last assertion
    // checks.
    for ((title, type) in screens) {
      openDrawer()
      click(title)
      // These screens take their title from the manifest, and it matches the row text.
      assertEquals(title, screen(type).title)
      assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }
  }

  @Test
  fun trafficOpensOnlyWhenEnabled() {
    click("Traffic")
    screen(TrafficMapActivity::class.java)
    switchRegion("South")
    // South has traffic turned off, so the click starts nothing.
    click("Traffic")
    assertNull(started())
  }

  @Test
  fun radarFollowsWeatherConfig() {
    click("Radar")
    // North opens the radar map and South the rain radar. Coast only shows the disabled toast.
    // Islands starts nothing and shows no second toast.
    screen(RadarMapActivity::class.java)
    switchRegion("South")
    click("Radar")
    screen(RainRadarMapActivity::class.java)
    switchRegion("Coast")
    click("Radar")
    assertNull(started())
    assertEquals(activity.getString(R.string.frn_alert_radar_disabled), ShadowToast.getTextOfLatestToast())
    switchRegion("Islands")
    click("Radar")
    assertNull(started())
    // Exactly one toast over the whole run, so the Islands click was silent.
    assertEquals(1, ShadowToast.shownToastCount())
  }

  @Test
  fun sectionOnPageShowsPageAndIsSelected() {
    // Local is a page, so it loads into MainActivity and opens no new screen.
    click("Local")
    assertEquals("Local", page())
    assertEquals("Local", menu.getSelectedItemTitle())
    assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    openDrawer()
    assertEquals(View.VISIBLE, row("Local").view<View>(R.id.frn_view_selector).visibility)
    click("Sport")
    assertEquals("Sport", page())
    click("Home")
    assertEquals("Home", page())
  }

  @Test
  fun sectionWithoutPageOpensItsScreen() {
    // The next intent after LinkActivity is built is the VIEW intent it fired. It is already
    // finishing by then.
    click("Shop")
    val link = screen(LinkActivity::class.java)
    assertEquals("https://shop.example.org/", started()!!.dataString)
    assertTrue(link.isFinishing)
    click("Live TV")
    val web = screen(WebActivity::class.java)
    assertEquals("Live TV", web.title)
    // The WebView is the only child of the content frame.
    val webView = web.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
    assertEquals("https://tv.example.org/live", shadowOf(webView).lastLoadedUrl)
    click("Obituaries")
    // Closing sections go to ClosingActivity. Other sections without a page go to SectionActivity.
    assertEquals("Obituaries", screen(ClosingActivity::class.java).title)
    click("Archive")
    assertEquals("Archive", screen(SectionActivity::class.java).title)
  }

  @Test
  fun arrowExpandsAndCollapsesKeepingLaterRows() {
    clickArrow("North")
    // The region row is replaced in place by a CHOOSE REGION header followed by every region name.
    // The rows after it keep their order.
    assertEquals(menuRows.take(3) + listOf("CHOOSE REGION", "NORTH", "SOUTH", "COAST", "ISLANDS") + menuRows.drop(4), titles())
    // Collapsing happens through the header's own arrow.
    clickArrow("choose Region")
    assertEquals(menuRows, titles())
    clickArrow("Sport")
    clickArrow("Football")
    // Football's children appear right after it, inside Sport's children.
    assertEquals(menuRows.take(7) + listOf("TENNIS", "FOOTBALL", "LEAGUE", "CUP", "CYCLING") + menuRows.drop(7), titles())
    val padding = { title: String -> row(title).view<TextView>(R.id.frn_text_title).paddingLeft }
    // Indentation grows with depth: League is indented more than Tennis, and Tennis more than
    // Sport.
    assertTrue(padding("League") > padding("Tennis") && padding("Tennis") > padding("Sport"))
    clickArrow("Football")
    assertEquals(menuRows.take(7) + listOf("TENNIS", "FOOTBALL", "CYCLING") + menuRows.drop(7), titles())
    clickArrow("Sport")
    assertEquals(menuRows, titles())
    assertTrue(drawer.isDrawerOpen(GravityCompat.START))
    // a host's own rows: the last row and the inbox counter outlive the rebuild
    val sections = AppConfigManager.getInstance().appConfig.sections
    // Twice, with last rows of different kinds, the host swaps in its own rows without calling
    // bindMenu. Expanding Sport must keep that last row after the children.
    for (last in listOf(NavigationMenuView.MenuItem("Local", 0, 3, section = sections[1]), NavigationMenuView.MenuItem("Inbox", 0, 5))) {
      menu.setNavigationMenuItems(arrayListOf(NavigationMenuView.MenuItem("Sport", 0, 2, section = sections[2], iconId = R.drawable.frn_ic_arrow_drop_down), last))
      menu.setInboxCount(3)
      idle()
      clickArrow("Sport")
      assertEquals(listOf("SPORT", "TENNIS", "FOOTBALL", "CYCLING", last.title.uppercase()), titles())
    }
    // The count set before the rebuild is still visible, and a later count still updates it.
    assertEquals(View.VISIBLE, row("Inbox").view<View>(R.id.frn_counter).visibility)
    menu.setInboxCount(4)
    idle()
    assertEquals("4", row("Inbox").view<TextView>(R.id.frn_counter).text.toString())
  }

  @Test
  fun nestedSectionLoadsIntoParentPage() {
    clickArrow("Sport")
    click("Football")
    // A subsection loads into its parent page, so the text joins both titles.
    assertEquals("Sport / Football", page())
    assertEquals("Football", menu.getSelectedItemTitle())
    assertFalse(drawer.isDrawerOpen(GravityCompat.START))
  }

  @Test
  fun regionRowSwitchesRegionAndRebuildsMenu() {
    switchRegion("South")
    val appConfigManager = AppConfigManager.getInstance()
    assertEquals("South", appConfigManager.selectedRegion.name)
    // appConfig returns the selected region's own config object, not a copy.
    assertSame(appConfigManager.getRegionConfig(appConfigManager.selectedRegion), appConfigManager.appConfig)
    // South has two sections, and then comes menuRows' fixed tail from index 11: the divider,
    // Weather, Traffic, Radar and Settings.
    val southRows = listOf("INBOX", "SEARCH", "-", "SOUTH", "HOME", "HARBOUR") + menuRows.drop(11)
    assertEquals(southRows, titles())
    assertEquals("Home", page())
    // Choosing the region that is already selected leaves the selection and the rows unchanged.
    switchRegion("South")
    assertEquals("South", appConfigManager.selectedRegion.name)
    assertEquals(southRows, titles())
  }

  @Test
  fun makeDefaultAsksAndSavesForNextStart() {
    // The make-default control stays hidden while the selected region is already the default.
    assertEquals(View.GONE, row("North").view<View>(R.id.frn_text_make_default).visibility)
    switchRegion("South")
    val makeDefault = row("South").view<View>(R.id.frn_text_make_default)
    makeDefault.performClick()
    // The negative button dismisses the dialog without saving.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
    idle()
    assertEquals("North", AppConfigManager.getInstance().defaultRegion.name)
    makeDefault.performClick()
    (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    idle()
    assertEquals(View.GONE, makeDefault.visibility)
    // Calling onCreate again rebuilds the manager from preferences, as a fresh start would. The
    // saved region becomes both default and selected.
    RuntimeEnvironment.getApplication().onCreate()
    assertEquals("South", AppConfigManager.getInstance().defaultRegion.name)
    assertEquals("South", AppConfigManager.getInstance().selectedRegion.name)
  }

  @Test
  fun hostSetsItsOwnRowsAndSelection() {
    // Rows supplied by the host skip needPopulateMenu, and bindMenu draws them with Deep selected
    // by title.
    menu.setNavigationMenuItems(arrayListOf(NavigationMenuView.MenuItem("Top", 0, 4), NavigationMenuView.MenuItem("Deep", 0, 0, 2)))
    menu.setSelectedItemTitle("Deep")
    menu.bindMenu()
    idle()
    assertEquals(listOf("TOP", "DEEP"), titles())
    assertEquals(View.VISIBLE, row("Deep").view<View>(R.id.frn_view_selector).visibility)
    // Deep, built with a fourth argument of 2, is indented further than Top.
    assertTrue(row("Deep").view<TextView>(R.id.frn_text_title).paddingLeft > row("Top").view<TextView>(R.id.frn_text_title).paddingLeft)
  }
}
