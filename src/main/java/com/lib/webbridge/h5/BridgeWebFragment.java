/*
 * Hosts a bridged web page in a fragment and keeps the page's script side told about visibility,
 * login, payment results and refresh. The arguments carry a url and an optional WebConfig;
 * initData reads them in onCreate, may append common query parameters, and creates the main-thread
 * handler. initView then wires the views, setupWebView registers the script handler and page
 * callbacks, and onViewCreated registers for bus events and loads the url. Every native-to-page
 * message goes through callJsMethod, and the shared visibility and lastLoadTime fields gate what
 * is sent.
 */
package com.lib.webbridge.h5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.github.lzyzsd.jsbridge2.BridgeWebView;
import com.github.lzyzsd.jsbridge2.CallBackFunction;
import com.lib.base.ui.fragment.BaseFragment;
import com.lib.base.ui.listener.OnPageLoadListener;
import com.lib.base.ui.widget.TitleBarWithClose;
import com.lib.base.ui.widget.TwoBallHeader;
import com.lib.main_service.IMainService;
import com.lib.service.data.WebConfig;
import com.lib.webbridge.R;
import com.lib.webbridge.widget.BridgeWebLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import info.JsonValue;

import event.AccountCancelEvent;
import event.LoginEvent;
import event.WxPayRespEvent;

import util.UrlUtils;
import app.config.AppContext;
import util.JsonUtils;
import dravetra.StatusBarUtils;
import dravetra.DensityUtils;
import util.NetworkUtils;
import util.UidEncoder;

import app.melmetor.FragmentBridge;

import info.InfoMap;
import info.InfoProvider;


import bus.AppEventBus;

import service.ServiceLocator;

import logging.LogUtils;

public class BridgeWebFragment extends BaseFragment {

    public static final String TAG = "BridgeWebFragment";

    /**
     * Key under which newInstance stores the WebConfig parcelable and initData reads it back; the
     * url travels under URL_KEY the same way.
     */
    public static final String ARG_WEB_CONFIG = "param_web_config";

    public static final String URL_KEY = "url";

    /**
     * Minimum gap in milliseconds between a load and an exposure notice, or between two notices;
     * notifyPageExposed compares it against lastLoadTime.
     */
    public static final long MIN_REFRESH_INTERVAL = 500L;

    /**
     * Set in initData, possibly with common query parameters appended; loadUrl compares it with
     * the web view's current url to choose between a real load and an exposure notice.
     */
    public String url;

    /**
     * Created in setupWebView; handleBack asks it whether the page wants to handle back itself.
     */
    public FragmentBridge jsHandler;

    public WebConfig webConfig;

    /**
     * 可见
     */
    public int visibility;


    /**
     * Milliseconds of the last load or exposure notice; the refresh listener sets it to zero so
     * the next exposure notice is never throttled.
     */
    public long lastLoadTime = 0L;

    public TitleBarWithClose titleBar;

    public SmartRefreshLayout refreshLayout;

    public TwoBallHeader ballHeader;

    public BridgeWebView webView;

    public BridgeWebLayout webLayout;

    /**
     * Main-looper handler created in initData and used for delayed visibility rechecks;
     * releaseResources clears its queue and nulls it, after which dispatchVisibility skips the
     * delayed path entirely.
     */
    public Handler handler;

    /**
     * The config is only stored when non-null, so a missing config makes initData's getParcelable
     * return null and every webConfig check falls back to its default branch.
     */
    public static BridgeWebFragment newInstance(String url, WebConfig config) {
        BridgeWebFragment fragment = new BridgeWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString(URL_KEY, url);
        if (config != null) {
            bundle.putParcelable(ARG_WEB_CONFIG, config);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so url, webConfig and the handler are ready by the time
        // initView and loadUrl need them.
        initData();
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops bus events from calling into the page while the web view is
        // being destroyed.
        AppEventBus.unregister(this);
        releaseResources();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchVisibility(!hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != webLayout) {
            webLayout.pause();
        }
        // Sends visibility 0 whenever the fragment pauses; onResume restores it only if the
        // fragment is still visible.
        notifyVisibilityChanged(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAccountCancelEvent(AccountCancelEvent event) {
        notifyLoginChanged(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLoginEvent(LoginEvent loginEvent) {
        // The event's mmuid is passed as the request id; a null event gives null, so
        // notifyLoginChanged leaves reqId out.
        notifyLoginChanged(null == loginEvent ? null : loginEvent.getMmuid());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveWxPayRespEvent(WxPayRespEvent event) {
        // Only a fragment that is both visible and user-visible forwards the result; with a null
        // event the page still gets the call, just without respCode.
        if (isVisible() && getUserVisibleHint()) {
            InfoMap map = new InfoMap();
            if (event != null) {
                map.putNumber("respCode", event.getRespCode());
            }
            callJsMethod("jsx_onWxPayResponse", map);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) applyVisibility(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the state at 1 only when the visible hint is already set; otherwise it keeps its
        // default of 0 until a visibility change arrives.
        if (getUserVisibleHint()) {
            visibility = 1;
        }
        AppEventBus.register(this);
        // loadUrl returns at once if webView has not been set by initView yet.
        loadUrl();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchVisibility(isVisibleToUser);
    }

    public void notifyPageExposed() {
        // Example: with lastLoadTime 1000 and now 1400 the gap is 400, not above 500, so nothing
        // is sent; at 1600 the gap is 600, so jsx_initPage then jsx_onPageExposed go out and
        // lastLoadTime becomes 1600. Math.abs keeps a clock set backwards from blocking notices.
        if (Math.abs(System.currentTimeMillis() - lastLoadTime) > MIN_REFRESH_INTERVAL) {
            callJsMethod("jsx_initPage", null);
            callJsMethod("jsx_onPageExposed", null);
            lastLoadTime = System.currentTimeMillis();
        }
    }

    public void onPullRefresh() {
        // Offline, the page gets no refresh messages, but the refresh indicator is still stopped
        // below so it never stays spinning.
        if (NetworkUtils.isConnected(AppContext.get())) {
            callJsMethod("jsx_initPage", null);
            callJsMethod("jsx_onPullRefresh", null);
        }
        stopRefreshing();
    }

    /**
     * Empty hook called from the page-load listener in setupWebView when a page starts;
     * onPageFinish and onPageError below are called the same way.
     */
    public void onPageStart() {
    }

    public void onPageFinish() {
    }

    /**
     * Sets the same three flags that initRefresh turns off, so enabling or disabling restores them
     * together.
     */
    public void setRefreshEnabled(boolean enable) {
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(enable);
            refreshLayout.setEnabled(enable);
            refreshLayout.setEnableHeaderTranslationContent(enable);
        }
    }

    /**
     * When the web view is not on screen yet, the check is retried once after 100 ms; if it is
     * still off screen then, invisible is sent even when visible was requested.
     */
    public void dispatchVisibility(final boolean visibility) {
        if (isWebViewVisible()) {
            applyVisibility(visibility);
        } else {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isWebViewVisible()) {
                            applyVisibility(visibility);
                        } else {
                            applyVisibility(false);
                        }
                    }
                }, 100L);
            }
        }
    }

    public int getVisibility() {
        return visibility;
    }

    public void onPageError() {
    }

    /**
     * The visible path sends state 1, then a throttled exposure notice, then resumes the web
     * layout; the hidden path only sends 0, and pausing the layout is left to onPause.
     */
    public void applyVisibility(boolean isVisible) {
        if (isVisible) {
            notifyVisibilityChanged(1);
            notifyPageExposed();
            if (null != webLayout) {
                webLayout.resume();
            }
        } else {
            notifyVisibilityChanged(0);
        }
    }

    /**
     * Exceptions are caught and printed so onDestroy always reaches super.onDestroy.
     */
    public void releaseResources() {
        try {
            if (null != webLayout)
                webLayout.destroyWebView();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRootBackground(int color) {
        if (refreshLayout != null) {
            refreshLayout.setBackgroundColor(color);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bridge_web;
    }

    public void setHeaderColor(int color) {
        if (ballHeader != null) {
            ballHeader.setColor(color);
        }
    }

    public boolean isWebViewVisible() {
        if (webView != null) {
            // getGlobalVisibleRect returns false when no part of the view is on screen, so a
            // detached, gone or scrolled-away web view counts as hidden.
            return webView.getGlobalVisibleRect(new Rect());
        }
        return false;
    }

    @Override
    public void initView() {
        View root = rootView();
        if (root == null) {
            return;
        }
        titleBar = root.findViewById(R.id.title_bar);
        refreshLayout = root.findViewById(R.id.smart_refresh_layout);
        webLayout = root.findViewById(R.id.web_layout);
        // webLayout is used without a null check, so the layout must contain web_layout;
        // refreshLayout and titleBar are likewise used unchecked below.
        webView = webLayout.getWebView();
        webLayout.setActivity(getActivity());

        setupWebView();
        initRefresh();
        // initRefresh leaves refresh disabled, and only a config can turn it back on through
        // showRefresh.
        if (webConfig != null) {
            setRefreshEnabled(webConfig.getShowRefresh());
        }
        if (webConfig != null && webConfig.getShowTitleBar()) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setTitle(webConfig.getTitle());
            // A title click is treated as a back request with sourceFrom 2.
            titleBar.setOnTitleClickListener(v -> onTitleClick(v));
        } else {
            titleBar.setVisibility(View.GONE);
        }

        if (WebConfig.isImmersiveStatusBar(webConfig)) {
            StatusBarUtils.applyStatusBarPadding(titleBar);
        }

        if (WebConfig.isBgTransparent(webConfig)) {
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void loadUrl() {
        loadUrl(false);
    }

    /** Loads the page; the page already shown is only told it is exposed again unless forced. */
    public void loadUrl(boolean force) {
        if (null == webView)
            return;
        String loadUrl = webView.getUrl();
        LogUtils.info(TAG, "loadUrl, url = " + loadUrl + ", mUrl = " + this.url);
        // TextUtils.equals treats two nulls as equal; when the view already shows this exact url
        // and force is false, the page is only re-exposed, not reloaded.
        if (!force && TextUtils.equals(url, loadUrl)) {
            notifyPageExposed();
        } else {
            Map<String, String> header = getRequestHeaders();
            // only header names are logged, the values carry the login ticket
            LogUtils.info(TAG, "loadUrl: " + url + ", headers = " + (header == null ? null : header.keySet()));
            String postData = webConfig == null ? null : webConfig.getPostData();
            if (!TextUtils.isEmpty(postData)) {
                // pages given a body (the VIP pages) are POSTed, also on the error view's retry
                byte[] body = postData.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                webLayout.setPostData(body);
                webView.postUrl(url, body);
            } else if (header == null) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl(url, header);
            }
            // Recording the load time makes an exposure notice within 500 ms of a fresh load get
            // dropped.
            lastLoadTime = System.currentTimeMillis();
        }
    }

    /**
     * Finishes the host activity when handleBack does not consume the back request.
     */
    public void handleBackOrFinish(final int sourceFrom) {
        if (handleBack(sourceFrom)) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * The handler name and the method field carry the same name, and the reply is only logged.
     * Example: notifyVisibilityChanged(1) sends
     * {"method":"jsx_onVisibilityChanged","data":{"visibility":1}}.
     */
    public void callJsMethod(String methodName, InfoMap data) {
        if (webView == null) {
            return;
        }

        InfoMap infoMap = new InfoMap();
        infoMap.putString("method", methodName);
        if (data != null) {
            infoMap.putElement("data", data);
        }

        final String params = JsonUtils.toJson(infoMap);
        LogUtils.d(TAG, getClass().getSimpleName() + " callJsMethod, method: " + methodName + ", data: " + params);
        webView.callHandler(methodName, params, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                LogUtils.d(TAG, getClass().getSimpleName() + " callHandler: " + data);
            }
        });
    }

    public void notifyVisibilityChanged(int visibility) {
        // The field is updated before the send, so it changes even when webView is null and
        // nothing reaches the page.
        this.visibility = visibility;
        InfoMap infoMap = new InfoMap();
        infoMap.putNumber("visibility", visibility);
        callJsMethod("jsx_onVisibilityChanged", infoMap);
    }

    /**
     * With a closable jsHandler the page receives jsx_backHandle with the caller's sourceFrom as
     * type and back is consumed; otherwise back counts as consumed only when webLayout reports it
     * can go back, else false lets handleBackOrFinish finish the activity.
     */
    public final boolean handleBack(int sourceFrom) {
        if (!isVisible() || null == webView) {
            return false;
        }
        if (jsHandler != null && jsHandler.isClosable()) {
            InfoMap data = new InfoMap();
            data.putNumber("type", sourceFrom);
            callJsMethod("jsx_backHandle", data);
            return true;
        } else if (webLayout.canGoBack()) {
            return true;
        }
        return false;
    }

    /**
     * Everything starts disabled here; initView enables refresh afterwards only when the config
     * asks for it. Without an activity no ball header is created, so setHeaderColor does nothing.
     */
    public final void initRefresh() {
        refreshLayout.setEnableRefresh(false);// 禁止下拉刷新
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setEnabled(false);
        refreshLayout.setEnableLoadMore(false);// 禁止上拉加载
        refreshLayout.setEnableFooterTranslationContent(false);
        if (getActivity() != null) {
            ballHeader = new TwoBallHeader(getActivity());
            refreshLayout.setRefreshHeader(ballHeader);
        }
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                lastLoadTime = 0;
                onPullRefresh();
            }
        });
    }


    /**
     * The payload is the user info object plus isLogin, with reqId added only when non-empty;
     * hidden fragments send nothing.
     */
    public final void notifyLoginChanged(String reqId) {
        if (isVisible() && getUserVisibleHint()) {
            InfoMap data = InfoProvider.getUserInfo().toJsonObject();
            data.putBoolean("isLogin", ServiceLocator.getAccountService().isLogin());
            if (!TextUtils.isEmpty(reqId)) {
                data.putString("reqId", reqId);
            }
            callJsMethod("jsx_onLoginChanged", data);
        }
    }

    private void onTitleClick(View view) {
        handleBackOrFinish(2);
    }

    /**
     * Every page call arrives through the single jsCallJavaAllInOne handler, where
     * JsCallDispatcher passes it to WebBridgeHandler, which wraps jsHandler. With no config, or
     * one that forbids system long clicks, a listener returning true consumes every long press.
     */
    public final void setupWebView() {
        if (webView == null) {
            return;
        }
        jsHandler = new FragmentBridge(this);
        JsCallDispatcher allInOneHandler = new JsCallDispatcher(new WebBridgeHandler(jsHandler, getActivity()));
        webView.registerHandler("jsCallJavaAllInOne", allInOneHandler);

        if (webConfig != null && !webConfig.getForbidSysLongClick()) {
            webView.setLongClickable(true);
        } else {
            webView.setLongClickable(true);
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }

        webLayout.setOnPageLoadListener(new OnPageLoadListener() {
            @Override
            public void onPageStarted(String url) {
                onPageStart();
            }

            @Override
            public void onPageFinished(String url) {
                onPageFinish();
            }

            @Override
            public void onReceivedError() {
                onPageError();
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest resourceRequest, WebResourceResponse resourceResponse) {

            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                if (webConfig != null && webConfig.getAutoTitle()) {
                    if (titleBar != null && !TextUtils.isEmpty(title)) {
                        String originUrl = webView.getOriginalUrl();
                        // Skips titles that equal the original url after normalizing both, so a
                        // page without its own title does not show its address in the title bar.
                        if (TextUtils.isEmpty(originUrl) || !UrlUtils.normalize(originUrl).equals(UrlUtils.normalize(title))) {
                            titleBar.setTitle(title);
                        }
                    }
                }
            }

            @Override
            public void onPageDeepLinkJump(String url) {
            }

            @Override
            public void onDeepLinkAppUninstall(String url) {
            }

            // Every deep-link intent is accepted here.
            @Override
            public boolean isDeeplinkWhite(Intent intent) {
                return true;
            }

            @Override
            public void showCloseView() {
                if (titleBar != null) {
                    titleBar.showCloseView();
                }

            }

            // The url argument is ignored; each request gets the same map as the initial load.
            @Override
            public Map<String, String> getHeaderMap(String url) {
                return getRequestHeaders();
            }
        });
    }


    /**
     * Layers the common parameters without timestamp, then the status-bar height in dp, then
     * ticket and diu when non-empty, then config extras, which override earlier keys. Example:
     * extras {"a":1,"b":null} add a as "1" and skip b.
     */
    public Map<String, String> buildQueryParams() {
        // a copy: the common parameters are shared, this page's values go into its own map
        IMainService mainService = IMainService.opt();
        Map<String, String> params = new java.util.HashMap<>();
        if (mainService != null) params.putAll(mainService.getCommonQueryParams());
        params.remove("timestamp");
        params.put("statusBarHeight", String.valueOf(DensityUtils.px2dp(AppContext.get(), StatusBarUtils.getStatusBarHeight())));
        String ticket = ServiceLocator.getAccountService().getTicket();
        if (!TextUtils.isEmpty(ticket)) {
            params.put("ticket", ticket);
        }
        String uid = ServiceLocator.getUidService().get50Uid();
        if (!TextUtils.isEmpty(uid)){
            params.put("diu", UidEncoder.encode(uid));
        }

        if (webConfig!=null&&!TextUtils.isEmpty(webConfig.getExtras())){
            InfoMap extra = JsonUtils.fromJson(webConfig.getExtras(),InfoMap.class);
            if (extra!=null){
                for (String key: extra.keySet()){
                    JsonValue jsonItem = extra.get(key);
                    if (jsonItem!=null&&!jsonItem.isNull()){
                        params.put(key,jsonItem.getAsString());
                    }
                }
            }
        }

        return params;
    }

    /**
     * Config header entries are added last, so they override query parameters of the same name.
     * The result is the new map from buildQueryParams, so it is never null.
     */
    public final Map<String, String> getRequestHeaders() {
        Map<String, String> headerMap = null;
        if (null != webConfig) {
            headerMap = JsonUtils.toStringMap(webConfig.getHeader());
        }
        Map<String, String> queryDataMap = buildQueryParams();
        if (headerMap != null && headerMap.size() > 0)
            queryDataMap.putAll(headerMap);
        return queryDataMap;
    }

    /**
     * Does nothing before initView has set webLayout.
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (webLayout != null) {
            webLayout.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A missing url argument becomes an empty string, but without any arguments url stays null.
     * Parameters appended here are fixed when the fragment is created, so a ticket that changes
     * later is not reflected in url.
     */
    public final void initData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            url = bundle.getString(URL_KEY, "");
            webConfig = bundle.getParcelable(ARG_WEB_CONFIG);
            LogUtils.info(TAG, "initData: " + url + ", " + webConfig);
        }
        if (webConfig != null && webConfig.getAppendCommonParams()) {
            url = UrlUtils.appendParams(url, buildQueryParams());
        }
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * finishRefresh is only called while a refresh is running, so calling this when idle changes
     * nothing.
     */
    public final void stopRefreshing() {
        if (null != refreshLayout) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }
        }
    }

}
