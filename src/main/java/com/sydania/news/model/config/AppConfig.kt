package com.sydania.news.model.config

/**
 * The app's config: the whole config holds the regions, and each region's config its sections,
 * weather and traffic settings. Every value has a default, so Gson keeps it when the file omits it.
 */
class AppConfig(
  val regions: List<Region> = emptyList(),
  val sections: List<Section> = emptyList(),
  val weather: WeatherConfig = WeatherConfig(),
  val traffic: TrafficConfig = TrafficConfig()
) {
  fun getConditionsProvider(name: String): ConditionsProvider? {
    return weather.conditionsProviders.firstOrNull { it.name == name }
  }

  fun trafficEnabled(): Boolean {
    return traffic.enabled
  }

  fun weatherEnabled(): Boolean {
    return weather.enabled
  }
}

class Region(val name: String = "", val config: AppConfig = AppConfig())

class WeatherConfig(
  val enabled: Boolean = false,
  val defaultProviderName: String = "",
  val conditionsProviders: List<ConditionsProvider> = emptyList(),
  val radarBlock: RadarBlock? = null
)

class ConditionsProvider(val name: String = "", val sdkKey: String = "") {
  fun hasSdkKey(): Boolean {
    return sdkKey.isNotEmpty()
  }
}

// present when the region shows a radar
class RadarBlock

class TrafficConfig(val enabled: Boolean = false)
