/*
 * Groups the integer request codes for image picks, 1 and 2, which are told apart only by value,
 * so each must stay distinct.
 */
package com.syderia.camera.constants

/**
 * @desc 页面跳转接口code
 */
interface ActivityCode {
    companion object {
        /**
         * 选择图片返回
         */
        const val REQ_CODE_IMAGE_PICK = 1

        /**
         * 选择自定义图片返回
         */
        const val REQ_CODE_IMAGE_PICK_CUSTOM = 2
    }
}
