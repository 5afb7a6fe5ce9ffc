package com.sydania.news.activity

import androidx.appcompat.app.AppCompatActivity

// The radar map screen, titled in the manifest; its content lies beyond the menu.
class RadarMapActivity : AppCompatActivity()
