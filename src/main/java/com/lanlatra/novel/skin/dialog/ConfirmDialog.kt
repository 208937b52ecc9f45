/*
 * Confirm dialog built on the dialog_confirm_skin layout, with a title, subtitle and yes/no
 * buttons. The setters return the same dialog, so calls can be chained in one expression. Both
 * setTitle overloads end in the CharSequence one, which also updates the base dialog title.
 */
package com.lanlatra.novel.skin.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.lanlatra.basic.dialog.BaseDialog
import com.lanlatra.basic.util.DimensionUtils.getString
import com.lanlatra.novel.skin.widget.SkinTextView
import com.lanlatra.simple_skin_lib.R

class ConfirmDialog(context: Context) : BaseDialog(context) {
    private val mTvNo: SkinTextView
    private val mTvTitle: TextView
    private val mTvSubTitle: TextView
    private val mTvYes: SkinTextView
    init {
        // The content view must be set first, since the four views can only be found after the
        // layout is inflated.
        setContentView(R.layout.dialog_confirm_skin)
        mTvTitle = findViewById(R.id.tv_title)
        mTvSubTitle = findViewById(R.id.tv_sub_title)
        mTvYes = findViewById(R.id.tv_yes)
        mTvNo = findViewById(R.id.tv_no)
    }

    public override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        mTvTitle.text = title
    }

    fun setNoText(text: CharSequence): ConfirmDialog {
        // An empty string hides the no button, so the dialog shows only yes; later non-empty text
        // shows it again.
        if (TextUtils.isEmpty(text)) {
            mTvNo.visibility = View.GONE
        } else {
            mTvNo.visibility = View.VISIBLE
        }
        mTvNo.text = text
        return this
    }

    fun setSubTitle(sequence: CharSequence?): ConfirmDialog {
        mTvSubTitle.text = sequence
        return this
    }

    fun setYesText(sequence: CharSequence?): ConfirmDialog {
        mTvYes.text = sequence
        return this
    }

    fun setYesClickListener(onClickListener: View.OnClickListener): ConfirmDialog {
        mTvYes.setOnClickListener(onClickListener)
        return this
    }

    public override fun setTitle(titleId: Int) {
        // Resolves the id to text and goes through the CharSequence overload, so the custom title
        // view is filled too.
        setTitle(getString(context, titleId))
    }

    fun setNoClickListener(onClickListener: View.OnClickListener): ConfirmDialog {
        mTvNo.setOnClickListener(onClickListener)
        return this
    }
}
