/*
 * Extends the SDK privacy dialog so that, after the parent has built its views, the privacy
 * content is rebuilt with PrivacySpans.buildPrivacyText from the stored link listener and the
 * confirm click listener, and the first occurrence of the keyword is then bolded. setKeyword and
 * setLinkListener must be called before initViews runs, because initViews reads those fields only
 * once. If any step throws, the text the parent set stays in place.
 */
package com.syderia.camera.core.permission

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import com.mobile2345.permissionsdk.ui.dialog.PmsPrivacyDialog
import com.syderia.camera.R

import uiconfig.PrivacyUiConfig

import permission.prefs.PrivacyAgreementText as PrivacySpans

class CleanPmsPrivacyDialog : PmsPrivacyDialog() {

    /**
     * Passed to the text builder; it stays null unless setLinkListener is called.
     */
    private var linkListener: PrivacyUiConfig? = null
    private var keyword: String? = null

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    // 视图创建后重建隐私内容并加粗关键字
    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        // The parent fills the content TextView first, and that text is where the keyword is
        // searched.
        super.initViews(rootView, savedInstanceState)
        try {
            val privacyContentText = rootView.findViewById<TextView>(R.id.pms_privacy_content_tv) ?: return
            val keyword = keyword
            // With no keyword the content is not rebuilt at all, so the parent's text stays.
            if (keyword.isNullOrEmpty()) return
            val content = privacyContentText.text?.toString()
            if (content.isNullOrEmpty()) return
            // The offset is taken from the displayed text but applied to the rebuilt text, so both
            // must put the keyword at the same position; a two-character keyword found at 10 is
            // bolded over 10 to 12.
            val startIndex: Int = content.indexOf(keyword)
            val builder = PrivacySpans.buildPrivacyText(
                context,
                R.string.pms_privacy_content,
                this.linkListener,
                confirmClickListener
            )
            // When the keyword is missing, the rebuilt text still replaces the original, just
            // without bold.
            if (startIndex != -1) {
                builder.setSpan(
                    StyleSpan(Typeface.BOLD),
                    startIndex,
                    startIndex + keyword.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            privacyContentText.text = builder
        } catch (e: Throwable) {
            // 样式设置失败时保留原文案
        }
    }

    fun setLinkListener(linkListener: PrivacyUiConfig?) {
        this.linkListener = linkListener
    }
}
