/*
 * Serves as the native side of a JavaScript bridge for web pages. Each jsx method parses the
 * page's JSON argument string and performs one native action through the main, account, info or
 * pay services, the BridgeH5 preferences, CryptoUtil or Android intents. It then answers through
 * the bridge callback with a BridgeResponse that carries a status code and an optional InfoMap.
 * The codes follow one pattern: 200 for success, -100 for a missing or empty parameter, 400 for a
 * parse failure or thrown exception, and 401 when a gallery insert returns no Uri. Some actions
 * finish later (pay results, server user refreshes, storage permission grants); these either
 * answer the saved callback or push an event to the page with sendToPage. The page and activity
 * are held weakly, so page-dependent methods first read them and fail once they are gone.
 */
package com.lib.webbridge.h5;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Size;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.github.lzyzsd.jsbridge2.CallBackFunction;
import com.lib.base.callback.ICallback;
import com.lib.base.util.FileUtils;
import com.lib.main_service.IMainService;
import com.lib.service.data.WebConfig;
import com.lib.service.data.WlbEvent;
import com.lib.service_alipay.IAliPayService;
import com.lib.webbridge.data.BUserInfo;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import kotlin.Unit;

import config.StringConstants;

import dravetra.ActivityUtil;
import app.config.AppContext;
import util.Base64Util;
import util.CryptoUtil;
import util.JsonUtils;
import utils.SpUtils;
import dravetra.BitmapUtils;
import util.PackageUtils;

import app.melmetor.FragmentBridge;

import info.InfoMap;

import info.InfoProvider;

import service.ServiceLocator;

/**
 * @desc: 网页的桥接方法
 */
public class WebBridgeHandler implements IBridgeHandler {
    /**
     * Held weakly so this handler never keeps the page alive; get() returns null after collection,
     * and getPage() and every page-dependent method treat that null as failure.
     */
    public WeakReference<FragmentBridge> pageRef;  //当前页面
    /**
     * Host activity, also weak; it is handed to the pay and storage-permission services and is
     * used to send the media scan broadcast.
     */
    public WeakReference<FragmentActivity> activityRef;  //宿主Activity

    /**
     * Either argument may be null; the weak references then simply yield null from getPage() and
     * getActivity().
     */
    public WebBridgeHandler(FragmentBridge page, FragmentActivity activity) {
        this.pageRef = new WeakReference<>(page);
        this.activityRef = new WeakReference<>(activity);
    }


    /**
     * 微信支付
     */
    @Override
    public void jsxWxPay(String data, CallBackFunction function) {
        // Starts at 400 so an exception from parsing or from the service call leaves a failure
        // code; 200 only means the parsed map was handed to the main service, not that payment
        // completed.
        int statusCode = 400;
        try {
            InfoMap dataMap = JsonUtils.fromJson(data, InfoMap.class);
            IMainService.opt().sendWxPayEvent(dataMap);
            statusCode = 200;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(statusCode));
        }
    }

    /**
     * 阿里支付
     */
    @Override
    public void jsxAliPay(String data, CallBackFunction function) {
        // 400 on exceptions, -100 when orderInfo is absent or empty (for example data
        // {"amount":1}), and 200 once the pay request has been started.
        int statusCode = 400;
        try {
            InfoMap params = JsonUtils.fromJson(data, InfoMap.class);
            String orderInfo = JsonUtils.getString(params, "orderInfo", "");
            if (TextUtils.isEmpty(orderInfo)) {
                statusCode = -100;
            } else {
                // toPay reports later through the lambda, which forwards the result map to the
                // page via dispatchPayResult, while the bridge callback below answers immediately;
                // the two are independent.
                IAliPayService.opt().toPay(getActivity(), orderInfo, map -> dispatchPayResult(map));
                statusCode = 200;
            }
        } catch (Exception e) {
            e.printStackTrace();
            statusCode = 400;
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(statusCode));
        }
    }

    /**
     * 分发支付结果
     */
    private Unit dispatchPayResult(Map resMap) {
        // Runs when the pay service reports back; if the page has been collected by then, the
        // result is silently dropped rather than queued.
        FragmentBridge fragmentBridge = getPage();
        if (fragmentBridge != null) {
            // The whole result map is serialized to JSON text and pushed to the page as the
            // jsx_onAliPayResponse event.
            fragmentBridge.sendToPage("jsx_onAliPayResponse", JsonUtils.toJsonString(resMap));
        }
        // Declared to return Unit so the method can serve as a lambda where a Kotlin
        // Unit-returning function is expected; the returned value carries nothing.
        return null;
    }

    /**
     * 获取App的基本信息
     */
    @Override
    public void jsxGetAppInfo(String data, CallBackFunction function) {
        // Stays null on failure, so a 400 response carries no data map at all.
        InfoMap dataMap = null;
        int statusCode = 400;
        try {
            // toJsonObject converts the provider's app info into the InfoMap form the response
            // builder accepts.
            dataMap = InfoProvider.getAppInfo().toJsonObject();
            statusCode = 200;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(statusCode, dataMap));
        }
    }

    /**
     * 获取设备信息
     */
    @Override
    public void jsxGetDeviceData(String data, CallBackFunction function) {
        InfoMap dataMap = null;
        int statusCode = 400;
        try {
            // Same shape as jsxGetAppInfo, but reads device info from InfoProvider.
            dataMap = InfoProvider.getDeviceInfo().toJsonObject();
            statusCode = 200;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(statusCode, dataMap));
        }
    }

    /**
     * 获取用户基本信息
     */
    @Override
    public void jsxGetUserInfo(String data, CallBackFunction function) {
        InfoMap dataMap = null;
        int statusCode = 400;
        try {
            final BUserInfo userInfo = InfoProvider.getUserInfo();
            // checkUid defaults to true; only an explicit "checkUid": false skips the server
            // fetch. Example: data {"checkUid":false} with no cached uid answers 200 at once with
            // the cached info, while "" or {} with an empty uid fetches from the server first.
            boolean needCheckUid = true;
            if (!TextUtils.isEmpty(data)) {
                // A malformed data string throws here and is caught below, giving 400 without any
                // server request.
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("checkUid")) {
                    needCheckUid = jsonObject.getBoolean("checkUid");
                }
            }

            //请求用户信息
            if (needCheckUid && TextUtils.isEmpty(userInfo.getUid())) {
                // reqId is optional; a failure in this second parse is only logged, so the server
                // request still goes out with an empty reqId.
                String reqId = "";
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("reqId")) {
                            reqId = jsonObject.getString("reqId");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Answers 200 with user info read again after the fetch, whatever Boolean the
                // fetch reports. A failed fetch therefore still returns the cached, possibly
                // uid-less info.
                ICallback<Boolean> callback = new ICallback<Boolean>() {
                    @Override
                    public void onResult(@Nullable Boolean bool) {
                        if (function != null) {
                            function.onCallBack(BridgeResponse.buildResponse(200, InfoProvider.getUserInfo().toJsonObject()));
                        }
                    }
                };
                ServiceLocator.getAccountService().getUserInfoFromServer(reqId, callback, true);
                // Returns early so the synchronous callback at the end is not also sent; on this
                // path the callback above is the only answer.
                return;
            }
            // Reached when a uid is cached or the check is disabled; the info is read fresh from
            // InfoProvider rather than reusing the userInfo local.
            dataMap = InfoProvider.getUserInfo().toJsonObject();
            statusCode = 200;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(statusCode, dataMap));
        }
    }

    /**
     * 获取公共头信息
     */
    @Override
    public void jsxGetHeaderInfo(String data, CallBackFunction function) {
        int statusCode = 400;
        InfoMap resultMap = null;
        try {
            // A null header object leaves the status at 400 with a null data map.
            JSONObject headerJson = ServiceLocator.getInfoService().getHeaderInfo();
            if (headerJson != null) {
                // Round-trips through the JSON text to turn the JSONObject into an InfoMap for the
                // response builder.
                resultMap = JsonUtils.fromJson(headerJson.toString(), InfoMap.class);
                statusCode = 200;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (function != null) {
            String callbackData = BridgeResponse.buildResponse(statusCode, resultMap);
            function.onCallBack(callbackData);
        }
    }

    /**
     * 获取当前登陆状态
     */
    @Override
    public void jsxGetLoginState(String data, CallBackFunction function) {
        // Created up front, so even a 400 response carries an empty map instead of null.
        InfoMap dataMap = new InfoMap();
        int statusCode = 400;
        try {
            boolean isLogin = ServiceLocator.getAccountService().isLogin();
            dataMap.putBoolean("isLogin", isLogin);
            statusCode = 200;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(statusCode, dataMap));
        }
    }

    /**
     * 跳转到android页面
     */
    @Override
    public void jsxGoRouter(String data, CallBackFunction function) {
        // Never filled, so every response here carries an empty map.
        InfoMap dataMap = new InfoMap();

        int statusCode = 400;
        try {
            // Empty data or an empty or missing router gives -100; an unparsable string throws and
            // gives 400.
            if (TextUtils.isEmpty(data)) {
                statusCode = -100;
            } else {
                JSONObject jsonObject = new JSONObject(data);
                String router = jsonObject.optString("router", "");
                if (!TextUtils.isEmpty(router)) {
                    // The router string is passed unchanged to the main service's deeplink
                    // handler, the same path that jsxOpenDeepLink uses for inner links.
                    IMainService.opt().deeplink(router);
                    statusCode = 200;
                } else {
                    statusCode = -100;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            statusCode = 400;
        }

        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(statusCode, dataMap));
        }
    }

    /**
     * 读取保存的数据
     */
    @Override
    public void jsxGetData(String data, CallBackFunction function) {
        // Values live in the BridgeH5 preference namespace that jsxSaveData writes, so anything
        // saved there can be read back here by the same key.
        InfoMap dataMap = new InfoMap();

        int statusCode = 400;
        try {
            if (TextUtils.isEmpty(data)) {
                statusCode = -100;
            } else {

                JSONObject jsonObject = new JSONObject(data);
                String key = "";
                // A missing key falls back to an empty key. The response echoes the key alongside
                // its value, and an unsaved key returns the "" default.
                if (jsonObject.has("key")) {
                    key = jsonObject.getString("key");
                }
                dataMap.putString("key", key);
                String value = SpUtils.getValue("BridgeH5", key, "");
                dataMap.putString("value", value);
                statusCode = 200;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(statusCode, dataMap));
        }
    }

    /**
     * 保存数据
     */
    @Override
    public void jsxSaveData(String data, CallBackFunction function) {
        int statusCode = 400;
        try {
            if (TextUtils.isEmpty(data)) {
                statusCode = -100;
            } else {
                JSONObject jsonObject = new JSONObject(data);
                // Missing key or value fall back to empty strings, and the pair is stored in the
                // same BridgeH5 namespace that jsxGetData reads.
                String key = jsonObject.has("key") ? jsonObject.getString("key") : "";
                String value = jsonObject.has("value") ? jsonObject.getString("value") : "";
                SpUtils.putValue("BridgeH5", key, value);
                statusCode = 200;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(statusCode));
        }
    }

    /**
     * 打开deeplink或外部链接
     */
    @Override
    public void jsxOpenDeepLink(String data, CallBackFunction function) {
        int statusCode = 400;

        try {
            if (TextUtils.isEmpty(data)) {
                statusCode = -100;
            } else {
                JSONObject jsonObject = new JSONObject(data);
                String deepLink = jsonObject.has("deepLink") ? jsonObject.getString("deepLink") : "";
                if (TextUtils.isEmpty(deepLink)) {
                    statusCode = -100;
                } else {
                    IMainService service = IMainService.opt();
                    // Links accepted by isInnerDeeplink go through the app's own deeplink router;
                    // every other link becomes an ACTION_VIEW intent resolved by the system.
                    boolean isSchemeSame = service.isInnerDeeplink(deepLink);
                    if (isSchemeSame) {
                        service.deeplink(deepLink);
                    } else {
                        //其他情况，交给系统打开
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(deepLink);
                        intent.setData(uri);
                        // NEW_TASK is required because the intent is started from the application
                        // context rather than an activity; without it Android refuses the start.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Context context = AppContext.getContext();
                        // If no app can handle the Uri, startActivity throws
                        // ActivityNotFoundException, which is caught below, so the response
                        // becomes 400 instead of 200.
                        context.startActivity(intent);
                    }
                    statusCode = 200;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(statusCode));
        }
    }

    /**
     * 请求客服
     */
    @Override
    public void jsxOpenCustomerService(String data, CallBackFunction function) {
        // Data is not read at all; the method always answers 200 right after asking the main
        // service.
        IMainService.opt().openCustomerService();
        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(200));
        }
    }

    /**
     * 请求登录
     */
    @Override
    public void jsxGoToLogin(String data, CallBackFunction function) {
        // reqId is optional; parse failures are only logged, and login is still requested, with an
        // empty reqId.
        String reqId = "";
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("reqId")) {
                    reqId = jsonObject.getString("reqId");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The 200 reply only reports that login was requested; the login outcome is not delivered
        // through this callback.
        ServiceLocator.getAccountService().gotoLogin(reqId);
        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(200));
        }
    }

    /**
     * 通知App支付完成
     */
    @Override
    public void jsxNotifyPaySuccess(String data, CallBackFunction function) {
        String reqId = "";
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("reqId")) {
                    reqId = jsonObject.getString("reqId");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When the server refresh completes, fresh user info is pushed to the page as
        // jsx_onLoginChanged, separately from the immediate 200 answer below.
        ICallback<Boolean> callback = new ICallback<Boolean>() {
            @Override
            public void onResult(@Nullable Boolean bool) {
                FragmentBridge fragmentBridge = pageRef.get();
                if (fragmentBridge != null) {
                    InfoMap dataMap = InfoProvider.getUserInfo().toJsonObject();
                    fragmentBridge.sendToPage("jsx_onLoginChanged", dataMap);
                }
            }
        };
        // The bridge callback answers 200 without waiting for this request, so the page learns of
        // the refreshed user only through the pushed event.
        ServiceLocator.getAccountService().getUserInfoFromServer(reqId, callback, true);
        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(200));
        }

    }

    /**
     * 查看第三方应用是否有安装
     */
    @Override
    public void jsxQueryApp(String data, CallBackFunction function) {
        // Always returned. It gains packageName and installed only once a non-empty packageName is
        // given, so -100 and 400 replies carry an empty map.
        InfoMap resultMap = new InfoMap();
        int statusCode = 400;
        try {
            if (TextUtils.isEmpty(data)) {
                statusCode = -100;
            } else {

                JSONObject jsonObject = new JSONObject(data);
                String packageName = jsonObject.optString("packageName", "");
                if (TextUtils.isEmpty(packageName)) {
                    statusCode = -100;
                } else {
                    resultMap.putString("packageName", packageName);
                    boolean isInstalled = PackageUtils.isInstalled(AppContext.getContext(), packageName);
                    resultMap.putBoolean("installed", isInstalled);
                    // Version fields are added only for installed packages. Example: an absent
                    // package yields {"packageName": name, "installed": false} with no version
                    // keys.
                    if (isInstalled) {
                        resultMap.put("appVersionCode", PackageUtils.getVersionCode(AppContext.getContext(), packageName));
                        String versionName = PackageUtils.getVersionName(AppContext.getContext(), packageName);
                        resultMap.putString("appVersionName", versionName);
                    }
                    statusCode = 200;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(statusCode, resultMap));
        }
    }

    /**
     * 根据包名启动一个App
     */
    @Override
    public void jsxStartApp(String data, CallBackFunction function) {
        int statusCode = 400;
        try {
            // Data is not checked for emptiness first; parse errors and anything else thrown are
            // caught as Throwable and leave 400.
            JSONObject jsonObject = new JSONObject(data);
            String packageName = jsonObject.optString("packageName");
            Intent launchIntent = new Intent(AppContext.getContext().getPackageManager().getLaunchIntentForPackage(packageName));
            // When nothing resolves, the app is not started but the status still becomes 200. So
            // 200 means the request ran without throwing, not that the app opened.
            if (AppContext.getContext().getPackageManager().resolveActivity(launchIntent, PackageManager.MATCH_ALL) != null) {
                // NEW_TASK because the start comes from the application context, not an activity.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(launchIntent);
            }
            statusCode = 200;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(statusCode));
        }
    }

    /**
     * 保存图片到相册
     */
    @Override
    public void jsxSaveImageToGallery(String data, CallBackFunction function) {
        try {
            InfoMap params = JsonUtils.fromJson(data, InfoMap.class);
            // Each of the three checks answers -100 and returns before any permission request, so
            // a rejected path never triggers a permission prompt.
            if (params.size() == 0) {
                if (function != null) {
                    function.onCallBack(BridgeResponse.buildResponse(-100));
                }
                return;
            }
            String path = JsonUtils.getString(params, "path", "");
            if (TextUtils.isEmpty(path)) {
                if (function != null) {
                    function.onCallBack(BridgeResponse.buildResponse(-100));
                }
                return;
            }

            // isGalleryPathAllowed applies the path rules described there: webfile cache files
            // pass, other app-private files are refused.
            if (!isGalleryPathAllowed(path)) {
                if (function != null) {
                    function.onCallBack(BridgeResponse.buildResponse(-100));
                }
                return;
            }

            // The save runs only when the main service invokes the lambda after permission; on
            // this path the callback is answered from saveImageFile, not here.
            IMainService.opt().requestStoragePermission(getActivity(), () -> saveImageFile(path, function));
        } catch (Exception e) {
            // Exceptions, including an IOException from canonical path resolution inside
            // isGalleryPathAllowed, answer 400.
            e.printStackTrace();
            if (function != null) {
                function.onCallBack(BridgeResponse.buildResponse(400));
            }
        }
    }

    /**
     * 保存视频到相册
     */
    @Override
    public void jsxSaveVideoToGallery(String data, CallBackFunction function) {
        try {
            InfoMap params = JsonUtils.fromJson(data, InfoMap.class);
            if (params.size() == 0) {
                if (function != null) {
                    function.onCallBack(BridgeResponse.buildResponse(-100));
                }
                return;
            }
            String path = JsonUtils.getString(params, "path", "");
            if (TextUtils.isEmpty(path)) {
                if (function != null) {
                    function.onCallBack(BridgeResponse.buildResponse(-100));
                }
                return;
            }

            if (!isGalleryPathAllowed(path)) {
                if (function != null) {
                    function.onCallBack(BridgeResponse.buildResponse(-100));
                }
                return;
            }

            // Same validation and permission flow as jsxSaveImageToGallery, but the granted action
            // is saveVideoFile.
            IMainService.opt().requestStoragePermission(getActivity(), () -> saveVideoFile(path, function));
        } catch (Exception e) {
            e.printStackTrace();
            if (function != null) {
                function.onCallBack(BridgeResponse.buildResponse(400));
            }
        }
    }

    /**
     * 保存视频到相册
     */
    private Unit saveVideoFile(String path, CallBackFunction function) {
        final Context context = AppContext.getContext();
        final String recordingDir = AppContext.getRecordingDir();
        // Videos pass 0 for the two long arguments, whereas saveImageFile passes the image's pixel
        // width and height in these positions.
        final Uri saveUri = FileUtils.insertVideoToGallery(context, path, "video/*", recordingDir, 0L, 0L);
        // 401 marks a failed gallery insert, separate from the -100 parameter and 400 exception
        // codes.
        if (saveUri == null) {
            if (function != null) {
                function.onCallBack(BridgeResponse.buildResponse(401));
            }
        } else {
            if (function != null) {
                function.onCallBack(BridgeResponse.buildResponse(200));
            }
            // The scan is requested after the callback, so the page is answered before the 100 ms
            // pause inside scanMediaFile.
            scanMediaFile(saveUri);
        }
        return null;
    }

    /**
     * 保存图片到相册
     */
    private Unit saveImageFile(String path, CallBackFunction function) {
        // Dimensions are read from the source file so the gallery insert can receive them with the
        // image.
        final Size size = BitmapUtils.getImageSize(path);
        long width = size.getWidth();
        long height = size.getHeight();
        final Uri saveUri = FileUtils.insertImageToGallery(AppContext.getContext(), path, "image/*", AppContext.getRecordingDir(), width, height);
        if (saveUri == null) {
            if (function != null) {
                function.onCallBack(BridgeResponse.buildResponse(401));
            }
        } else {
            if (function != null) {
                function.onCallBack(BridgeResponse.buildResponse(200));
            }
            scanMediaFile(saveUri);
        }
        return null;
    }

    /**
     * 判断文件是否位于指定目录内
     */
    private static boolean isInsideDir(File file, File dir) throws IOException {
        // Canonical paths resolve ".", ".." and symbolic links, so a path such as webfile/../x is
        // judged by where it really points, not by its text.
        String filePath = file.getCanonicalPath();
        String dirPath = dir.getCanonicalPath();
        // The trailing separator makes the test component-aware. For dir /c/webfile the prefix is
        // /c/webfile/, so /c/webfile/a is inside, /c/webfile2/a is outside, and the directory
        // itself also counts as outside.
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * 应用私有目录下仅允许webfile缓存目录中的文件保存到相册
     */
    private static boolean isGalleryPathAllowed(String path) throws IOException {
        // Rules apply in order: files inside cacheDir/webfile are allowed, other files inside
        // dataDir are refused, and paths outside dataDir are allowed. Because the cache directory
        // lies under dataDir, the webfile test must come first or webfile files would be refused.
        final Context context = AppContext.getContext();
        final File file = new File(path);
        if (isInsideDir(file, new File(context.getCacheDir(), "webfile"))) {
            return true;
        }
        final String dataDir = context.getApplicationInfo().dataDir;
        // An empty dataDir skips the refusal step, so any path that is not in webfile is then
        // allowed.
        if (!TextUtils.isEmpty(dataDir) && isInsideDir(file, new File(dataDir))) {
            return false;
        }
        return true;
    }

    /**
     * 通知媒体库扫描文件
     */
    public final void scanMediaFile(Uri uri) {
        try {
            // Pauses the calling thread for 100 ms before broadcasting; an interruption is ignored
            // and the scan still proceeds.
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            // ignore it.
        }
        final Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(uri);
        final FragmentActivity activity = getActivity();
        // The broadcast is sent through the host activity and is skipped when ActivityUtil reports
        // that activity as finishing.
        if (!ActivityUtil.isActivityFinishing(activity)) {
            activity.sendBroadcast(scanIntent);
        }
    }

    /**
     * 保存BASE64to文件
     */
    @Override
    public void jsxSaveBase64ToFile(String data, CallBackFunction function) {
        try {
            InfoMap params = JsonUtils.fromJson(data, InfoMap.class);
            if (params.size() == 0) {
                if (function != null) {
                    function.onCallBack(BridgeResponse.buildResponse(-100));
                }
                return;
            }
            // ext is appended verbatim after the UUID, so it must carry its own dot. Example:
            // ".png" yields cacheDir/webfile/<uuid>.png, while a missing ext yields a name with no
            // extension.
            String ext = JsonUtils.getString(params, "ext", "");
            if (ext == null) {
                ext = "";
            }
            String base64 = JsonUtils.getString(params, "base64", "");
            // A random UUID gives each call a fresh file name, so repeated saves never overwrite
            // one another.
            final String savePath = AppContext.getContext().getCacheDir().getAbsolutePath() + File.separator + "webfile" + File.separator + UUID.randomUUID() + ext;
            // ext is page-supplied text and may contain separators or ".."; this canonical
            // containment check answers -100 whenever the final path would leave the webfile
            // directory.
            if (!isInsideDir(new File(savePath), new File(AppContext.getContext().getCacheDir(), "webfile"))) {
                if (function != null) {
                    function.onCallBack(BridgeResponse.buildResponse(-100));
                }
                return;
            }
            // Decoding or writing failures throw and answer 400. On success the absolute path is
            // returned, and that path lies in webfile, which jsxSaveImageToGallery accepts.
            byte[] decodedBytes = Base64Util.decode(base64);
            FileUtils.writeBytesToFile(savePath, decodedBytes);
            InfoMap resultMap = new InfoMap();
            resultMap.putString("path", savePath);
            if (function != null) {
                function.onCallBack(BridgeResponse.buildResponse(200, resultMap));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (function != null) {
                function.onCallBack(BridgeResponse.buildResponse(400));
            }
        }
    }

    /**
     * Reads encryptText (empty when absent) and returns CryptoUtil.decrypt's output as plainText;
     * empty data gives -100, and exceptions leave 400 with an empty map.
     */
    @Override
    public void jsxDecryptString(String data, CallBackFunction function) {
        InfoMap resultMap = new InfoMap();
        int statusCode = 400;
        try {
            if (TextUtils.isEmpty(data)) {
                statusCode = -100;
            } else {
                JSONObject jsonObject = new JSONObject(data);
                String encryptText = jsonObject.has("encryptText") ? jsonObject.getString("encryptText") : "";
                String plainText = CryptoUtil.decrypt(encryptText);
                resultMap.putString("plainText", plainText);
                statusCode = 200;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(statusCode, resultMap));
        }
    }


    /**
     * 字符串加密
     */
    @Override
    public void jsxEncryptString(String data, CallBackFunction function) {
        InfoMap resultMap = new InfoMap();
        int statusCode = 400;
        try {
            if (TextUtils.isEmpty(data)) {
                statusCode = -100;
            } else {
                JSONObject jsonObject = new JSONObject(data);
                String plainText = jsonObject.has("plainText") ? jsonObject.getString("plainText") : "";
                // Mirror of jsxDecryptString: plainText (empty when absent) goes through
                // CryptoUtil.encrypt and comes back as encryptText.
                String encryptText = CryptoUtil.encrypt(plainText);
                resultMap.putString("encryptText", encryptText);
                statusCode = 200;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(statusCode, resultMap));
        }
    }

    /**
     * 关闭当前页面,并打开新页面
     */
    @Override
    public void jsxCloseAndNewWindow(String data, CallBackFunction function) {
        // Read once into a local, so the later null check and the use refer to the same object
        // even if the weak reference is cleared in between.
        FragmentBridge proxy = null;
        if (pageRef != null) {
            proxy = pageRef.get();
        }
        int statusCode = 400;
        // The do-while(false) is a single-pass block; each break jumps straight to the shared
        // response code.
        do {
            if (TextUtils.isEmpty(data)) {
                statusCode = -100;
                break;
            }

            if (proxy == null) {
                statusCode = -100;
                break;
            }
            try {
                // The page is finished before data is parsed, so a malformed data string or config
                // still closes the page and answers 400 without opening a new one.
                proxy.finishActivity();
                JSONObject jsonObject = new JSONObject(data);
                String url = jsonObject.has("url") ? jsonObject.getString("url") : "";
                // config is a nested JSON string under the config key, and an absent key passes a
                // null config. Here an empty or missing url is not rejected before startWebPage.
                WebConfig config = jsonObject.has("config") ? JsonUtils.fromJson(jsonObject.optString("config", ""), WebConfig.class) : null;
                BridgeWebActivity.startWebPage(url, config);
                statusCode = 200;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (false);

        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(statusCode));
        }
    }

    /**
     * 网页发起统计
     */
    @Override
    public void jsxStatistics(String data, CallBackFunction function) {
        int statusCode = 400;
        do {
            if (TextUtils.isEmpty(data)) {
                statusCode = -100;
                break;
            }

            try {
                // data is deserialized straight into WlbEvent; a null result or an empty actionId
                // gives -100 and sends nothing.
                WlbEvent wlbEvent = JsonUtils.fromJson(data, WlbEvent.class);
                if (wlbEvent == null || TextUtils.isEmpty(wlbEvent.getActionId())) {
                    statusCode = -100;
                } else {
                    ServiceLocator.getInfoService().sendEvent(wlbEvent);
                    statusCode = 200;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (false);

        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(statusCode));
        }
    }

    /**
     * 启动新的webActivity
     */
    @Override
    public void jsxStartCommonWebActivity(String data, CallBackFunction function) {
        int statusCode = 400;
        do {
            if (TextUtils.isEmpty(data)) {
                statusCode = -100;
                break;
            }

            try {
                JSONObject jsonObject = new JSONObject(data);
                String url = jsonObject.has("url") ? jsonObject.getString("url") : "";
                WebConfig config = jsonObject.has("config") ? JsonUtils.fromJson(jsonObject.optString("config", ""), WebConfig.class) : null;
                // Unlike jsxCloseAndNewWindow, an empty url is refused with -100, and no page is
                // finished here.
                if (TextUtils.isEmpty(url)) {
                    statusCode = -100;
                    break;
                }
                BridgeWebActivity.startWebPage(url, config);
                statusCode = 200;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (false);

        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(statusCode));
        }
    }

    /**
     * 分享web到微信
     */
    @Override
    public void jsxShareWebToWx(String data, CallBackFunction function) {
        int statusCode = 400;
        try {
            InfoMap params = JsonUtils.fromJson(data, InfoMap.class);
            // An empty parameter map gives -100; otherwise the map is passed unchanged to the main
            // service, as in the three share methods below.
            if (params.size() == 0) {
                statusCode = -100;
            } else {
                IMainService.opt().shareWebToWx(params);
                statusCode = 200;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(statusCode));
        }
    }

    /**
     * 分享web到微信圈
     */
    @Override
    public void jsxShareWebToWxCircle(String data, CallBackFunction function) {
        int statusCode = 400;
        try {
            // Same validation as jsxShareWebToWx, routed to shareWebToWxCircle.
            InfoMap params = JsonUtils.fromJson(data, InfoMap.class);
            if (params.size() == 0) {
                statusCode = -100;
            } else {
                IMainService.opt().shareWebToWxCircle(params);
                statusCode = 200;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(statusCode));
        }
    }

    /**
     * 分享图片到微信
     */
    @Override
    public void jsxShareImageToWx(String data, CallBackFunction function) {
        int statusCode = 400;
        try {
            // Same validation as jsxShareWebToWx, routed to shareImageToWx.
            InfoMap params = JsonUtils.fromJson(data, InfoMap.class);
            if (params.size() == 0) {
                statusCode = -100;
            } else {
                IMainService.opt().shareImageToWx(params);
                statusCode = 200;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(statusCode));
        }
    }

    /**
     * 分享图片到微信圈
     */
    @Override
    public void jsxShareImageToWxCircle(String data, CallBackFunction function) {
        int statusCode = 400;
        try {
            // Same validation as jsxShareWebToWx, routed to shareImageToWxCircle.
            InfoMap params = JsonUtils.fromJson(data, InfoMap.class);
            if (params.size() == 0) {
                statusCode = -100;
            } else {
                IMainService.opt().shareImageToWxCircle(params);
                statusCode = 200;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(statusCode));
        }
    }

    /**
     * 关闭当前webview
     */
    @Override
    public void jsxCloseWindow(String data, CallBackFunction function) {
        FragmentBridge proxy = null;
        if (pageRef != null) {
            proxy = pageRef.get();
        }
        int statusCode = 400;
        do {
            // Both failures answer 400 rather than -100, since no parameter is read; only a
            // missing page can fail this call.
            if (pageRef == null) {
                statusCode = 400;
                break;
            }

            if (proxy == null) {
                statusCode = 400;
                break;
            }

            proxy.finishActivity();
            statusCode = 200;
        } while (false);

        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(statusCode));
        }
    }

    /**
     * 页面状态
     */
    @Override
    public void jsxIsVisible(String data, CallBackFunction function) {
        InfoMap dataMap = new InfoMap();
        int statusCode = 400;
        FragmentBridge proxy = getPage();
        do {
            if (proxy == null) {
                statusCode = 400;
                break;
            }

            try {
                // Only page state 1 counts as visible; any other value reports isVisible false
                // with status 200.
                boolean isVisible = proxy.getPageState() == 1;
                dataMap.put("isVisible", isVisible);
                statusCode = 200;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (false);

        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(statusCode, dataMap));
        }
    }

    /**
     * 是否需要拦截返回事件
     */
    @Override
    public void jsxOnNeedInterceptBack(String data, CallBackFunction function) {
        FragmentBridge proxy = null;
        if (pageRef != null) {
            proxy = pageRef.get();
        }
        int statusCode = 400;
        do {
            // Empty data answers 400 here, not the -100 that the parameter checks elsewhere use.
            if (TextUtils.isEmpty(data)) {
                statusCode = 400;
                break;
            }

            if (proxy == null) {
                statusCode = 400;
                break;
            }

            try {
                JSONObject jsonObject = new JSONObject(data);
                // needIntercept defaults to 0, and only exactly 1 passes true to setClosable.
                // Example: 2 or a missing key both pass false.
                int needIntercept = jsonObject.has("needIntercept") ? jsonObject.getInt("needIntercept") : 0;
                proxy.setClosable(needIntercept == 1);
                statusCode = 200;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (false);

        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(statusCode));
        }
    }

    /**
     * 强制刷新 (刷新当前已打开的页面)
     */
    @Override
    public void jsxForceLoad(String data, CallBackFunction function) {
        FragmentBridge proxy = null;
        if (pageRef != null) {
            proxy = pageRef.get();
        }
        int statusCode = 400;
        do {
            if (proxy == null) {
                statusCode = 400;
                break;
            }

            try {
                // Reload is delegated to the page; an exception it throws leaves 400.
                proxy.reload();
                statusCode = 200;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } while (false);

        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(statusCode));
        }
    }

    /**
     * 设置刷新控件是否可用及颜色
     */
    @Override
    public void jsxSetEnableRefresh(String data, CallBackFunction function) {
        FragmentBridge proxy = null;
        if (pageRef != null) {
            proxy = pageRef.get();
        }
        int statusCode = 400;
        do {
            if (TextUtils.isEmpty(data)) {
                statusCode = 400;
                break;
            }

            if (proxy == null) {
                statusCode = 400;
                break;
            }

            try {
                JSONObject jsonObject = new JSONObject(data);
                // Each setting applies only when its keys are present. enableRefresh 0 disables
                // and any other integer enables; colors need both keys and are passed as given
                // strings. Data {} still answers 200 with no change.
                if (jsonObject.has("enableRefresh")) {
                    int enableRefresh = jsonObject.optInt("enableRefresh");
                    proxy.setSwipeEnabled(enableRefresh != 0);
                }
                if (jsonObject.has("bgRefreshColor") && jsonObject.has("refreshBallColor")) {
                    String bgColor = jsonObject.optString("bgRefreshColor");
                    String ballColor = jsonObject.optString("refreshBallColor");
                    proxy.setColors(bgColor, ballColor);
                }
                statusCode = 200;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (false);

        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(statusCode));
        }
    }

    /**
     * 返回上一页
     */
    @Override
    public void jsxGoBack(String data, CallBackFunction function) {
        FragmentBridge proxy = null;
        if (pageRef != null) {
            proxy = pageRef.get();
        }
        do {
            // When the page has been collected, the loop exits without invoking function, so no
            // response of any kind is sent.
            if (proxy == null) {
                break;
            }
            proxy.goBack();
            // Built directly as {"code":200} instead of through BridgeResponse, and only after
            // goBack has been requested.
            JSONObject json = new JSONObject();
            try {
                int statusCode = 200;
                json.put("code", statusCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (function != null) {
                function.onCallBack(json.toString());
            }
        } while (false);


    }

    @Override
    public void jsxRequestAppUpgrade(String data, CallBackFunction function) {
        boolean manualCheck = false;
        try {
            // Empty, unparsable or key-less data leaves manualCheck false; the upgrade request is
            // always made and always answered 200.
            manualCheck = new JSONObject(data).optBoolean("manualCheck", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        IMainService.opt().requestAppUpgrade(manualCheck);
        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(200));
        }
    }

    /**
     * 检查是否支持对应的Native方法
     */
    @Override
    public void jsxCanIUse(String data, CallBackFunction function) {
        int statusCode = 400;
        InfoMap resultObjMap = new InfoMap();
        do {
            if (TextUtils.isEmpty(data)) {
                statusCode = -100;
                break;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                // methodList holds a JSON array of method names, read as its string form and then
                // converted to a list.
                String jsonArray = jsonObject.has("methodList") ? jsonObject.optString("methodList") : "";
                List<String> jsList = JsonUtils.fromJsonList(jsonArray, String.class);
                InfoMap methodFuncObjMap = new InfoMap();
                if (jsList != null && !jsList.isEmpty()) {
                    // Each non-empty requested name maps to 1 if it appears in the names
                    // StringConstants reports for BridgeConstant.MethodJsCallJava, else 0.
                    // Example: ["a","","b"] with only "a" listed gives {"a":1,"b":0}; duplicate
                    // names collapse to one key.
                    List<String> nativeFuncList = StringConstants.getConstantNames(BridgeConstant.MethodJsCallJava.class);
                    for (String funcName : jsList) {
                        if (TextUtils.isEmpty(funcName)) {
                            continue;
                        }
                        boolean hasFunc = nativeFuncList.contains(funcName);
                        methodFuncObjMap.put(funcName, hasFunc ? 1 : 0);
                    }
                }
                // Always wrapped under result, which is an empty map when methodList is empty.
                resultObjMap.putMap("result", methodFuncObjMap);
                statusCode = 200;
            } catch (Exception e) {
                statusCode = 400;
                e.printStackTrace();
            }
        } while (false);
        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(statusCode, resultObjMap));
        }
    }

    @Override
    public void jsxGetReportInfo(String data, CallBackFunction function) {
        int statusCode = 400;
        InfoMap resultObjMap = new InfoMap();
        try {
            // Puts getFirstLaunchTime under activeTime and the value of isFuncUsed under notUsed,
            // both taken directly from the main service.
            resultObjMap.put("activeTime", IMainService.opt().getFirstLaunchTime());
            resultObjMap.put("notUsed", IMainService.opt().isFuncUsed());
            statusCode = 200;
        } catch (Exception e) {
            statusCode = 400;
            e.printStackTrace();
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(statusCode, resultObjMap));
        }
    }

    /**
     * Null when no reference was set or the page has been collected; callers must check before
     * use.
     */
    public final FragmentBridge getPage() {
        return pageRef == null ? null : pageRef.get();
    }

    /**
     * Null when the activity has been collected; the pay and permission calls above receive this
     * value as returned.
     */
    public final FragmentActivity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }
}
