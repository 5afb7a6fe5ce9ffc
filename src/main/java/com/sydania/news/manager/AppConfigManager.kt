package com.sydania.news.manager

import android.content.Context
import com.google.gson.Gson
import com.sydania.news.model.config.AppConfig
import com.sydania.news.model.config.Region

/**
 * Holds the config shipped with the app (assets/config.json), its regions and the selected one.
 * The default region is kept in SharedPreferences.
 */
class AppConfigManager private constructor(context: Context) {
  private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

  val parentAppConfig: AppConfig = context.assets.open(CONFIG_FILE).reader().use {
    Gson().fromJson(it, AppConfig::class.java)
  }

  // the region saved as default, else the first
  val defaultRegion: Region
    get() {
      val name = preferences.getString(KEY_DEFAULT_REGION, null)
      return parentAppConfig.regions.firstOrNull { it.name == name } ?: parentAppConfig.regions.first()
    }

  var selectedRegion: Region = defaultRegion
    private set

  // the selected region's config
  val appConfig: AppConfig
    get() = getRegionConfig(selectedRegion)

  fun getRegionConfig(region: Region): AppConfig {
    return region.config
  }

  fun selectRegion(region: Region) {
    selectedRegion = region
  }

  fun makeSelectedRegionDefault() {
    preferences.edit().putString(KEY_DEFAULT_REGION, selectedRegion.name).apply()
  }

  companion object {
    private const val CONFIG_FILE = "config.json"
    private const val PREFERENCES = "app_config"
    private const val KEY_DEFAULT_REGION = "default_region"

    private lateinit var instance: AppConfigManager

    // reads the config afresh; the app calls it at start
    fun init(context: Context) {
      instance = AppConfigManager(context)
    }

    fun getInstance(): AppConfigManager {
      return instance
    }
  }
}
