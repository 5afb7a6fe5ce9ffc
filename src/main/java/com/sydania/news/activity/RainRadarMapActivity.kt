package com.sydania.news.activity

import androidx.appcompat.app.AppCompatActivity

// The rain radar map screen, titled in the manifest; its content lies beyond the menu.
class RainRadarMapActivity : AppCompatActivity()
