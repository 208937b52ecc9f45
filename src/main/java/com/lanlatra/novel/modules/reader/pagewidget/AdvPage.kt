package com.lanlatra.novel.modules.reader.pagewidget

import com.lanlatra.novel.sharebean.reader.TxtPage

/** The ad page between text pages; PageAdvHelper draws it. */
class AdvPage : TxtPage()
