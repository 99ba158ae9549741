/*
 * Binds ContentItem rows for a RecyclerView, each with a toggle image, a label, a value and either
 * a locate action or a modify hint. Taps go back to the caller through the three constructor
 * callbacks. Row taps and locate taps first pass a fast-click check. The toggle uses a throttled
 * listener and reports its new selected state. Items that cannot be turned off show the toggle as
 * selected and dimmed instead.
 */
package com.syderia.camera.core.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.lib.base.util.ktx.find as findView
import com.lib.base.util.ktx.disableWithAlpha as setDisabledAlpha
import com.lib.base.util.ktx.setEnabledWithAlpha
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.ContentItem
import com.syderia.camera.core.repo.data.EditMode
import utils.ClickUtils
import dravetra.ThrottledClickListener as LambdaClickListener

class EditTemplateAdapter(
    private val list: List<ContentItem>,
    private val onItemClicked: (ContentItem) -> Unit,
    private val onLocateClicked: (ContentItem) -> Unit,
    private val onSwitchChanged: (Boolean, ContentItem) -> Unit
) : BaseQuickAdapter<ContentItem, EditTemplateAdapter.ViewHolder>(list) {
    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: ContentItem?) {
        // A null item returns early, so the holder keeps whatever it showed from its last bind.
        if (null == item) {
            return
        }
        if (item.canOff) {
            // The image's selected state stands for on/off. The click flips it locally first and
            // then reports the flipped value, so a row that was on reports false.
            holder.switchView.isSelected = item.isOn
            holder.switchView.setEnabledWithAlpha(true)
            holder.switchView.setOnClickListener(LambdaClickListener {
                holder.switchView.isSelected = !holder.switchView.isSelected
                onSwitchChanged(holder.switchView.isSelected, item)
            })
        } else {
            // Items that cannot be switched off always show as on, dimmed to half alpha.
            holder.switchView.isSelected = true
            holder.switchView.setDisabledAlpha(0.5f)
        }
        // A full-width colon is appended, so an editLabel of Size shows as "Size：".
        holder.labelView.text = "${item.editLabel}："
        holder.valueView.text = item.gainValue()
        // Only LOCATE items show the locate action, and every other mode shows the modify hint, so
        // exactly one of the two is visible per row.
        holder.locateView.isVisible = if (item.editMode == EditMode.LOCATE) {
            holder.locateView.setOnClickListener {
                if (!ClickUtils.isFastClick()) onLocateClicked(item)
            }
            holder.canModifyView.isVisible = false
            true
        } else {
            holder.canModifyView.isVisible = true
            false
        }
        // Listeners are set again on every bind because holders are reused for different items,
        // and each lambda captures the item of this bind.
        holder.rootView.setOnClickListener {
            if (!ClickUtils.isFastClick()) onItemClicked(item)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_template_element_edit, parent, false)
        return ViewHolder(view)
    }

    /**
     * Finds the six child views once when the holder is created, so later binds reuse those
     * references without searching again.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView.findView(R.id.vg_item_root)
        val switchView: ImageView = itemView.findView(R.id.iv_switch)
        val labelView: TextView = itemView.findView(R.id.tv_label)
        val valueView: TextView = itemView.findView(R.id.tv_value)
        val locateView: TextView = itemView.findView(R.id.tv_locate)
        val canModifyView: TextView = itemView.findView(R.id.tv_can_modify)
    }
}
