package com.rentenia.camera.gzdksyxj.wxapi

import com.syderia.camera.core.third.wx.BaseWXPayEntryActivity

/**
 * @desc 用于从微信返回结果
 */
class WXPayEntryActivity : BaseWXPayEntryActivity() {
}
