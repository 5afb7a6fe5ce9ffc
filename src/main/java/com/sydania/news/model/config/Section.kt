package com.sydania.news.model.config

import java.io.Serializable

/**
 * A section of a region: a page of articles from its feed, a link, or a closing section.
 */
class Section(
  val title: String = "",
  val type: String = "standard",
  val feed: Feed? = null,
  val subsections: List<Section>? = null,
  val isDefault: Boolean = false,
  // "internalBrowser", "externalBrowser" or none
  val linkType: String? = null,
  val ads: Boolean = true
) : Serializable {
  fun isHomepage(): Boolean {
    return type == "homepage"
  }

  fun isStandard(): Boolean {
    return type == "standard"
  }

  fun isClosing(): Boolean {
    return type == "closing"
  }

  fun showAds(): Boolean {
    return ads
  }
}

class Feed(val url: String = "") : Serializable
