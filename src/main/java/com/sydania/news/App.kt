package com.sydania.news

import android.app.Application
import android.content.Context
import com.sydania.news.manager.AppConfigManager

/**
 * The application: keeps its context for the app's classes and reads the config at every start.
 */
class App : Application() {

  override fun onCreate() {
    super.onCreate()
    context = applicationContext
    AppConfigManager.init(this)
  }

  companion object {
    private lateinit var context: Context

    fun getContext(): Context {
      return context
    }
  }
}
