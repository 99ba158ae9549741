/*
 * Lists the method names a page may send in the "method" slot. Each string equals the name of the
 * matching IBridgeHandler method, so a rename must change the constant, the handler method and the
 * pages' calls together.
 */
package com.lib.webbridge.h5;

/** Names shared with the web pages (they call the one handler "jsCallJavaAllInOne" with {"method", "data"}). */
public final class BridgeConstant {
    /** Native methods a page may call (the methods of IBridgeHandler). */
    public static final class MethodJsCallJava {
        /**
         * WX_PAY and ALI_PAY pair with jsxWxPay and jsxAliPay.
         */
        public static final String WX_PAY = "jsxWxPay";
        public static final String ALI_PAY = "jsxAliPay";
        /**
         * These five pair with the query methods jsxGetAppInfo through jsxGetLoginState.
         */
        public static final String GET_APP_INFO = "jsxGetAppInfo";
        public static final String GET_DEVICE_DATA = "jsxGetDeviceData";
        public static final String GET_USER_INFO = "jsxGetUserInfo";
        public static final String GET_HEADER_INFO = "jsxGetHeaderInfo";
        public static final String GET_LOGIN_STATE = "jsxGetLoginState";
        /**
         * GO_ROUTER pairs with jsxGoRouter.
         */
        public static final String GO_ROUTER = "jsxGoRouter";
        /**
         * GET_DATA and SAVE_DATA pair with jsxGetData and jsxSaveData.
         */
        public static final String GET_DATA = "jsxGetData";
        public static final String SAVE_DATA = "jsxSaveData";
        /**
         * OPEN_DEEP_LINK through NOTIFY_PAY_SUCCESS pair with the handler methods of the same
         * names.
         */
        public static final String OPEN_DEEP_LINK = "jsxOpenDeepLink";
        public static final String OPEN_CUSTOMER_SERVICE = "jsxOpenCustomerService";
        public static final String GO_TO_LOGIN = "jsxGoToLogin";
        public static final String NOTIFY_PAY_SUCCESS = "jsxNotifyPaySuccess";
        /**
         * QUERY_APP and START_APP pair with jsxQueryApp and jsxStartApp.
         */
        public static final String QUERY_APP = "jsxQueryApp";
        public static final String START_APP = "jsxStartApp";
        /**
         * The three save constants pair with the jsxSave...ToGallery and jsxSaveBase64ToFile
         * methods.
         */
        public static final String SAVE_IMAGE_TO_GALLERY = "jsxSaveImageToGallery";
        public static final String SAVE_VIDEO_TO_GALLERY = "jsxSaveVideoToGallery";
        public static final String SAVE_BASE64_TO_FILE = "jsxSaveBase64ToFile";
        /**
         * DECRYPT_STRING and ENCRYPT_STRING pair with jsxDecryptString and jsxEncryptString.
         */
        public static final String DECRYPT_STRING = "jsxDecryptString";
        public static final String ENCRYPT_STRING = "jsxEncryptString";
        public static final String CLOSE_AND_NEW_WINDOW = "jsxCloseAndNewWindow";
        /**
         * STATISTICS pairs with jsxStatistics.
         */
        public static final String STATISTICS = "jsxStatistics";
        public static final String START_COMMON_WEB_ACTIVITY = "jsxStartCommonWebActivity";
        /**
         * The four share constants pair with the jsxShare... methods.
         */
        public static final String SHARE_WEB_TO_WX = "jsxShareWebToWx";
        public static final String SHARE_WEB_TO_WX_CIRCLE = "jsxShareWebToWxCircle";
        public static final String SHARE_IMAGE_TO_WX = "jsxShareImageToWx";
        public static final String SHARE_IMAGE_TO_WX_CIRCLE = "jsxShareImageToWxCircle";
        /**
         * CLOSE_WINDOW through GO_BACK pair with the window methods of the same names.
         */
        public static final String CLOSE_WINDOW = "jsxCloseWindow";
        public static final String IS_VISIBLE = "jsxIsVisible";
        public static final String ON_NEED_INTERCEPT_BACK = "jsxOnNeedInterceptBack";
        public static final String FORCE_LOAD = "jsxForceLoad";
        public static final String SET_ENABLE_REFRESH = "jsxSetEnableRefresh";
        public static final String GO_BACK = "jsxGoBack";
        public static final String REQUEST_APP_UPGRADE = "jsxRequestAppUpgrade";
        /**
         * CAN_I_USE pairs with jsxCanIUse; like every value here, it keeps the jsx prefix that the
         * handler method names share.
         */
        public static final String CAN_I_USE = "jsxCanIUse";
        public static final String GET_REPORT_INFO = "jsxGetReportInfo";
    }
}
