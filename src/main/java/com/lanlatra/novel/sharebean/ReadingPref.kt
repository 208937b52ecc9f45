package com.lanlatra.novel.sharebean

/** The reader's preferences; gender 2 is girl, any other value boys. */
data class ReadingPref(val gender: Int = 1)
