/*
 * Confirmation dialog with a title, a message, and negative and positive buttons. Callers
 * configure it through chained setters that only store values in fields. No view changes until
 * show(), which runs updateViews() to apply visibility, texts, defaults and gravity and then
 * displays the dialog. Both constructors inflate the same layout at the same width, make the
 * dialog non-cancelable and attach this class as the click listener of both buttons. A button tap
 * that is not filtered out as a fast repeat first dismisses the dialog and then notifies the
 * matching ClickListener, if one is set.
 */
package com.syderia.camera.core.ui.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import obdemex.BaseDialog
import com.lib.base.util.ktx.id as lazyDialogView
import com.syderia.camera.R
import kotlin.math.max
import utils.ClickUtils
import dravetra.DensityUtils

class TwoButtonDialog : BaseDialog, View.OnClickListener {
    private val titleLazy = lazyDialogView<TextView>(R.id.tv_title)
    private val contentLazy = lazyDialogView<TextView>(R.id.tv_content)
    private val negativeButtonLazy = lazyDialogView<TextView>(R.id.tv_negative_button)
    private val positiveButtonLazy = lazyDialogView<TextView>(R.id.tv_positive_button)

    val tvTitle: TextView get() = titleLazy.value
    val tvContent: TextView get() = contentLazy.value
    val tvNegativeButton: TextView get() = negativeButtonLazy.value
    val tvPositiveButton: TextView get() = positiveButtonLazy.value

    /**
     * These values are read only by updateViews(), so a change made after show() appears only on
     * the next show(); a null or empty title or button text falls back to a string resource there.
     */
    var title: String? = null
    private var content: String? = null
    var negativeText: String? = null
    var positiveText: String? = null
    private var showTitle: Boolean = true
    private var showContent: Boolean = true
    var centerText: Boolean = false

    /** 确认 */
    private var positiveListener: ClickListener? = null

    /** 取消 */
    private var negativeListener: ClickListener? = null

    @JvmOverloads
    constructor(context: Context, themeResId: Int = R.style.Dialog_Common) : super(context, themeResId) {
        val dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_two_button, null)
        // The width is the larger of screen width minus 118dp and 257dp, so the dialog is never
        // narrower than 257dp: if 118dp were 354px and 257dp 771px, a 1080px screen gives max(726,
        // 771) = 771px; the height wraps the content.
        setContentView(
            dialogView,
            ViewGroup.LayoutParams(
                max(DensityUtils.getScreenWidth() - DensityUtils.dp2px(118), DensityUtils.dp2px(257)),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

        // The back key and touches outside do not close the dialog; the two buttons dismiss it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        bindClickListeners()
    }

    /**
     * Passes cancelable and the cancel listener to the base class, then repeats the other
     * constructor's setup, including setCancelable(false).
     */
    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener) {
        val dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_two_button, null)
        setContentView(
            dialogView,
            ViewGroup.LayoutParams(
                max(DensityUtils.getScreenWidth() - DensityUtils.dp2px(118), DensityUtils.dp2px(257)),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

        setCancelable(false)
        setCanceledOnTouchOutside(false)
        bindClickListeners()
    }

    override fun show() {
        // The views are filled here rather than in the setters, so every setter call must happen
        // before show() to affect this showing.
        updateViews()
        super.show()
    }

    override fun onClick(view: View?) {
        // A tap for which ClickUtils.isFastClick() reports true is ignored, along with a null
        // view.
        if (view == null) return
        // 连续点击过滤
        if (ClickUtils.isFastClick()) return

        when (view.id) {
            R.id.tv_positive_button -> {
                // Dismisses before calling the listener, so the callback runs with the dialog
                // already closed; with no listener set, the tap only closes it.
                dismiss()
                positiveListener?.onButtonClicked(this)
            }

            R.id.tv_negative_button -> {
                dismiss()
                negativeListener?.onButtonClicked(this)
            }
        }
    }

    fun setShowTitle(showTitle: Boolean): TwoButtonDialog {
        this.showTitle = showTitle
        return this
    }

    fun setTitleText(title: String?): TwoButtonDialog {
        this.title = title
        return this
    }

    fun setTitleRes(titleResId: Int): TwoButtonDialog {
        // getString throws if titleResId is not a valid string resource; the same holds for the
        // other Res setters.
        this.title = context.getString(titleResId)
        return this
    }

    fun setShowContent(showContent: Boolean): TwoButtonDialog {
        this.showContent = showContent
        return this
    }

    fun setContent(content: String?): TwoButtonDialog {
        this.content = content
        return this
    }

    fun setContentRes(contentResId: Int): TwoButtonDialog {
        this.content = context.getString(contentResId)
        return this
    }

    fun setNegativeButtonText(buttonText: String?): TwoButtonDialog {
        this.negativeText = buttonText
        return this
    }

    fun setNegativeButtonTextRes(buttonTextResId: Int): TwoButtonDialog {
        this.negativeText = context.getString(buttonTextResId)
        return this
    }

    fun setPositiveButtonText(buttonText: String?): TwoButtonDialog {
        this.positiveText = buttonText
        return this
    }

    fun setPositiveButtonTextRes(buttonTextResId: Int): TwoButtonDialog {
        this.positiveText = context.getString(buttonTextResId)
        return this
    }

    fun setCenter(center: Boolean): TwoButtonDialog {
        this.centerText = center
        return this
    }

    fun setNegativeListener(listener: ClickListener?): TwoButtonDialog {
        this.negativeListener = listener
        return this
    }

    fun setPositiveListener(listener: ClickListener?): TwoButtonDialog {
        this.positiveListener = listener
        return this
    }

    /**
     * Called from both constructors, so in either case both buttons send their clicks to onClick.
     */
    private fun bindClickListeners() {
        tvNegativeButton.setOnClickListener(this)
        tvPositiveButton.setOnClickListener(this)
    }

    /**
     * 根据数据显示/隐藏
     */
    private fun updateViews() {
        // 标题
        tvTitle.setVisibility(
            if (showTitle) {
                // When showTitle is true, a null or empty title shows the R.string.hint text
                // instead of a blank heading.
                if (TextUtils.isEmpty(title)) {
                    tvTitle.setText(R.string.hint) // 当 title 为空时，设置默认标题
                } else {
                    tvTitle.setText(title)
                }

                View.VISIBLE
            } else {
                View.GONE
            }
        )

        // 内容
        tvContent.setVisibility(
            if (showContent) {
                // Empty or null content sets no text, so the view keeps what it already holds,
                // whether from the layout or from an earlier show().
                if (!TextUtils.isEmpty(content)) {
                    tvContent.setText(content)
                }
                View.VISIBLE
            } else {
                View.GONE
            }
        )
        // Gravity is applied even when the content is hidden; when centerText is false, the text
        // is left-aligned.
        tvContent.setGravity(if (centerText) Gravity.CENTER else Gravity.LEFT)

        // 按钮
        if (TextUtils.isEmpty(negativeText)) {
            tvNegativeButton.setText(R.string.cancel)
        } else {
            tvNegativeButton.setText(negativeText)
        }

        if (TextUtils.isEmpty(positiveText)) {
            tvPositiveButton.setText(R.string.sure)
        } else {
            tvPositiveButton.setText(positiveText)
        }
    }

    /**
     * onClick always passes the dialog itself, even though the parameter is nullable.
     */
    interface ClickListener {
        fun onButtonClicked(dialog: TwoButtonDialog?)
    }

    companion object {

        /**
         * Equivalent to the one-argument constructor, so the dialog uses the Dialog_Common theme.
         */
        fun create(activity: Activity): TwoButtonDialog {
            return TwoButtonDialog(activity)
        }
    }
}
