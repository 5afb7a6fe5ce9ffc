package com.sydania.news.activity

import androidx.appcompat.app.AppCompatActivity

// The article search screen, titled in the manifest; its content lies beyond the menu.
class SearchArticleActivity : AppCompatActivity()
