package com.sydania.news.activity

import androidx.appcompat.app.AppCompatActivity

// The traffic map screen, titled in the manifest; its content lies beyond the menu.
class TrafficMapActivity : AppCompatActivity()
