/*
 * Builds a single-button message dialog. Chained setters store the title, message, button text and
 * button style. These values reach the views only when show() runs. The constructors inflate the
 * layout and bind the button click right away. A setter called while the dialog is showing has no
 * visible effect until show() runs again. The button dismisses the dialog and then notifies the
 * ClickListener with this dialog. Back press and outside taps are disabled, so the button or a
 * dismiss call in code is the only way to close it.
 */
package com.syderia.camera.core.ui.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import app.config.AppContext
import com.lib.base.util.ktx.id as bindView
import com.syderia.camera.R
import obdemex.BaseDialog
import utils.ClickUtils as ClickThrottle
import dravetra.DensityUtils

/**
 * 只有一个按钮的通用dialog
 */
class OneButtonDialog : BaseDialog {
    private val tvTitle: TextView by bindView(R.id.tv_title)
    private val tvContent: TextView by bindView(R.id.tv_content)
    private val tvButton: TextView by bindView(R.id.tv_button)
    /**
     * Only STYLE_NEGATIVE selects the negative look; any other value, including an unknown one,
     * gets the positive look.
     */
    private var style: Int = STYLE_POSITIVE
    private var content: String? = null
    private var buttonText: String? = null
    private var clickListener: ClickListener? = null
    /**
     * When true, content is parsed as HTML at show time instead of being set as plain text.
     */
    private var isHtml = false
    private var center: Boolean = false
    private var title: String? = null
    private var showContent: Boolean = true
    private var showTitle: Boolean = true

    companion object {
        const val STYLE_POSITIVE = 0
        const val STYLE_NEGATIVE = 1

        /**
         * Only constructs the dialog; setting values and calling show() are left to the caller.
         */
        fun create(activity: Activity): OneButtonDialog {
            return OneButtonDialog(activity)
        }
    }

    /**
     * Delegates so the common style applies and initView runs exactly once.
     */
    constructor(context: Context) : this(context, R.style.Dialog_Common)

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        initView()
    }

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener) {
        initView()
    }

    private fun initView() {
        // 宽度为屏幕宽度减去118dp，最小257dp
        setContentView(
            LayoutInflater.from(context).inflate(R.layout.dialog_one_button, null),
            ViewGroup.LayoutParams(
                (DensityUtils.getScreenWidth() - DensityUtils.dp(118))
                    .coerceAtLeast(DensityUtils.dp(257)),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        bindButtonClick()
    }

    /**
     * refreshViews pushes the stored settings into the views on every show, so the same instance
     * can be reconfigured and shown again.
     */
    override fun show() {
        refreshViews()
        super.show()
    }

    fun setStyle(style: Int): OneButtonDialog {
        this.style = style
        return this
    }

    fun setIsHtml(isHtml: Boolean): OneButtonDialog {
        this.isHtml = isHtml
        return this
    }

    fun setCenter(center: Boolean): OneButtonDialog {
        this.center = center
        return this
    }

    fun setTitleText(title: String?): OneButtonDialog {
        this.title = title
        return this
    }

    /**
     * The string is resolved immediately through the dialog's context, not at show time.
     */
    fun setTitleRes(@StringRes titleRes: Int): OneButtonDialog {
        this.title = context.getString(titleRes)
        return this
    }

    fun setShowTitle(show: Boolean): OneButtonDialog {
        this.showTitle = show
        return this
    }

    fun setContentText(content: String?): OneButtonDialog {
        this.content = content
        return this
    }

    fun setContentRes(@StringRes messageRes: Int): OneButtonDialog {
        this.content = context.getString(messageRes)
        return this
    }

    fun setShowContent(showContent: Boolean): OneButtonDialog {
        this.showContent = showContent
        return this
    }

    fun setButtonText(buttonText: String?): OneButtonDialog {
        this.buttonText = buttonText
        return this
    }

    fun setButtonTextRes(@StringRes buttonTextRes: Int): OneButtonDialog {
        this.buttonText = context.getString(buttonTextRes)
        return this
    }

    fun setClickListener(listener: ClickListener?): OneButtonDialog {
        this.clickListener = listener
        return this
    }

    private fun bindButtonClick() {
        // Taps inside the throttle window are ignored. The dialog is dismissed before the listener
        // runs, so the listener receives a dialog that is already dismissed.
        tvButton.setOnClickListener { v ->
            if (v != null && !ClickThrottle.isFastClick()) {
                dismiss()
                clickListener?.onButtonClicked(this)
            }
        }
    }

    private fun refreshViews() {
        tvTitle.visibility = if (showTitle) {
            // A null or empty title falls back to the hint string resource; the title view is
            // hidden only when showTitle is false.
            if (TextUtils.isEmpty(title)) {
                tvTitle.setText(R.string.hint)
            } else {
                tvTitle.text = title
            }
            View.VISIBLE
        } else {
            View.GONE
        }
        tvContent.visibility = if (showContent) {
            // A null or empty content leaves the view's existing text untouched, and the view is
            // still made visible.
            if (!TextUtils.isEmpty(content)) {
                if (isHtml) {
                    // If parsing throws, the error is only printed and the previous text stays in
                    // the view.
                    try {
                        tvContent.text = Html.fromHtml(content)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    tvContent.text = content
                }
            }
            View.VISIBLE
        } else {
            View.GONE
        }
        // Gravity is set on every show, so setting center back to false restores left alignment.
        tvContent.gravity =
            if (center) Gravity.CENTER else Gravity.LEFT
        // A null or empty button text falls back to the sure string resource.
        if (TextUtils.isEmpty(buttonText)) {
            tvButton.setText(R.string.sure)
        } else {
            tvButton.text = buttonText
        }
        when (style) {
            STYLE_NEGATIVE -> {
                tvButton.setBackgroundResource(R.drawable.selector_btn_negative_bg_8)
                // The negative look reads its text color through the app-wide context, not the
                // dialog's own context.
                tvButton.setTextColor(
                    AppContext.context
                        .getColor(R.color.positive_text_color)
                )
            }

            else -> {
                tvButton.setBackgroundResource(R.drawable.selector_btn_positive_bg_8)
                tvButton.setTextColor(Color.WHITE)
            }
        }
    }

    /**
     * Single callback for the button. It receives the dialog, already dismissed. The parameter is
     * nullable even though this class always passes itself.
     */
    interface ClickListener {
        fun onButtonClicked(dialog: OneButtonDialog?)
    }
}
