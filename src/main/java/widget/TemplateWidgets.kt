/*
 * Chooses and builds the view that draws a template. drawnAs folds types that have no widget of
 * their own onto a type that has one, and widgetFor turns the resulting type into a widget. create
 * builds that widget and marks which of the real type's editor rows the borrowed widget cannot
 * show. It then binds the data and attaches the listeners.
 */
package widget

import android.content.Context
import android.view.View
import catalog.TemplateCatalog
import com.syderia.camera.R
import com.syderia.camera.core.repo.data.TemplateData
import com.syderia.camera.core.repo.data.TemplateType
import com.syderia.camera.core.repo.data.TemplateType.*
import com.syderia.camera.core.ui.widget.template.*

object TemplateWidgets {
    /**
     * Makes the widget that draws a template, binds the data, and wires its clicks and UI changes. Types with
     * no widget of their own use the widget whose fields and layout fit them; the rows their editor offers that
     * this widget has no view for go to its extra rows area.
     */
    object Factory {
        /**
         * Types not listed map to themselves, so for them drawnAs(type) == type, which is how
         * create tells an own widget from a borrowed one.
         */
        private fun drawnAs(type: TemplateType): TemplateType = when (type) {
            ZDYWZ -> NORMAL1
            XJZQ1, XJZQ2, XJZQ6, XFXJ, SBXJ, XCJC, XMXJ, SSJC -> XJZQ3
            XCPZ1, XCPZ2, XCPZ3, XCPZ4 -> LXJL
            SSSY, KHBF, XCJL, JFGL, WGHJC, GCJL, JSXM -> GZJL1
            XD, SG, ZQJL -> GZJL4
            DK, DK2, DKQD, KQDK -> SBDK
            else -> type
        }

        /**
         * Any type that drawnAs leaves unchanged and that has no case below falls back to an
         * ImageTemplateWidget with a fixed drawable, so every type gets some widget.
         */
        fun widgetFor(type: TemplateType, context: Context): BaseTemplateWidget = when (drawnAs(type)) {
            NORMAL1 -> Normal1TemplateWidget(context)
            NORMAL2 -> Normal2TemplateWidget(context)
            NORMAL3 -> Normal3TemplateWidget(context)
            NORMAL4 -> Normal4TemplateWidget(context)
            NORMAL5 -> Normal5TemplateWidget(context)
            NICK -> NickTemplateWidget(context)
            XJZQ3 -> Xjzq3TemplateWidget(context)
            XJZQ4 -> Xjzq4TemplateWidget(context)
            XJZQ5 -> Xjzq5TemplateWidget(context)
            BDXJ -> BdxjTemplateWidget(context)
            LXJL -> LxjlTemplateWidget(context)
            GZJL1 -> Gzjl1TemplateWidget(context)
            GZJL2 -> Gzjl2TemplateWidget(context)
            GZJL3 -> Gzjl3TemplateWidget(context)
            GZJL4 -> Gzjl4TemplateWidget(context)
            GZJL5 -> Gzjl5TemplateWidget(context)
            GZJL6 -> Gzjl6TemplateWidget(context)
            CALENDAR -> CalendarTemplateWidget(context)
            SBDK -> SbdkTemplateWidget(context)
            HWJL -> HwjlTemplateWidget(context)
            RCWS -> RcwsTemplateWidget(context)
            CG -> CgTemplateWidget(context)
            PD -> PdTemplateWidget(context)
            GZWX -> GzwxTemplateWidget(context)
            NEW_YEAR_17 -> NewYear17TemplateWidget(context)
            NEW_YEAR_18 -> NewYear18TemplateWidget(context)
            NEW_YEAR_19 -> NewYear19TemplateWidget(context)
            NEW_YEAR_20 -> NewYear20TemplateWidget(context)
            else -> ImageTemplateWidget(160, 90, R.drawable.ic_thumbnail_normal1, context)
        }

        fun create(
            data: TemplateData,
            context: Context,
            onClick: (() -> Unit)? = null,
            onUiChanged: (() -> Unit)? = null
        ): View = widgetFor(data.type, context).apply {
            // A type with a widget of its own has a view for every row; only a borrowed widget lacks some.
            if (drawnAs(data.type) != data.type) {
                // Labels of the rows the borrowed type's own editor offers, computed once and
                // captured by the lambda; for XD, drawn as GZJL4, these are GZJL4's labels.
                val drawn = TemplateCatalog.templateOf(drawnAs(data.type)).buildEditItems().map { it.editLabel }
                // Rows are matched by editLabel alone, so any row of the template whose label also
                // appears among the borrowed type's rows is left out of the extras.
                extraRows = { template -> template.buildEditItems().filter { it.editLabel !in drawn } }
            }
            // extraRows is assigned above this call, so it is already set when the data is bound.
            bind(data)
            setUIChangeListener(onUiChanged)
            if (onClick != null) setOnClickListener { onClick() }
        }

        /**
         * Both wrappers pass no onUiChanged; createTemplateView also passes no onClick.
         */
        fun createTemplateView(data: TemplateData, context: Context): View = create(data, context)

        fun createView(data: TemplateData, context: Context, onClick: () -> Unit): View = create(data, context, onClick)
    }
}
