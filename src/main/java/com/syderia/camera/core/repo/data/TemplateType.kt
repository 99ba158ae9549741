/*
 * Lists the template kinds as enum constants, grouped under the Chinese labels already given
 * beside them, with the new-year set numbered 1 to 20.
 */
package com.syderia.camera.core.repo.data

/**
 * Constants keep declaration order, so ordinal and compareTo follow it; inserting or moving an
 * entry shifts every later ordinal.
 */
enum class TemplateType
{
    // 普通1
    NORMAL1,
    // 普通2
    NORMAL2,
    // 普通3
    NORMAL3,
    // 普通4
    NORMAL4,
    // 普通5
    NORMAL5,

    // 打卡模板
    DK,
    DK2,
    DKQD,

    // 巡查拍照
    XCPZ1,
    XCPZ2,
    XCPZ3,
    XCPZ4,
    NICK,

    XJZQ1,
    XJZQ2,
    XJZQ3,
    XJZQ4,
    XJZQ5,
    XJZQ6,

    SSSY,

    KHBF,

    // 巡查记录
    XCJL,

    LXJL,

    GZJL1,
    GZJL2,
    GZJL3,
    GZJL4,
    GZJL5,
    GZJL6,

    JFGL,

    // 网格化监察
    WGHJC,

    // 自定义文字
    ZDYWZ,

    BDXJ,

    // 设备巡检
    SBXJ,
    XCJC,
    XMXJ,
    CALENDAR,
    XD,
    SBDK,

    // 消防巡检
    XFXJ,
    SG,
    HWJL,
    RCWS,
    CG,
    PD,

    SSJC,

    // 考勤打卡
    KQDK,
    ZQJL,

    GZWX,

    // 工程记录
    GCJL,

    // 建设项目
    JSXM,

    // 新年
    NEW_YEAR_1,
    NEW_YEAR_2,
    NEW_YEAR_3,
    NEW_YEAR_4,
    NEW_YEAR_5,
    NEW_YEAR_6,
    NEW_YEAR_7,
    NEW_YEAR_8,
    NEW_YEAR_9,
    NEW_YEAR_10,
    NEW_YEAR_11,
    NEW_YEAR_12,
    NEW_YEAR_13,
    NEW_YEAR_14,
    NEW_YEAR_15,
    NEW_YEAR_16,
    NEW_YEAR_17,
    NEW_YEAR_18,
    NEW_YEAR_19,
    NEW_YEAR_20,
}
