/*
 * Template widgets inherit this base: it inflates a subclass layout into itself, fills it from
 * TemplateData, appends optional label rows and resizes the whole view tree to the data's scale.
 * bind is the entry point; it keeps the data for refresh, lets the subclass fill its views, builds
 * the extra rows, then queues a scale pass. Attaching to and detaching from the window call
 * onShown and onHidden.
 */
package com.syderia.camera.core.ui.widget.template

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.syderia.camera.R
import com.syderia.camera.core.repo.data.ContentItem
import com.syderia.camera.core.repo.data.TemplateData

import dravetra.DensityUtils

abstract class BaseTemplateWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ITemplateWidget {

    companion object {
        val SCALE_CACHE_KEY = "key_scale_cache"
    }

    /**
     * Last data passed to bind; refresh rebinds it, and does nothing while it is still null.
     */
    private var templateData: TemplateData? = null
    /**
     * Scale already applied to the tree, 1 for the layout as inflated; each pass multiplies sizes
     * by the ratio to it rather than starting from the original values.
     */
    private var scale: Float = 1f
    private var uiChangeListener: (() -> Unit)? = null

    /** Picks the rows of a template that this widget's layout has no view for (set by TemplateWidgets.Factory). */
    var extraRows: (TemplateData) -> List<ContentItem> = { emptyList() }

    // Under the layout's own views, inside the root, so the rows scale with it.
    private val extraRowsArea by lazy {
        // Built on first access only, so a widget whose extraRows returns nothing never adds it;
        // it assumes child 0, the inflated layout root, is a ViewGroup.
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(DensityUtils.dp(8), 0, DensityUtils.dp(8), DensityUtils.dp(8))
            (this@BaseTemplateWidget.getChildAt(0) as ViewGroup).addView(this)
        }
    }
    init {
        // Runs while the object is being constructed, so getLayoutRes must not rely on subclass
        // properties.
        inflateLayout()
    }

    // 填充布局
    fun inflateLayout() {
        LayoutInflater.from(context).inflate(getLayoutRes(), this)
    }

    // 返回子类的布局资源ID
    abstract fun getLayoutRes(): Int

    override fun bind(data: TemplateData) {
        templateData = data
        // Views and extra rows are filled before the scale pass is queued, so rows added here are
        // in the tree when applyScale walks it.
        bindData(data)
        bindExtraRows(data)
        setScale(data.scale)
    }

    // One "label：value" line per extra row, shown while the row is switched on.
    private fun bindExtraRows(data: TemplateData) {
        // Rows are matched to TextViews by position and reused across binds; a position with no
        // view yet gets a new one appended.
        extraRows(data).forEachIndexed { index, item ->
            val row = extraRowsArea.getChildAt(index) as TextView? ?: TextView(context).apply {
                setTextColor(ContextCompat.getColor(context, R.color.ui_text_light))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.ui_template_text))
                extraRowsArea.addView(this)
            }
            row.visibility = if (item.gainShow()) View.VISIBLE else View.GONE
            row.text = "${item.label}：${item.gainShowValue()}"
        }
    }

    abstract fun bindData(data: TemplateData)


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onShown()
    }

    override fun onChanged(changed: Boolean) {
        super.onChanged(changed)
        uiChangeListener?.invoke()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onHidden()
    }

    override fun onHidden() {
        super.onHidden()
    }

    override fun onShown() {
        super.onShown()
    }

    override fun refresh() {
        templateData?.let {
            bind(it)
        }
    }

    override fun setUIChangeListener(listener: (() -> Unit)?) {
        uiChangeListener = listener
    }

    fun setScale(scale: Float) {
        // Posted so scaling runs later on the UI thread, not inside bind; the ImageView branch
        // reads measured sizes, which are zero before layout. Quick repeated binds queue several
        // passes, and each compares against the scale current when it runs.
        post {
            applyScale(scale)
        }
    }

    fun applyScale(scale: Float) {
        // Leaves the stored scale alone when nothing is inflated or the scale is unchanged.
        val mRootView = getChildAt(0) ?: return
        if (this.scale == scale) return

        // Going from 1.5 to 3 gives sf 2, so a 40 px height set at 1.5 becomes 80.
        val sf = scale / this.scale
        scaleView(sf, mRootView)
        this.scale = scale
    }

    fun scaleView(sf: Float, view: View) {
        val lp = view.layoutParams
        // Only positive sizes change, so MATCH_PARENT, WRAP_CONTENT and 0 keep their meaning;
        // toInt drops the fraction, so 45 × 1.5 gives 67.
        if (lp.height > 0) {
            lp.height = (lp.height * sf).toInt()
        }
        if (lp.width > 0) {
            lp.width = (lp.width * sf).toInt()
        }

        // Beyond width and height, one branch runs per view: text size for text views, measured
        // size for images, margins for the rest.
        if (view is TextView) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.textSize * sf)
        } else if (view is ImageView) {
            // Image sizes are taken again from the measured width and height, replacing the value
            // scaled just above, and the params are set back to trigger a relayout.
            if (lp.height > 0) {
                lp.height = (view.height * sf).toInt()
            }
            if (lp.width > 0) {
                lp.width = (view.width * sf).toInt()
            }
            view.layoutParams = lp
            view.requestLayout()
            view.invalidate()
        } else if (lp is FrameLayout.LayoutParams) {
            val flp = lp
            if (flp.topMargin > 0) {
                flp.topMargin = (flp.topMargin * sf).toInt()
            }
            if (flp.bottomMargin > 0) {
                flp.bottomMargin = (flp.bottomMargin * sf).toInt()
            }

            if (flp.leftMargin > 0) {
                flp.leftMargin = (flp.leftMargin * sf).toInt()
            }

            if (flp.rightMargin > 0) {
                flp.rightMargin = (flp.rightMargin * sf).toInt()
            }

            if (flp.marginStart > 0) {
                flp.marginStart = (flp.marginStart * sf).toInt()
            }
            if (flp.marginEnd > 0) {
                flp.marginEnd = (flp.marginEnd * sf).toInt()
            }
        } else if (lp is LayoutParams) {
            val mlp: ViewGroup.MarginLayoutParams = lp

            if (mlp.topMargin > 0) {
                mlp.topMargin = (mlp.topMargin * sf).toInt()
            }
            if (mlp.bottomMargin > 0) {
                mlp.bottomMargin = (mlp.bottomMargin * sf).toInt()
            }

            if (mlp.leftMargin > 0) {
                mlp.leftMargin = (mlp.leftMargin * sf).toInt()
            }

            if (mlp.rightMargin > 0) {
                mlp.rightMargin = (mlp.rightMargin * sf).toInt()
            }


            if (mlp.marginStart > 0) {
                mlp.marginStart = (mlp.marginStart * sf).toInt()
            }
            if (mlp.marginEnd > 0) {
                mlp.marginEnd = (mlp.marginEnd * sf).toInt()
            }
        } else if (lp is LinearLayout.LayoutParams) {
            val llp = lp
            if (llp.topMargin > 0) {
                llp.topMargin = (llp.topMargin * sf).toInt()
            }
            if (llp.bottomMargin > 0) {
                llp.bottomMargin = (llp.bottomMargin * sf).toInt()
            }

            if (llp.leftMargin > 0) {
                llp.leftMargin = (llp.leftMargin * sf).toInt()
            }

            if (llp.rightMargin > 0) {
                llp.rightMargin = (llp.rightMargin * sf).toInt()
            }
            if (llp.marginStart > 0) {
                llp.marginStart = (llp.marginStart * sf).toInt()
            }
            if (llp.marginEnd > 0) {
                llp.marginEnd = (llp.marginEnd * sf).toInt()
            }
        }

        if (view is ViewGroup) {
            for (i in 0..<view.childCount) {
                scaleView(sf, view.getChildAt(i))
            }
        }
    }
}
