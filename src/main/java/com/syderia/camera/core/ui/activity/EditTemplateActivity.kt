/*
 * Hosts a template editor: it reads a TemplateData and a category from the launching intent, shows
 * the template's view in a frame, and lists its editable items in a RecyclerView. The shared
 * EditTemplateViewModel takes the edits, the location and weather lookups and the chosen scale.
 * Whenever its observed template emits, the preview and the list are both redrawn. Save applies
 * the template through the view model and closes the screen, while back just closes it.
 */
package com.syderia.camera.core.ui.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.util.ktx.finishSafely as finishActivity
import com.lib.base.util.ktx.id as lazyFindView
import com.lib.base.util.ktx.viewModel as lazyViewModel
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.TemplateData
import com.syderia.camera.core.ui.adapter.EditTemplateAdapter
import com.syderia.camera.core.ui.viewmodel.EditTemplateViewModel
import com.syderia.camera.core.ui.widget.template.ITemplateWidget
import utils.ClickUtils as FastClickUtils
import dravetra.StatusBarUtils
import widget.TemplateWidgets.Factory as TemplateViewFactory
import router.ServiceHub

class EditTemplateActivity : ImmersiveActivity(), View.OnClickListener {

    /**
     * Each delegate resolves its view on first access, so the getters at the end are only used
     * after setContentView.
     */
    private val titleBarDelegate: Lazy<View> = this.lazyFindView(R.id.vg_title_bar)
    private val titleDelegate: Lazy<TextView> = this.lazyFindView(R.id.tv_title)
    private val backDelegate: Lazy<ImageView> = this.lazyFindView(R.id.iv_back)
    private val saveDelegate: Lazy<Button> = this.lazyFindView(R.id.btn_save)
    private val containerDelegate: Lazy<FrameLayout> = this.lazyFindView(R.id.fl_template_container)
    private val listDelegate: Lazy<RecyclerView> = this.lazyFindView(R.id.rv_edit_list)
    private val smallSizeDelegate: Lazy<TextView> = this.lazyFindView(R.id.tv_small_size)
    private val middleSizeDelegate: Lazy<TextView> = this.lazyFindView(R.id.tv_middle_size)
    private val bigSizeDelegate: Lazy<TextView> = this.lazyFindView(R.id.tv_big_size)
    private val viewModelDelegate: Lazy<EditTemplateViewModel> = this.lazyViewModel(EditTemplateViewModel::class.java)

    /**
     * Stays null when the intent carries no "data" extra, in which case the list is empty and no
     * template view is added.
     */
    private var templateData: TemplateData? = null
    private var templateView: View? = null
    private var category: String = ""
    private var adapter: EditTemplateAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so any read of it during the base class's onCreate
        // already sees false.
        immersiveEnabled = false
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        makeStatusBarTransparent()
        StatusBarUtils.setTransparentStatusBar(this, false)
        ServiceHub.getInstance().inject(this)
        setContentView(R.layout.activity_edit_template)
        // Runs after setContentView because titleBar's lazy lookup needs the inflated layout.
        StatusBarUtils.applyStatusBarPadding(titleBar)
        // Extras are read before initViews, since every step there depends on templateData.
        readIntentExtras()
        initViews()
    }

    private fun readIntentExtras() {
        val intent = intent ?: return
        templateData = intent.getSerializableExtra("data") as TemplateData?
        category = intent.getStringExtra("category") ?: ""
    }

    private fun initViews() {
        titleView.text = "编辑模板"
        backView.setOnClickListener(this)
        saveButton.setOnClickListener(this)
        initEditList()
        inflateTemplate()
        // Runs before bindSizeButtons, so viewModel.template and remark are already set when the
        // preselected size calls updateScale.
        observeViewModel()
        bindSizeButtons()
    }

    private fun initEditList() {
        editListView.layoutManager = LinearLayoutManager(this)
        // The item list is built once here; later changes reach the screen only through
        // notifyDataSetChanged in refreshTemplate.
        val items = templateData?.buildEditItems() ?: emptyList()
        // Each callback forwards straight to the view model; the activity is passed where the view
        // model needs a context.
        val adapter = EditTemplateAdapter(
            items,
            onItemClicked = { viewModel.editItem(this, it) },
            onLocateClicked = { viewModel.fetchLocationAndWeather(this) },
            onSwitchChanged = { on, item -> viewModel.setItemOn(on, item) },
        )
        editListView.adapter = adapter
        this.adapter = adapter

        val divider = ContextCompat.getDrawable(this, R.drawable.shape_ebebeb_line)
        // The divider is added only when the drawable resolves; otherwise rows show no separator.
        if (divider != null) {
            editListView.addItemDecoration(
                DividerItemDecoration(
                    this,
                    DividerItemDecoration.VERTICAL,
                ).apply {
                    setDrawable(divider)
                }
            )
        }
    }

    private fun bindSizeButtons() {
        smallSizeView.setOnClickListener(this)
        middleSizeView.setOnClickListener(this)
        bigSizeView.setOnClickListener(this)
        // Listeners are attached even when the scale is null; in that case no button is
        // preselected and no scale is pushed.
        val currentScale = templateData?.scale ?: return
        // Preselect the size button matching the template's current scale
        when (currentScale) {
            1.0f -> selectSize(0)
            1.2f -> selectSize(1)
            1.4f -> selectSize(2)
        }
    }

    /**
     * Index 0, 1 or 2 selects one button and sends 1.0f, 1.2f or 1.4f; for example, 1 selects the
     * middle button and sends 1.2f. Any other index does nothing.
     */
    private fun selectSize(size: Int) {
        when (size) {
            0 -> {
                smallSizeView.isSelected = true
                middleSizeView.isSelected = false
                bigSizeView.isSelected = false
                viewModel.updateScale(1.0f)
            }
            1 -> {
                smallSizeView.isSelected = false
                middleSizeView.isSelected = true
                bigSizeView.isSelected = false
                viewModel.updateScale(1.2f)
            }
            2 -> {
                smallSizeView.isSelected = false
                middleSizeView.isSelected = false
                bigSizeView.isSelected = true
                viewModel.updateScale(1.4f)
            }
        }
    }

    private fun inflateTemplate() {
        // Clearing first keeps repeated calls from stacking views; with null data the container is
        // left empty.
        templateContainer.removeAllViews()
        val data = templateData ?: return
        templateView = TemplateViewFactory.createTemplateView(data, this)
        // The preview wraps its content and is pinned to the bottom-start corner of the container.
        templateContainer.addView(
            templateView,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START or Gravity.BOTTOM,
            ),
        )
    }

    private fun observeViewModel() {
        // Registered with this activity as owner, so refreshes stop once the activity is
        // destroyed.
        viewModel.observeTemplate().observe(this) {
            refreshTemplate()
        }
        viewModel.remark = category
        viewModel.template = templateData
    }

    private fun refreshTemplate() {
        (templateView as? ITemplateWidget)?.refresh()
        adapter?.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        // Taps that come too quickly after an earlier one are dropped, so save cannot apply twice.
        if (FastClickUtils.isFastClick()) return
        when (v?.id) {
            R.id.iv_back -> finishActivity()
            R.id.btn_save -> {
                // The template is applied before the screen finishes.
                viewModel.applyTemplate()
                finishActivity()
            }
            R.id.tv_small_size -> selectSize(0)
            R.id.tv_middle_size -> selectSize(1)
            R.id.tv_big_size -> selectSize(2)
        }
    }

    private val viewModel: EditTemplateViewModel get() = viewModelDelegate.value

    private val titleBar: View get() = titleBarDelegate.value
    private val titleView: TextView get() = titleDelegate.value
    private val backView: ImageView get() = backDelegate.value
    private val saveButton: Button get() = saveDelegate.value
    private val templateContainer: FrameLayout get() = containerDelegate.value
    private val editListView: RecyclerView get() = listDelegate.value
    private val smallSizeView: TextView get() = smallSizeDelegate.value
    private val middleSizeView: TextView get() = middleSizeDelegate.value
    private val bigSizeView: TextView get() = bigSizeDelegate.value
}
