/*
 * A navigation drawer that lists its entries in a RecyclerView built from one flat list of
 * MenuItem rows, where childLevel encodes nesting depth and type picks both the view holder and
 * the click behaviour. The host fills the list through setNavigationMenuItems, registers a
 * NavigationListener and calls bindMenu. Expanding or collapsing a region or nested section
 * rebuilds the list: rows above the tapped one are kept, and the tapped row and the rows below it
 * are re-created at the end. Taps in MenuItemViewHolder either start activities, drive the host
 * pager through the listener, or ask the adapter to open or close rows. The outer
 * selectedItemTitle decides which row shows the selector on each bind, and region and section data
 * are read from the AppConfigManager singleton.
 */
package com.sydania.news

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydania.news.activity.ClosingActivity
import com.sydania.news.activity.InboxActivity
import com.sydania.news.activity.LinkActivity
import com.sydania.news.activity.RadarMapActivity
import com.sydania.news.activity.RainRadarMapActivity
import com.sydania.news.activity.SearchArticleActivity
import com.sydania.news.activity.SectionActivity
import com.sydania.news.activity.SettingsActivity
import com.sydania.news.activity.TrafficMapActivity
import com.sydania.news.activity.WeatherActivity
import com.sydania.news.activity.WebActivity
import com.sydania.news.manager.AppConfigManager
import com.sydania.news.model.config.Region
import com.sydania.news.model.config.Section
import com.sydania.news.util.DisplayUtils
import com.sydania.news.util.ThemeColors
import com.google.android.material.navigation.NavigationView
import java.util.Locale

/**
 * Navigation menu view that displays navigation menu in the application.
 */
class NavigationMenuView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : NavigationView(context, attrs, defStyleAttr) {

  /**
   * Created in code and attached in init; the adapter below is its only adapter.
   */
  private val recyclerView = RecyclerView(context)
  private var adapter = MenuAdapter(context)
  /**
   * Set it before the user can tap a type 2 or 6 section row, because that branch unwraps the
   * returned pager position with !!.
   */
  private var listener: NavigationListener? = null
  /**
   * Compared with each row's title in setItem, so every row with an equal title gets the selector,
   * and null highlights nothing.
   */
  private var selectedItemTitle: String? = null

  /**
   * Written by onClick: set to the tapped section, cleared for type 0 and 7 rows, or set to a
   * newly chosen region's default section.
   */
  private var selectedSection: Section? = null

  /**
   * True only when the default weather provider name is exactly "wsi" and that provider exists and
   * has an SDK key; the radar entry uses it to choose between RadarMapActivity and
   * RainRadarMapActivity.
   */
  private fun hasWsiSdkKey(): Boolean {
    val appConfigManager = AppConfigManager.getInstance()
    val appConfig = appConfigManager.appConfig
    val defaultWeatherProvider = appConfig.weather.defaultProviderName
    return if (defaultWeatherProvider == "wsi") {
      val conditionsProvider = appConfig.getConditionsProvider(defaultWeatherProvider)
      conditionsProvider != null && conditionsProvider.hasSdkKey()
    } else false
  }

  interface NavigationListener {
    // listeners
    fun loadSectionFragment(section: Section)
    /**
     * Called from the type 0 and 7 branch when the tapped row has no section and does not name a
     * different region.
     */
    fun needPopulateMenu()
    fun closeDrawer()

    /**
     * Called after AppConfigManager.selectRegion has already switched the region.
     */
    fun regionChanged(selectedRegion: Region)
    fun sectionChanged(section: Section)

    // pager changes
    fun getSectionPosition(section: Section): Int
    fun setCurrentItem(index: Int)
  }

  init {
    recyclerView.layoutManager = LinearLayoutManager(context)
    recyclerView.adapter = adapter
    addView(recyclerView)
  }

  fun getSelectedItemTitle(): String? {
    return selectedItemTitle
  }

  fun setSelectedItemTitle(sectionTitle: String) {
    this.selectedItemTitle = sectionTitle
  }

  fun setEventListener(listener: NavigationListener) {
    this.listener = listener
  }

  /**
   * Only the row captured by the adapter as inboxItem changes; if the list has no type 5 row the
   * count is dropped, but the menu is still redrawn.
   */
  fun setInboxCount(count: Int) {
    adapter.setInboxCount(count)
  }

  /**
   * The adapter keeps this same list object and does not notify, so call bindMenu afterwards.
   */
  fun setNavigationMenuItems(menuItems: ArrayList<MenuItem>) {
    adapter.setMenuItems(menuItems)
  }

  /**
   * A value of -1 turns off the region padding rule in setItem for type 2 and 4 rows.
   */
  fun setRegionIndex(index: Int) {
    adapter.setRegionIndex(index)
  }

  fun setSectionIndex(index: Int) {
    adapter.setRegionIndex(index)
  }

  /**
   * Rebinds every row, which also moves the selector after selectedItemTitle changes.
   */
  fun bindMenu() {
    adapter.notifyDataSetChanged()
  }

  // Data
  class MenuItem @JvmOverloads constructor(
    var title: String,
    var titleLeftImageIcon: Int,
    var type: Int,
    var childLevel: Int? = 1,
    var isExpanded: Boolean? = false,
    var description: String = "",
    val childItems: List<Any>? = null,
    var section: Section? = null,
    var iconId: Int = 0,
    var count: Int = -1,
    var index: Int = 0,
    val childItemsMap: Section? = null
  )

  // Adapter
  private inner class MenuAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(context)

    /**
     * Position in this list equals adapter position; each row's index field is set to its position
     * when it is added, and onClick passes that index to closeSubSection and openRegion.
     */
    private var menuItems = ArrayList<MenuItem>()
    /**
     * Points at the type 5 row currently in the list; addMenuItems re-points it when it copies
     * that row.
     */
    private var inboxItem: MenuItem? = null
    /**
     * Read only by setItem to choose padding.
     */
    private var regionIndex: Int = 0

    /**
     * Returns the live list, not a copy.
     */
    internal fun getMenuItems(): ArrayList<MenuItem> {
      return menuItems
    }

    fun getRegionIndex(): Int {
      return regionIndex
    }

    internal fun setRegionIndex(index: Int) {
      regionIndex = index
    }

    override fun getItemCount(): Int {
      return menuItems.size
    }

    internal fun setMenuItems(menuItems: ArrayList<MenuItem>) {
      this.menuItems = menuItems

      // the inbox entry (type 5) holds the unread counter
      inboxItem = menuItems.firstOrNull { it.type == 5 }
    }

    internal fun setInboxCount(count: Int) {
      inboxItem?.count = count
      notifyDataSetChanged()
    }

    /**
     * The row type doubles as the view type, with 1 meaning a divider.
     */
    override fun getItemViewType(position: Int): Int {
      return menuItems[position].type
    }

    /**
     * Collapses the row at index. Example: [A l1, B type 6 l2 expanded, c1 l3, c2 l3, D l1];
     * closeSubSection(1) keeps [A], adds collapsed B at index 1, skips c1 and c2, and re-adds D,
     * giving [A, B, D].
     */
    internal fun closeSubSection(index: Int) {
      val selectedItem = menuItems[index]
      val itemCount = menuItems.size
      var menusBottom: ArrayList<MenuItem> = arrayListOf()
      // Rows below are copied only when some exist.
      if (itemCount > index + 1) {
        menusBottom = ArrayList(menuItems.subList(index + 1, itemCount))
      }

      // Rows above the collapsed one are kept as they are.
      menuItems = ArrayList(menuItems.subList(0, index))

      val i = menuItems.size
      // A row without a section is the region list; it is rebuilt as a collapsed type 2 row titled
      // with the selected region's name, at childLevel 0.
      if (selectedItem.section == null) {
        val appConfigManager = AppConfigManager.getInstance()
        val selectedRegion = appConfigManager.selectedRegion
        var menuItem = MenuItem(selectedRegion.name, 0, 2, 0, false, childItems = selectedItem.childItems, iconId = R.drawable.frn_ic_arrow_drop_down)
        menuItem.index = i
        menuItems.add(menuItem)
      } else {
        var menuItem = MenuItem(selectedItem.section!!.title, 0, selectedItem.type, selectedItem.childLevel, false, childItems = selectedItem.section!!.subsections, section = selectedItem.section, iconId = R.drawable.frn_ic_arrow_drop_down, childItemsMap = selectedItem.childItemsMap)
        menuItem.index = i
        menuItems.add(menuItem)
      }

      // Rows deeper than this level directly under the collapsed row are its visible children; a
      // null level on either side throws at the !! below.
      val selectedLevel = selectedItem.childLevel
      var skippingChildren = true
      for (menu in menusBottom) {
        // skip the deeper items of the collapsed entry
        if (menu.childLevel!! > selectedLevel!! && skippingChildren) {
          continue
        }
        if (menu.childLevel!! <= selectedLevel) {
          // Once a row at the same or a shallower level appears, later deeper rows belong to other
          // entries and are kept.
          skippingChildren = false
        }

        // Re-creating each kept row at the end gives it a fresh index.
        addMenuItems(menu)
      }
      notifyDataSetChanged()
    }

    /**
     * Appends an expanded header for section and then one row per subsection at the end of the
     * list, so callers must first cut the list at the header's position.
     */
    internal fun expandMenu(section: Section?, sectionTitle: String, childLevel: Int? = 1, type: Int) {
      val sections = section?.subsections
      val i = menuItems.size

      // Subsections that have their own subsections are stored as Section, leaves only by title.
      val subsectionItems = ArrayList<Any>()
      // Runs parallel to subsectionItems so that rows added from a title string still get their
      // Section by the same index.
      val subSections: ArrayList<Section> = arrayListOf()
      if (sections != null) {
        for (subSection in sections) {
          val nestedSubsections = subSection.subsections
          if(nestedSubsections != null && nestedSubsections.size > 0) {
            subsectionItems.add(subSection)
          } else {
            subsectionItems.add(subSection.title)
          }
          subSections.add(subSection)
        }
      }

      // A nested section header stays type 6; any other expanded header becomes type 2.
      val expandedItemType = if (type == 6) type else 2

      // add selected item on top in the list
      val menuItem = MenuItem(sectionTitle, 0, expandedItemType, childLevel = childLevel!!, isExpanded = true, childItems = section?.subsections, section = section, iconId = R.drawable.frn_ic_arrow_up, childItemsMap = section)

      menuItem.index = i
      menuItems.add(menuItem)

      var index = 0
      for (subsectionItem in subsectionItems) {
        when (subsectionItem) {
          is Section -> {
            if(subsectionItem.subsections != null && subsectionItem.subsections!!.size > 0) {
              // setChildItems adds one level for type 6, so a nested section under a level 1
              // header lands at level 2, the same as leaf rows.
              setChildItems(subsectionItem.title, 6, subsectionItem, childLevel)
            } else{
              setChildItems(subsectionItem.title, 0, subSections[index], childLevel!! + 1)
            }

          }
          is String -> {
            // A leaf row takes its Section from the parallel list at the same index.
            setChildItems(subsectionItem, 0, subSections[index], childLevel!! + 1)
          }
        }
        index++
      }
      bindMenu()
    }

    /**
     * Expands the row at index: like closeSubSection it keeps the rows above, then re-adds the
     * tapped row with expand true and re-adds every row below unchanged.
     */
    internal fun openRegion(index: Int) {
      val selectedItem = menuItems[index]
      val itemCount = menuItems.size
      var menusBottom: ArrayList<MenuItem> = arrayListOf()
      if (itemCount > index + 1) {
        menusBottom = ArrayList(menuItems.subList(index + 1, itemCount))
      }

      menuItems = ArrayList(menuItems.subList(0, index))

      addMenuItems(selectedItem, true)

      for (menu in menusBottom) {
        addMenuItems(menu)
      }

      // The new header sits at the same index; clearing the description hides the text setItem
      // shows on type 2 rows.
      menuItems[index].description = ""
      notifyDataSetChanged()
    }

    // adds a child row of the given type (0 child item, 6 expandable section, any other a top level
    // section row of that type)
    internal fun setChildItems(title: String, type: Int, section: Section? = null, childLevel: Int? = 1) {
      val i = menuItems.size
      // Leaf rows have no arrow icon and isExpanded true.
      if(type == 0) {
        var menuItem = MenuItem(title = title, titleLeftImageIcon = 0, type = 0, childLevel = childLevel!!, isExpanded = true, section = section)
        menuItem.index = i
        menuItems.add(menuItem)
      } else {
        if(type == 6) {
          // A nested section starts collapsed with the down arrow and keeps its section as
          // childItemsMap.
          val menuItem = MenuItem(title = title, titleLeftImageIcon = 0, type = 6, childLevel = childLevel!! + 1, isExpanded = false, section = section, iconId = R.drawable.frn_ic_arrow_drop_down, childItemsMap = section)
          menuItem.index = i
          menuItems.add(menuItem)
        } else {
          // Here the index is passed to the constructor instead of assigned afterwards.
          val menuItem = MenuItem(title = title, titleLeftImageIcon = 0, type = type, childLevel = 1, isExpanded = false, index = menuItems.size)
          menuItem.section = section
          menuItems.add(menuItem)
        }
      }

    }

    // re-adds the given item, expanding its subsections when expand is true
    internal fun addMenuItems(selectedItem: MenuItem, expand: Boolean? = false) {
      if(selectedItem.section != null) {
        if (selectedItem.section!!.subsections != null && selectedItem.section!!.subsections!!.size > 0) {
          // Compares with true so a null flag means no expansion.
          if (expand == true) {
            expandMenu(selectedItem.section, selectedItem.title, selectedItem.childLevel, selectedItem.type)
          } else {
            // add the section item in its current state to the list
            val i = menuItems.size
            // The arrow follows the copied isExpanded state: up when expanded, down otherwise.
            var menuItem = MenuItem(title = selectedItem.section!!.title, titleLeftImageIcon = 0, type = selectedItem.type, childLevel = selectedItem.childLevel, isExpanded = selectedItem.isExpanded, childItems = selectedItem.section!!.subsections, section = selectedItem.section,  iconId = if (selectedItem.isExpanded == true) R.drawable.frn_ic_arrow_up else R.drawable.frn_ic_arrow_drop_down, childItemsMap = selectedItem.childItemsMap)
            menuItem.index = i
            menuItems.add(menuItem)
          }
        } else {
          setChildItems(selectedItem.title, selectedItem.type, selectedItem.section, selectedItem.childLevel!!)
        }

      } else if(selectedItem.childItems != null) {
        val i = menuItems.size
        // setItem dims a row whose title equals the frn_choose_region string.
        val menuItem = MenuItem("choose Region", 0, selectedItem.type, 1, true, childItems = selectedItem.childItems, iconId = R.drawable.frn_ic_arrow_up)
        menuItem.index = i
        menuItems.add(menuItem)
        // Only String entries become rows, each a level 2 leaf with no section; other entries are
        // ignored.
        for (any in selectedItem.childItems!!) {
          when (any) {
            is String -> {
              setChildItems(any, 0, null, 2)
            }
          }
        }
      }else if(selectedItem.type == 0) {
        setChildItems(selectedItem.title, 0, null, selectedItem.childLevel!!)
      }
      else {
          val i = menuItems.size
          // The copy keeps title, icon, type and count but is reset to level 1 and collapsed.
          var menuItem = MenuItem(selectedItem.title, selectedItem.titleLeftImageIcon, selectedItem.type, 1, false, count = selectedItem.count, index = i)
          menuItems.add(menuItem)
          // Identity check, so setInboxCount keeps updating the row that is actually listed.
          if (selectedItem === inboxItem) inboxItem = menuItem
        }
    }

    /**
     * Type 1 gets a bare View as divider; every other type inflates the menu row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      return when (viewType) {
        // divider
        1 -> {
          DividerViewHolder(View(parent.context))
        }
        else -> {
          val view = inflater.inflate(R.layout.frn_list_item_navigation_menu, parent, false)
          return MenuItemViewHolder(view)
        }
      }
    }

    /**
     * Divider rows need no binding; the cast holds because onCreateViewHolder makes a
     * MenuItemViewHolder for every type other than 1.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      val menuItem = menuItems[position]
      if (menuItem.type != 1) {
        (holder as MenuItemViewHolder).setItem(menuItem)
      }
    }
  }

  // ViewHolder
  inner class MenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    /**
     * Application context, used for resources and dimensions in setItem.
     */
    private val context = App.getContext()
    private val selectorView: View = itemView.findViewById(R.id.frn_view_selector)
    private val titleView: TextView = itemView.findViewById(R.id.frn_text_title)
    private val makeDefaultView: TextView = itemView.findViewById(R.id.frn_text_make_default)
    private val descriptionView: TextView = itemView.findViewById(R.id.frn_text_description)
    private val counterView: TextView = itemView.findViewById(R.id.frn_counter)
    private val iconView: ImageView = itemView.findViewById(R.id.frn_image_icon)
    private var menuItem: MenuItem? = null

    init {
      // Relies on setItem having set menuItem before any tap; the dialog strings are formatted
      // with the row's title.
      makeDefaultView.setOnClickListener { view ->
        val title = this@NavigationMenuView.context.getString(R.string.frn_change_default_region_title, menuItem!!.title)
        val message = this@NavigationMenuView.context.getString(R.string.frn_change_default_region_message, menuItem!!.title)
        AlertDialog.Builder(view.context)
          .setCancelable(true)
          .setTitle(title)
          .setMessage(message)
          .setNegativeButton(R.string.frn_cancel) { dialog, _ -> dialog.dismiss() }
          .setPositiveButton(R.string.frn_change) { _, _ ->
            val appConfigManager = AppConfigManager.getInstance()
            // Only after confirmation is the selected region stored as default; the link is then
            // hidden on this row only.
            appConfigManager.makeSelectedRegionDefault()
            makeDefaultView.visibility = View.GONE
          }
          .show()
      }

      // The row and its arrow icon share onClick, which tells them apart by the view's class.
      itemView.setOnClickListener(this)
      iconView.setOnClickListener(this)
    }

    // marks the section as the selected item and refreshes the menu
    private fun selectSection(section: Section) {
      selectedItemTitle = section.title

      bindMenu()
    }


    /**
     * Rows with an empty title do nothing; every other tap closes the drawer unless the arrow
     * branch clears closeNavigation.
     */
    override fun onClick(view: View) {
      val context = view.context
      val menuItem = menuItem!!
      val menuItemTitle = menuItem.title
      if(!TextUtils.isEmpty(menuItemTitle)) {

      val type = menuItem.type
      var closeNavigation = true

      when (type) {
        // fixed menu entries and top level sections
        3, 4, 5 -> {
          // Fixed entries are matched by their localized title, so a section whose title equals
          // one of these strings opens that screen instead.
          if (menuItemTitle == context.getString(R.string.frn_inbox)) {
            context.startActivity(Intent(context, InboxActivity::class.java))
          } else if (menuItemTitle == context.getString(R.string.frn_search)) {
            context.startActivity(Intent(context, SearchArticleActivity::class.java))
          } else if (menuItemTitle == context.getString(R.string.frn_weather)) {
            context.startActivity(Intent(context, WeatherActivity::class.java))
          } else if (menuItemTitle == context.getString(R.string.frn_traffic)) {
            val appConfigManager = AppConfigManager.getInstance()
            // When traffic is disabled nothing starts, but the drawer still closes.
            if (appConfigManager.appConfig.trafficEnabled()) {
              context.startActivity(Intent(context, TrafficMapActivity::class.java))
            }
          } else if (menuItemTitle == context.getString(R.string.frn_radar)) {
            val appConfigManager = AppConfigManager.getInstance()
            val appConfig = appConfigManager.appConfig
            // When weather is disabled nothing happens; without a radar block a toast explains
            // that radar is off.
            if (appConfig.weatherEnabled()) {
              if (appConfig.weather.radarBlock != null) {
                if(hasWsiSdkKey()) {
                  context.startActivity(Intent(context, RadarMapActivity::class.java))
                } else {
                  context.startActivity(Intent(context, RainRadarMapActivity::class.java))
                }
              } else {
                Toast.makeText(context, R.string.frn_alert_radar_disabled, Toast.LENGTH_SHORT).show()
              }
            }
          } else if (menuItemTitle == context.getString(R.string.frn_settings)) {
            context.startActivity(Intent(context, SettingsActivity::class.java))
          } else {
            // Any other type 3, 4 or 5 row is treated as a section.
            if (menuItem.section != null) {
              selectedSection = menuItem.section!!

              // The homepage is always pager page 0.
              if (menuItem.section!!.isHomepage()) {
                listener?.setCurrentItem(0)
                selectSection(menuItem.section!!)
              } else {
                val feed = menuItem.section!!.feed
                // nothing to display if no feed specified
                if (feed != null && !TextUtils.isEmpty(feed.url) || (menuItem.section!!.subsections != null && menuItem.section!!.subsections!!.size > 0) || !menuItem.section!!.isDefault || menuItem.section!!.isClosing()) {
                  if (menuItem.section!!.linkType.equals("internalBrowser", true) || menuItem.section!!.linkType.equals("externalBrowser", true)) {
                    if (menuItem.section!!.linkType == "externalBrowser") {
                      // External links open LinkActivity; internal ones open WebActivity with the
                      // ad flag inverted from showAds().
                      context.startActivity(LinkActivity.newInstance(context, menuItem.section!!.title, feed!!.url))
                    } else if (menuItem.section!!.linkType == "internalBrowser") {
                      context.startActivity(WebActivity.newInstance(context, menuItem.section!!.title, feed!!.url, !menuItem.section!!.showAds()))
                    }
                  } else {
                    // change currentPage in ViewPager
                    val position = listener?.getSectionPosition(menuItem.section!!)

                    // null (no listener) and -1 both fall back to starting an activity.
                    if (position != null && position != -1) {
                      listener?.setCurrentItem(position)
                      selectSection(menuItem.section!!)
                    } else {
                      if (menuItem.section!!.isClosing()) {
                        context.startActivity(ClosingActivity.newIntent(context, menuItem.section!!))
                      } else if (menuItem.section!!.isStandard()) {
                        context.startActivity(SectionActivity.newIntent(context, menuItem.section!!))
                      }
                    }
                  }
                }
                // Reported for every non-homepage section tap in this branch, whether or not
                // anything opened.
                listener?.sectionChanged(menuItem.section!!)
              }
            }
          }
        }

        // expandable regions and sections
        2, 6 -> {
          // This test holds only while the icon is inflated as AppCompatImageView; any other class
          // sends arrow taps to the row branch below.
          if (view.javaClass.name == "androidx.appcompat.widget.AppCompatImageView") {
            // the arrow only toggles the entry, the drawer stays open
            if (menuItem.isExpanded == true) {
              if(type == 6 || type == 2) {
                adapter.closeSubSection(menuItem.index)
              } else {
                listener?.needPopulateMenu()
              }
            } else {
              // Used for both region lists and nested sections; addMenuItems decides how to
              // expand.
              adapter.openRegion(menuItem.index)
            }
            // Expanding or collapsing keeps the drawer open.
            closeNavigation = false
          } else {
            if (menuItem.section != null) {
              selectedSection = menuItem.section!!

              if (menuItem.section!!.isHomepage()) {
                listener?.setCurrentItem(0)
                selectSection(menuItem.section!!)
              } else {
                val feed = menuItem.section!!.feed
                // nothing to display if no feed specified
                if (feed != null && !TextUtils.isEmpty(feed.url) || (menuItem.section!!.subsections != null && menuItem.section!!.subsections!!.size > 0) || !menuItem.section!!.isDefault || menuItem.section!!.isClosing()) {
                  if (menuItem.section!!.linkType.equals("internalBrowser", true) || menuItem.section!!.linkType.equals("externalBrowser", true)) {
                    if (menuItem.section!!.linkType == "externalBrowser") {
                      context.startActivity(LinkActivity.newInstance(context, menuItem.section!!.title, feed!!.url))
                    } else if (menuItem.section!!.linkType == "internalBrowser") {
                      context.startActivity(WebActivity.newInstance(context, menuItem.section!!.title, feed!!.url, !menuItem.section!!.showAds()))
                    }
                  } else {
                    // change currentPage in ViewPager
                    var parentItem:MenuItem? = null
                    // A nested row's parent is the nearest level 1 row above it, the top-level
                    // section whose page holds it.
                    if(menuItem.childLevel!! > 1) {
                      val index = adapter.getMenuItems().indexOf(menuItem)
                      // MenuItem has no equals override, so indexOf finds this exact row; last
                      // throws if no level 1 row sits above. Example: [Sports l1, Football l2]
                      // gives Football the parent Sports.
                      parentItem = adapter.getMenuItems().subList(0, index).last { it.childLevel == 1 }
                    }
                    // Throws when no listener is set or the host returns null.
                    var position = listener?.getSectionPosition(menuItem.section!!)!!
                    if(parentItem != null) {
                      // A nested row uses its parent's page position.
                      position = listener?.getSectionPosition(parentItem.section!!)!!
                    }

                    // Nested rows never take this path; they always go to the else branch.
                    if (position != -1 && parentItem == null) {
                      listener?.setCurrentItem(position)
                      selectSection(menuItem.section!!)
                    } else {
                      if (menuItem.section!!.isClosing()) {
                        context.startActivity(ClosingActivity.newIntent(context, menuItem.section!!))
                      } else if (menuItem.section!!.isStandard()) {
                        // A nested standard section first moves the pager to the parent page and
                        // highlights the parent, then loads its own fragment, leaving its own
                        // title selected.
                        if(parentItem != null) {
                          listener?.setCurrentItem(position)
                          selectSection(parentItem.section!!)
                        }
                        listener?.loadSectionFragment(menuItem.section!!)
                        selectSection(menuItem.section!!)
                      }
                    }
                  }
                }
                listener?.sectionChanged(menuItem.section!!)
              }
            }
          }
        }

        // child sections and region entries
        0, 7 -> {
          // Type 0 and 7 rows are leaves or region names.
          selectedSection = null
          val appConfigManager = AppConfigManager.getInstance()
          if (menuItem.section != null) {
            // Child section rows load their fragment directly without moving the pager.
            listener?.loadSectionFragment(menuItem.section!!)
            selectSection(menuItem.section!!)
          } else if (appConfigManager.selectedRegion != null && appConfigManager.selectedRegion!!.name != menuItemTitle) {
            // The row title is a region name; first throws if no region in the parent config has
            // it.
            val region = appConfigManager.parentAppConfig.regions.first { it.name == menuItemTitle }
            appConfigManager.selectRegion(region)
            val regionConfig = appConfigManager.getRegionConfig(region)
            // first throws if the new region has no default section; clearing selectedItemTitle
            // leaves no row highlighted.
            selectedSection = regionConfig.sections.first { it.isDefault }
            selectedItemTitle = null
            listener?.regionChanged(region)
          } else {
            // Reached when the tapped region is already selected or no region is selected.
            listener?.needPopulateMenu()
          }
        }
      }

      if (closeNavigation) {
        listener?.closeDrawer()
      }
      }
    }

    // binds title, icons, counter and selection state of the item
    fun setItem(menuItem: MenuItem) {
      this.menuItem = menuItem

      // Only the display is uppercased; the selector comparison below uses the original title.
      titleView.text = menuItem.title.uppercase(Locale.getDefault())
      titleView.setCompoundDrawablesWithIntrinsicBounds(menuItem.titleLeftImageIcon, 0, 0, 0)
      // On API 21 and up a left icon is replaced by a copy tinted with the foreground color; older
      // versions keep the untinted resource.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        if(menuItem.titleLeftImageIcon != 0) {
          val drawable = resources.getDrawable(menuItem.titleLeftImageIcon, null)
          val darkDrawable = resources.getDrawable(R.drawable.frn_counter_bg, null)
          DrawableCompat.setTint(drawable, ThemeColors.getPrimaryForegroundColor())
          DrawableCompat.setTint(darkDrawable, ThemeColors.darker(ThemeColors.getPrimaryBackgroundColor(), 0.9f))
          titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
      }
      titleView.setTextColor(ThemeColors.getPrimaryForegroundColor())

      // set padding
      val type = menuItem.type
      // Pixel offset from resources; the 3 and 6 added per level below are raw pixels.
      var paddingLeft = context.resources.getDimensionPixelOffset(R.dimen.frn_nav_title_text_padding_left)

      // When regionIndex is not -1, type 4 and type 2 rows get the base padding.
      if(adapter.getRegionIndex() != -1 && (type == 4 || type == 2)){
        // children padding if selected region has sub section
        titleView.setPadding(paddingLeft, 0, 0, 0)
      } else if(type == 6) {
        // indentation by child level
        paddingLeft += (3 + paddingLeft) * menuItem.childLevel!!
        titleView.setPadding(paddingLeft, 0, 0, 0)
      } else if(type == 0) {
        // indentation by child level
        paddingLeft += (6 + paddingLeft) * menuItem.childLevel!!
        titleView.setPadding(paddingLeft, 0, 0, 0)
      }
      else {
        // default padding
        paddingLeft = context.resources.getDimensionPixelOffset(R.dimen.frn_nav_title_text_padding_left)
        titleView.setPadding(paddingLeft, 0, 0, 0)
      }

      if(menuItem.title == context.resources.getString(R.string.frn_choose_region)) {
        titleView.alpha = 0.6f
      } else {
        titleView.alpha = 1f
      }

      // Description text is shown only on type 2 rows, and openRegion clears it when expanding.
      if (type == 2 && !TextUtils.isEmpty(menuItem.description)) {
        descriptionView.text = menuItem.description
        descriptionView.visibility = View.VISIBLE
        descriptionView.setTextColor(ThemeColors.getPrimaryForegroundColor())
      } else {
        descriptionView.visibility = View.GONE
      }

      iconView.setImageResource(menuItem.iconId)
      iconView.visibility = View.VISIBLE
      iconView.setColorFilter(ThemeColors.getPrimaryForegroundColor())

      // Hidden by default; only type 5 rows show the counter, when the count is not -1 or the
      // row's section has subsections. The counter then replaces the arrow, so setInboxCount(0)
      // shows "0".
      counterView.visibility = View.GONE
      counterView.setTextColor(ThemeColors.getPrimaryForegroundColor())
      val count = menuItem.count
      var subsectionsSize: Int? = null
      if(menuItem.section != null && menuItem.section!!.subsections != null) {
        subsectionsSize = menuItem.section!!.subsections?.size
      }

      if ((count > -1 || (subsectionsSize != null && subsectionsSize > 0)) && menuItem.type == 5) {
        counterView.text = count.toString()
        counterView.visibility = View.VISIBLE
        iconView.visibility = View.GONE
      }

      // Matched against the untransformed title.
      if (selectedItemTitle == menuItem.title) {
        selectorView.visibility = View.VISIBLE
      } else {
        selectorView.visibility = View.INVISIBLE
      }
      selectorView.setBackgroundColor(ThemeColors.getPrimaryForegroundColor())

      // decide whether to show make default region view
      val appConfigManager = AppConfigManager.getInstance()
      // Reset before the early returns so a recycled holder does not keep the link visible.
      makeDefaultView.visibility = View.GONE
      if(menuItem.section != null) {
        return
      }
      if(appConfigManager.selectedRegion == null || appConfigManager.defaultRegion == null) {
        return
      }
      // Regions are compared by name; the link appears only on a section-less type 2 row while the
      // selected region differs from the default.
      val regionChanged = appConfigManager.selectedRegion!!.name != appConfigManager.defaultRegion!!.name
      val isRegionItem = type == 2
      makeDefaultView.visibility = if (isRegionItem && regionChanged) View.VISIBLE else View.GONE
      makeDefaultView.setTextColor(ThemeColors.getPrimaryForegroundColor())

    }
  }

  // ViewHolder
  private inner class DividerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Uses the outer view's context for the color; the divider is a 1 dp line that takes no clicks
     * or focus.
     */
    init {
      itemView.setBackgroundColor(
        ContextCompat.getColor(
          context,
          R.color.frn_white_opacity_15
        )
      )
      itemView.minimumHeight = DisplayUtils.dpToPx(1, itemView.context)
      itemView.isClickable = false
      itemView.isFocusable = false
      itemView.isFocusableInTouchMode = false
    }
  }
}
