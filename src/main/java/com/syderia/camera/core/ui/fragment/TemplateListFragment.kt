/*
 * Lists the templates of one category in a two-column grid and scrolls to the currently selected
 * one. create() puts the selected type and category into the arguments bundle and stores the two
 * callbacks on the instance. initView() reads the arguments back, loads the list from
 * TemplateRepository, and hands the list, selection and callbacks to TemplateListAdapter.
 */
package com.syderia.camera.core.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import extensions.CollectionUtil
import com.lib.base.ui.fragment.BaseFragment
import com.lib.base.util.ktx.id as lazyFragmentView
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.TemplateData
import com.syderia.camera.core.repo.data.TemplateType
import braveto.TemplateRepository

class TemplateListFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.layout_template_list
    }

    private val rvThumbnailsLazy = lazyFragmentView<RecyclerView>(R.id.rv_thumbnails)
    val rvThumbnails: RecyclerView? get() = rvThumbnailsLazy.value

    private var onEdit: ((TemplateData) -> Unit)? = null
    private var onSelect: ((TemplateData) -> Unit)? = null

    private var selectedType: TemplateType? = null
    /**
     * Stays empty when there are no arguments; a null category passed to create() also reads back
     * as empty, because getString with a default returns that default for a null value.
     */
    private var category: String = ""

    override fun initView() {
        arguments?.let {
            selectedType = it.getSerializable("selected") as TemplateType?
            category = it.getString("category", "")
        }

        // If the RecyclerView is not found, nothing is loaded or bound.
        rvThumbnails?.let {
            val list = TemplateRepository.getTemplates(category)
            it.setLayoutManager(GridLayoutManager(context, 2))
            it.setAdapter(TemplateListAdapter(list, selectedType, onSelect = onSelect, onEdit = onEdit))

            // 定位到选中元素
            findSelectedPosition(list).also { selectedPos ->
                if (selectedPos > 0) {
                    // Position 0 is already at the top and -1 means no match, so only positions
                    // above 0 trigger a scroll.
                    it.scrollToPosition(selectedPos)
                }
            }
        }
    }

    private fun findSelectedPosition(items: List<TemplateData>): Int {
        // Returns the index of the first item whose type equals selectedType, or -1 when nothing
        // matches or no type was selected; for example, types [A, B, B] with B selected give 1.
        val type = selectedType ?: return -1
        for (i in 0..<items.size) {
            if (CollectionUtil.getOrNull(items, i)?.type == type) {
                return i
            }
        }
        return -1
    }

    companion object {
        /**
         * 创建模板列表页
         *
         * @param onSelect 选中回调
         * @param onEdit 编辑回调
         */
        fun create(
            selected: TemplateType?,
            category: String?,
            onSelect: (TemplateData) -> Unit,
            onEdit: (TemplateData) -> Unit
        ): TemplateListFragment {
            return TemplateListFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("selected", selected)
                    putString("category", category)
                }
                // The callbacks are kept only in fields, not in the bundle, so they are available
                // only on the instance built here.
                this.onSelect = onSelect
                this.onEdit = onEdit
            }
        }
    }
}
