/*
 * Each method returns the ordered ContentItems for one template layout. Most start from base,
 * which is time, date and location. They then add common TemplateData items or, through extra,
 * items that only a subclass has. If the data is not the expected subclass, extra and the inline
 * casts add nothing, so the rows fall back to the common ones instead of throwing.
 */
package support

import com.syderia.camera.core.repo.data.*

/**
 * The rows of the template editor, one per field the template's widget shows (subclass fields through a cast).
 */
object EditItemFactory {
    private fun base(d: TemplateData) = listOf(d.time, d.date, d.location)
    // Reified so that d as? T checks the real subclass at run time: dkItems on plain TemplateData
    // gives only time, date and location.
    private inline fun <reified T : TemplateData> extra(d: TemplateData, f: (T) -> List<ContentItem>) =
        base(d) + ((d as? T)?.let(f) ?: emptyList())

    fun defaultItems(d: TemplateData) = base(d)
    fun normalItems(d: TemplateData) = base(d) + d.remark
    fun normal3Items(d: TemplateData) = base(d) + listOf(d.longLat, d.weather, d.remark)
    fun calendarItems(d: TemplateData) = listOf(d.date)
    fun normal5Items(d: TemplateData) = listOf(d.time, d.date)
    fun newYearItems(): List<ContentItem> = emptyList()
    fun dkItems(d: TemplateData) = extra<DkTemplate>(d) { listOf(it.sgdw, it.sgqy) }
    fun xcpz12Items(d: TemplateData) = base(d) + d.weather
    fun xcpz3Items(d: TemplateData) = base(d) + listOf(d.longLat, d.altitude)
    // d.longLat sits inside the cast lambda next to it.nick, so on anything but a NickTemplate the
    // longLat row is dropped as well.
    fun nickItems(d: TemplateData) = extra<NickTemplate>(d) { listOf(d.longLat, it.nick) }
    fun xjzq1Items(d: TemplateData) = extra<XjzqTemplate>(d) { listOf(it.xcqy, it.wt) }
    fun xjzq2Items(d: TemplateData) = extra<XjzqTemplate>(d) { listOf(it.xjlx) }
    // Starts from time, date and weather instead of base, so location is never listed here.
    fun xjzq4Items(d: TemplateData) =
        listOf(d.time, d.date, d.weather) + ((d as? XjzqTemplate)?.let { listOf(it.glr) } ?: emptyList())
    // Starts from location alone, so without an XjzqTemplate only that one row remains.
    fun xjzq5Items(d: TemplateData) =
        listOf(d.location) + ((d as? XjzqTemplate)?.let { listOf(it.glr, it.xjlx, it.wydw, it.xqmc) } ?: emptyList())
    fun xjzq6Items(d: TemplateData) = extra<XjzqTemplate>(d) { listOf(it.wydw, it.xqmc) }
    fun sssyItems(d: TemplateData) = extra<SssyTemplate>(d) { listOf(it.psr, it.ssmz) }
    fun khbfItems(d: TemplateData) = extra<KhbfTemplate>(d) { listOf(it.bfr, it.bfdx) }
    fun rcwsItems(d: TemplateData) = listOf(d.date, d.location)
    // As in nickItems, d.remark is inside the lambda, so it appears only for a GzjlTemplate.
    fun gzjl2Items(d: TemplateData) = extra<GzjlTemplate>(d) { listOf(it.xlnr, d.remark) }
    fun xcjlItems(d: TemplateData) = extra<XcjlTemplate>(d) { listOf(it.xcr, it.xczt) }
    fun jfglItems(d: TemplateData) = extra<JfglTemplate>(d) { listOf(it.dwmc) }
    fun wghjcItems(d: TemplateData) = extra<WghjcTemplate>(d) { listOf(it.fzr1, it.fzr2) }
    fun zdywzItems(d: TemplateData) = extra<ZdywzTemplate>(d) { listOf(it.zdywz) }
    fun bdxjItems(d: TemplateData) = extra<XjzqTemplate>(d) { listOf(it.glr) }
    fun sbxjItems(d: TemplateData) = extra<SbxjTemplate>(d) { listOf(it.sbmc, it.xjr) }
    fun xcjcItems(d: TemplateData) = base(d) + listOf(d.weather, d.altitude)
    fun xfxjItems(d: TemplateData) = base(d) + d.weather
    fun hwjlItems(d: TemplateData) =
        listOf(d.time, d.date) + ((d as? HwjlTemplate)?.let { listOf(it.hwry, it.dwmc) } ?: emptyList())
    fun gzwxItems(d: TemplateData) = extra<GzwxTemplate>(d) { listOf(it.wydw, it.wxr, it.wxnr) }
    fun gcjlItems(d: TemplateData) = base(d) + listOf(d.longLat, d.altitude)
    fun jsxmItems(d: TemplateData) = extra<JsxmTemplate>(d) { listOf(it.xmmc, it.sgqy, it.sgnr) }
}
