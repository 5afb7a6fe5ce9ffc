/*
 * Acts as the navigation menu's listener. The menu asks it to fill the rows, reports region and
 * section choices to it, and closes the drawer through it. A region change selects that region's
 * default section, rebuilds the rows, then shows the matching page. A subsection is shown inside
 * the current page. Page positions come from the filtered pages list, not from menu rows.
 */
package com.sydania.news.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.sydania.news.NavigationMenuView
import com.sydania.news.NavigationMenuView.MenuItem
import com.sydania.news.R
import com.sydania.news.manager.AppConfigManager
import com.sydania.news.model.config.Region
import com.sydania.news.model.config.Section

/**
 * The start: a drawer holding the page and the navigation menu, whose rows it builds from the
 * config. The pages are the selected region's top-level sections that have a feed or subsections.
 */
class MainActivity : AppCompatActivity(), NavigationMenuView.NavigationListener {

  private lateinit var drawer: DrawerLayout
  private lateinit var navigationMenu: NavigationMenuView
  private lateinit var pageView: TextView
  private var page: Section? = null

  /**
   * Recomputed on every read from the selected region's config, so it follows region switches.
   * With rows Inbox, Search, divider, region, then Home, Local and Sport, Sport is page 2 but menu
   * row 6.
   */
  private val pages: List<Section>
    get() = AppConfigManager.getInstance().appConfig.sections.filter {
      !TextUtils.isEmpty(it.feed?.url) || !it.subsections.isNullOrEmpty()
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.frn_activity_main)
    drawer = findViewById(R.id.frn_drawer)
    pageView = findViewById(R.id.frn_text_page)
    navigationMenu = findViewById(R.id.frn_navigation_menu)
    navigationMenu.setEventListener(this)
    // Fills the menu and shows the default section of the saved or first region at start.
    regionChanged(AppConfigManager.getInstance().selectedRegion)
  }

  // rows: inbox, search, the region entry, the region's sections, then the fixed entries
  override fun needPopulateMenu() {
    val appConfigManager = AppConfigManager.getInstance()
    val menuItems = arrayListOf(
      MenuItem(getString(R.string.frn_inbox), 0, 5),
      MenuItem(getString(R.string.frn_search), 0, 3),
      MenuItem("", 0, 1),
      MenuItem(appConfigManager.selectedRegion.name, 0, 2, 0, childItems = appConfigManager.parentAppConfig.regions.map { it.name }, iconId = R.drawable.frn_ic_arrow_drop_down)
    )
    // A section with subsections gets the arrow icon and its subsections as children. Any other
    // section becomes a plain row.
    for (section in appConfigManager.appConfig.sections) {
      menuItems.add(
        if (section.subsections.isNullOrEmpty()) MenuItem(section.title, 0, 4, section = section)
        else MenuItem(section.title, 0, 2, childItems = section.subsections, section = section, iconId = R.drawable.frn_ic_arrow_drop_down)
      )
    }
    menuItems.add(MenuItem("", 0, 1))
    for (title in intArrayOf(R.string.frn_weather, R.string.frn_traffic, R.string.frn_radar, R.string.frn_settings)) {
      menuItems.add(MenuItem(getString(title), 0, 3))
    }
    // Indexes are set only after every row is added, so each row's index equals its list position.
    menuItems.forEachIndexed { index, menuItem -> menuItem.index = index }
    navigationMenu.setNavigationMenuItems(menuItems)
    navigationMenu.bindMenu()
  }

  override fun closeDrawer() {
    drawer.closeDrawer(GravityCompat.START)
  }

  // rebuilds the menu and shows the region's default section
  override fun regionChanged(selectedRegion: Region) {
    // Throws NoSuchElementException if the region has no section marked isDefault.
    val section = AppConfigManager.getInstance().getRegionConfig(selectedRegion).sections.first { it.isDefault }
    sectionChanged(section)
    needPopulateMenu()
    // Runs after the menu is rebuilt. If the default section is not a page, indexOf gives -1 and
    // setCurrentItem returns without changing the page.
    setCurrentItem(getSectionPosition(section))
  }

  override fun sectionChanged(section: Section) {
    navigationMenu.setSelectedItemTitle(section.title)
  }

  override fun getSectionPosition(section: Section): Int {
    // Section is not a data class, so indexOf matches the same object and not equal fields.
    return pages.indexOf(section)
  }

  override fun setCurrentItem(index: Int) {
    val section = pages.getOrNull(index) ?: return
    page = section
    pageView.text = section.title
  }

  // shows the section inside the current page
  override fun loadSectionFragment(section: Section) {
    // page stays the last top-level page, so choosing Football under Sport shows "Sport /
    // Football".
    pageView.text = "${page?.title} / ${section.title}"
  }
}
