/*
 * Groups event-tracking strings into nested interfaces for page names, action IDs, action types,
 * request flags and positions, each exposing its values through a companion object. The values are
 * plain strings, and some repeat across groups, so a value alone does not tell which group it came
 * from.
 */
package com.syderia.camera.constants

/**
 * @desc 埋点属性对应接口
 */
interface StatisticConst {

    /**
     * 页面
     */
    interface PageName {
        /**
         * Values are single lowercase words except "startPage", which uses camel case.
         */
        companion object {
            const val PAGE_DOCUMENT = "document"

            /**
             * 启动页面
             */
            const val PAGE_START_PAGE = "startPage"

            /**
             * 桌面
             */
            const val PAGE_DESK = "desk"

            /**
             * 创作页面
             */
            const val PAGE_CREATION = "creation"

            /**
             * 退出
             */
            const val PAGE_LOGOUT = "logout"

            /**
             * 首页
             */
            const val PAGE_HOME = "home"

            /**
             * 我的页面
             */
            const val PAGE_MINE = "mine"

            /**
             * 功能界面
             */
            const val PAGE_TOOL = "tool"

            /**
             * Same string as Type.TYPE_WINDOW, so the page name and the action type for a window
             * cannot be told apart by value alone.
             */
            const val PAGE_WINDOW = "window"

            /**
             * 自动
             */
            const val PAGE_AUTO = "auto"

            /**
             * 提示界面
             */
            const val PAGE_PROMPT = "prompt"

            /**
             * 教程
             */
            const val PAGE_TEACH = "teach"

            /**
             * 按钮
             */
            const val PAGE_BUTTON = "button"

            /**
             * 试用页面
             */
            const val PAGE_TRY = "try"
        }
    }

    /**
     * 行为事件ID
     */
    interface ActionID {
        /**
         * Eight lowercase action verbs, distinct from one another within this group.
         */
        companion object {
            const val ACTION_OPEN = "open"
            const val ACTION_CLOSE = "close"
            const val ACTION_SHOW = "show"
            const val ACTION_CLICK = "click"
            const val ACTION_CANCEL = "cancel"
            const val ACTION_SUCCESS = "success"
            const val ACTION_FAIL = "fail"
            const val ACTION_REQUEST = "request"
        }
    }

    /**
     * 行为类型
     */
    interface Type {
        /**
         * Values are lowercase with no separators even where the constant name has underscores:
         * TYPE_VIP_DIALOG is "vipdialog" and TYPE_CUSTOMER_ICON is "customericon", while
         * TYPE_VIPICON has no underscore at all.
         */
        companion object {
            const val TYPE_VIPICON = "vipicon"

            /**
             * 保存
             */
            const val TYPE_SAVE = "save"

            /**
             * 点击水印管理
             */
            const val TYPE_MANAGE = "manage"
            const val TYPE_AGAIN = "again"

            /**
             * 添加
             */
            const val TYPE_ADD = "add"
            const val TYPE_YES = "yes"

            /**
             * 发送
             */
            const val TYPE_SEND = "send"

            /**
             * login
             */
            const val TYPE_LOGIN = "login"
            const val TYPE_FUNCTION = "function"
            const val TYPE_BANNER = "banner"
            const val TYPE_TAB = "tab"
            const val TYPE_WINDOW = "window"
            const val TYPE_GENERATE = "generate"
            const val TYPE_CREATE = "create"
            const val TYPE_TABLET = "tablet"
            const val TYPE_VIP = "vip"
            const val TYPE_VIP_DIALOG = "vipdialog"
            const val TYPE_CUSTOMER = "customer"
            const val TYPE_SETTING = "setting"
            const val TYPE_CUSTOMER_ICON = "customericon"

            const val TYPE_SHARE = "share"
        }
    }

    /**
     * 类型
     */
    interface RequestType {
        /**
         * The values are uppercase "TRUE" and "FALSE". A Kotlin Boolean's toString() gives "true"
         * or "false", which will not equal these in a case-sensitive comparison.
         */
        companion object {
            const val REQUEST_TRUE = "TRUE"
            const val REQUEST_FALSE = "FALSE"
        }

    }

    /**
     * 位置
     */
    interface Position {
        /**
         * POS_CLOSE repeats the "close" value of ActionID.ACTION_CLOSE. "download" and
         * "callcenter" appear nowhere else in these groups.
         */
        companion object {
            const val POS_CLOSE = "close"
            const val POS_DOWNLOAD = "download"
            const val POS_CALLCENTER = "callcenter"
        }
    }
}
