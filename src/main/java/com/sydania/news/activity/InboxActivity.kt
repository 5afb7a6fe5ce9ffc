package com.sydania.news.activity

import androidx.appcompat.app.AppCompatActivity

// The inbox screen, titled in the manifest; its content lies beyond the menu.
class InboxActivity : AppCompatActivity()
