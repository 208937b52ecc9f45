package com.lanlatra.novel.modules.reader

import androidx.appcompat.app.AppCompatActivity

/** The reader (route /reader/detail). */
class ReadActivity : AppCompatActivity()
