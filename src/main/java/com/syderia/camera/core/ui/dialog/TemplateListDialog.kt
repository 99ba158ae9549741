/*
 * Shows a bottom dialog with one tab for each template category from TemplateRepository and a
 * swipeable pager whose pages are TemplateListFragment instances. Callers use Launcher.show. It
 * stores the current template, the category to open on and two callbacks in fields, then shows the
 * dialog. onCreateView styles the window and inflates the layout, and initView builds the pager
 * and tabs from those fields. Choosing or editing a template on any page passes the template and
 * that page's category to the matching callback, then closes the dialog.
 */
package com.syderia.camera.core.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.config.AppContext
import extensions.safeGet
import extensions.safeSize
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.TemplateData
import com.syderia.camera.core.ui.fragment.TemplateListFragment
import braveto.TemplateRepository
import com.syderia.camera.core.repo.data.TemplateGroup
import dravetra.DensityUtils

/**
 * 模板列表弹窗，支持分类切换与模板选择
 * 包含分类标签、横向滑动页面
 */
class TemplateListDialog : DialogFragment() {
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager2? = null
    private var selectedTemplate: TemplateData? = null
    private var onSelect: ((template: TemplateData, category: String) -> Unit)? = null
    private var selectedCategory: String? = null
    private var onEditClicked: ((template: TemplateData, category: String) -> Unit)? = null
    /**
     * Read when the dialog object is created; initView maps it to the tab titles and the page
     * count.
     */
    private val categories: ArrayList<TemplateGroup> = TemplateRepository.categories

    // 关闭弹窗，忽略关闭时抛出的异常
    override fun dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss()
        } catch (_: Throwable) {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.run {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.dialog_anim_bottom)
            setBackgroundDrawable(
                ContextCompat.getDrawable(AppContext.context, R.drawable.shape_white_bg_top_r19)
            )
        }
        // The layout is inflated with a null parent, so its root layout params are not applied;
        // the window size is set in onStart instead.
        val view = LayoutInflater
            .from(context)
            .inflate(R.layout.dialog_template_list, null, false)
        tabLayout = view.findViewById(R.id.tl_category)
        viewPager = view.findViewById(R.id.vp_templates)
        setCancelable(true)
        initView()
        return view
    }

    /**
     * Runs each time the dialog starts, after the window exists, so the width and height below are
     * applied again on every start.
     */
    override fun onStart() {
        super.onStart()
        // 设置弹窗宽度与高度
        dialog?.window?.setLayout(DensityUtils.screenWidth(), DensityUtils.dp(450))
    }

    private fun initView() {
        val tabs = tabLayout ?: return
        val pager = viewPager ?: return
        val tabCategories = categories.map { it.category }.toList()
        // A null or empty category opens the first tab; otherwise the name is looked up among the
        // category names, which gives -1 when it is absent.
        val index = if (selectedCategory.isNullOrEmpty()) {
            0
        } else {
            tabCategories.indexOf(selectedCategory)
        }
        // Falls back to page 0 when the lookup fails. With names [A, B], "B" gives 1, while "C"
        // gives -1 and becomes 0.
        val targetIndex = if (index < 0 || index >= categories.size) 0 else index

        // 适配器：每页展示一个分类的模板列表
        pager.adapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
            override fun getItemCount(): Int = tabCategories.safeSize()
            // Each page keeps its own category in its callbacks, so the caller receives the
            // category of the page the template was picked from.
            override fun createFragment(position: Int): Fragment {
                val category = tabCategories.safeGet(position).orEmpty()
                return TemplateListFragment.create(
                    selected = selectedTemplate?.type,
                    category = category,
                    onSelect = {
                        this@TemplateListDialog.onSelect?.invoke(it, category)
                        dismissAllowingStateLoss()
                    },
                    onEdit = {
                        this@TemplateListDialog.onEditClicked?.invoke(it, category)
                        dismissAllowingStateLoss()
                    }
                )
            }
        }
        // Attached only after the pager has an adapter, because TabLayoutMediator.attach needs
        // one; each tab's title is the category name at its position.
        TabLayoutMediator(tabs, pager) { tab, pos ->
            tab.text = tabCategories.safeGet(pos).orEmpty()
        }.attach()
        // Jumps without animation so the dialog opens directly on the requested category.
        pager.setCurrentItem(targetIndex, false)
    }

    companion object Launcher {
        /**
         * 显示模板选择弹窗。
         */
        fun show(
            activity: FragmentActivity,
            selectedTemplate: TemplateData?,
            selectedCategory: String?,
            onSelect: (template: TemplateData, category: String) -> Unit,
            onEditClicked: (template: TemplateData, category: String) -> Unit
        ): TemplateListDialog {
            // These fields must be set before show, because initView reads selectedCategory and
            // selectedTemplate when the view is created.
            val dialog = TemplateListDialog()
            dialog.selectedTemplate = selectedTemplate
            dialog.selectedCategory = selectedCategory
            dialog.onSelect = onSelect
            dialog.onEditClicked = onEditClicked
            dialog.show(activity.supportFragmentManager, "TemplateListDialog")
            return dialog
        }
    }
}
