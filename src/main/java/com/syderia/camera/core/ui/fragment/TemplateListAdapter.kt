/*
 * Shows one thumbnail cell per TemplateData in the given list and routes taps to two callbacks.
 * Binding sets the name and image, and shows the mask only on items whose type equals
 * selectedType. A tap on such an item calls onEdit; a tap on any other item calls onSelect.
 * selectedType is fixed at construction, so a different selection needs a new adapter.
 */
package com.syderia.camera.core.ui.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.lib.base.util.ktx.find as findChild
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.TemplateData
import com.syderia.camera.core.repo.data.TemplateType
import utils.ClickUtils

class TemplateListAdapter(
    val list: List<TemplateData>,
    val selectedType: TemplateType?,
    val onSelect: ((TemplateData) -> Unit)?,
    val onEdit: ((TemplateData) -> Unit)?,
) : BaseQuickAdapter<TemplateData, TemplateListAdapter.ViewHolder>(list) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: TemplateData?) {
        if (item == null) return
        holder.nameView.text = item.name
        holder.maskView.visibility = if (selectedType == item.type) View.VISIBLE else View.GONE

        holder.thumbnailView.setImageResource(item.thumbnailResId)
        // The listener is set again on every bind, so a recycled holder always acts on the item it
        // currently shows.
        holder.rootView.setOnClickListener {
            handleItemClick(item, it)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.item_template_thumbnail, parent, false)
        return ViewHolder(itemView)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView.findChild(R.id.vg_thumbnail_root)
        val thumbnailView: ImageView = itemView.findChild(R.id.iv_thumbnail)
        val nameView: TextView = itemView.findChild(R.id.tv_name)
        val maskView: View = itemView.findChild(R.id.vg_mask)
    }

    private fun handleItemClick(
        item: TemplateData,
        view: View,
    ) {
        if (ClickUtils.isFastClick()) return

        // Tapping the already selected template edits it instead of selecting it again; if the
        // matching callback is null, the tap does nothing.
        if (selectedType == item.type) {
            onEdit?.invoke(item)
        } else {
            onSelect?.invoke(item)
        }
    }
}
