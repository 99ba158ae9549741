package com.rentenia.camera.gzdksyxj.wxapi

import com.syderia.camera.core.third.wx.BaseWXEntryActivity

/**
 * @desc 用于接收微信授权结果
 */
class WXEntryActivity : BaseWXEntryActivity() {
}
