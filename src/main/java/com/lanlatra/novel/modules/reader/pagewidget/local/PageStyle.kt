/*
 * Maps each reading background to its font, background and continue-text color resources.
 * ReadSettingManager picks an entry by ordinal, so this order must match the stored background
 * index.
 */
package com.lanlatra.novel.modules.reader.pagewidget.local

import com.lanlatra.novel.modules_reader.R

/** The colours of a read background, in ReadSettingManager's bg index order. */
enum class PageStyle(val fontColor: Int, val bgColor: Int, val continueTextColor: Int) {
    BG_1(R.color.nb_read_font_1, R.color.nb_read_bg_1, R.color.nb_read_continue_day),
    BG_2(R.color.nb_read_font_2, R.color.nb_read_bg_2, R.color.nb_read_continue_day),
    BG_3(R.color.nb_read_font_3, R.color.nb_read_bg_3, R.color.nb_read_continue_day),
    BG_4(R.color.nb_read_font_4, R.color.nb_read_bg_4, R.color.nb_read_continue_day),
    BG_5(R.color.nb_read_font_5, R.color.nb_read_bg_5, R.color.nb_read_continue_day),
    /**
     * Index 5, and the only entry with the night continue color.
     */
    NIGHT(R.color.nb_read_font_night, R.color.nb_read_bg_night, R.color.nb_read_continue_night),
}
