/*
 * Hosts a JS-bridge WebView inside a FrameLayout, together with a thin progress bar, an inflatable
 * error page and a page-history helper, and wires up its chrome and page clients. Page events flow
 * from the WebView clients into this layout. onPageStarted starts a 20 ms polling loop on a
 * main-thread ProgressHandler, and each tick eases the shown progress toward ten times the
 * WebView's own 0–100 progress. The loop ends with a finish message that hides the bar, and the
 * progress fields are the state shared between those ticks and the page callbacks. Load errors
 * inflate a retry view, and most page events are also forwarded to an optional OnPageLoadListener.
 */
package com.lib.webbridge.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.github.lzyzsd.jsbridge2.BridgeWebChromeClient;
import com.github.lzyzsd.jsbridge2.BridgeWebView;
import com.github.lzyzsd.jsbridge2.BridgeWebViewClient;
import com.lib.base.ui.listener.OnPageLoadListener;
import com.lib.base.ui.widget.NumberProgressBar;
import com.lib.main_service.IMainService;
import com.lib.webbridge.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;

import logging.LogUtils;

import app.config.AppContext;
import util.WebViewUtils;
import dravetra.DensityUtils;
import util.NetworkUtils;
import dravetra.WebHistory;

import app.melmetor.FileChooser;

import kotlin.Unit;

/**
 * Web容器
 *
 */
public class BridgeWebLayout extends FrameLayout {
    public static final String TAG = "BridgeWebLayout";
    /**
     * The progress bar works on a 0–1000 scale, so the WebView's 0–100 value is multiplied by ten,
     * and 990 (MAX_PROGRESS - 10) is treated as "nearly done".
     */
    public static final int MAX_PROGRESS = 1000;
    public BridgeWebView webView;
    public NumberProgressBar progressBar;
    public View errorView;
    public View retryButton;
    public FragmentActivity activity;
    public WebHistory webHistory;
    /**
     * Created at field initialisation, before any constructor body runs init, so the page
     * callbacks can always post to it.
     */
    public ProgressHandler progressHandler = new ProgressHandler(this);
    public boolean progressEnabled = true;
    public boolean progressShowing;
    /**
     * Scales how fast the step grows. updateProgress sets it to 0.8 while a WebView is being
     * tracked and 0.9 when none is given.
     */
    public float progressRatio = 0.9F;
    public OnPageLoadListener pageLoadListener;
    /**
     * Progress currently drawn, advanced by setViewProgress each polling tick. It is reset to 0 by
     * startPageProgress and when a load is judged finished.
     */
    public int progress;
    public int progressStep;
    /**
     * Where progress should head: WebView progress × 10 during a load, or MAX_PROGRESS once
     * finishPageProgress runs.
     */
    public int targetProgress;
    /**
     * When set, the retry button re-sends the failed URL as a POST with these bytes instead of a
     * GET.
     */
    public byte[] postData;

    public BridgeWebLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BridgeWebLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BridgeWebLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BridgeWebLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    public BridgeWebView getWebView() {
        return webView;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }


    public void setOnPageLoadListener(OnPageLoadListener pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
        // Also passed to the history helper, because initWebHistory only copies the listener if
        // one was already set when init ran, which is normally not the case.
        this.webHistory.setPageLoadListener(pageLoadListener);
    }


    public void setPostData(byte[] postData) {
        this.postData = postData;
    }


    /**
     * Draws a value on the bar. A value strictly between 0 and 1000 shows the bar. A value at or
     * below 0, or at or above 1000, hides it, and the full case also posts a finish message.
     * Nothing happens once progress is disabled or the bar was never created.
     */
    public void setWebViewProgress(int progress) {
        if (progressBar == null || !progressEnabled) {
            return;
        }
        if (progress > 0 && progress < MAX_PROGRESS) {
            // 如果需要显示progress但是进度条没有显示，则显示进度条
            if (!progressShowing) {
                progressShowing = true;
                progressBar.setVisibility(VISIBLE);
            }
            progressBar.setProgress(progress);
        } else {
            if (progress <= 0) {
                progressBar.setProgress(0);
            } else if (progress >= MAX_PROGRESS) {
                progressBar.setProgress(MAX_PROGRESS);
                // 进度已满，发送结束消息
                progressHandler.sendFinishMessage();
            }
            progressBar.setVisibility(INVISIBLE);
            progressShowing = false;
        }
    }

    /**
     * Order matters here: the chrome and page clients are only installed if createWebView
     * succeeded, and they read the progress bar and history fields at run time.
     */
    public final void init(Context context) {
        createWebView(context);
        initProgressBar(context);
        initWebChromeClient();
        initWebHistory();
    }

    public boolean isWebViewNull() {
        return webView == null;
    }

    /**
     * Besides hiding the bar, clearing progressEnabled makes startPageProgress skip the polling
     * loop for later loads.
     */
    public void disableProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        progressEnabled = false;
    }


    /**
     * Run by the handler's finish message. At that point setViewProgress has already reset
     * progress to 0, so setWebViewProgress(0) leaves the bar at 0 and invisible.
     */
    public void finishPageProgress(String url) {
        // 进度条已完成
        targetProgress = MAX_PROGRESS;
        // 加速进度条到结束
        setWebViewProgress(progress);
        webHistory.setCurrentUrl(url);
    }

    public final void initWebHistory() {
        webHistory = new WebHistory();
        if (pageLoadListener != null) {
            webHistory.setPageLoadListener(pageLoadListener);
        }
    }

    public final void initWebChromeClient() {
        if (webView == null) {
            return;
        }
        // The page client is attached here as well, so a failed WebView construction leaves the
        // view with neither client.
        WebViewUtils.configure(webView);
        initWebViewClient();

        webView.setWebChromeClient(new BridgeWebChromeClient(webView) {

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                if (view.getContext() instanceof Activity) {
                    WebView newWebView = new WebView(view.getContext());
                    ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
                    resultMsg.sendToTarget();
                    return true;
                }
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                AlertDialog.Builder builder = new AlertDialog.Builder(BridgeWebLayout.this.getContext());
                builder.setTitle("位置信息");
                builder.setMessage(origin + " 请求获取您的位置信息");
                builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                        dialog.dismiss();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                });
                builder.create().show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }



            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(BridgeWebLayout.this.getContext());
                builder.setTitle("alert");
                builder.setMessage(message);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                result.confirm();
                return true;
            }



            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtils.logDebug(TAG, "onReceivedTitle : " + title);
                if (pageLoadListener != null) {
                    pageLoadListener.onReceivedTitle(view, title);
                }
            }


            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                try {
                    if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                        IMainService.opt().requestStorageCameraPermission(BridgeWebLayout.getActivity(BridgeWebLayout.this), new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                FileChooser.getInstance().setActivity(BridgeWebLayout.getActivity(BridgeWebLayout.this));
                                FileChooser.getInstance().openChooserForUris(filePathCallback, fileChooserParams.getAcceptTypes()[0], null);
                                return null;
                            }
                        });
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });
    }

    /**
     * Static accessor, used from the anonymous chrome client to reach the activity field.
     */
    public static FragmentActivity getActivity(BridgeWebLayout bridgeWebLayout) {
        return bridgeWebLayout.activity;
    }

    /**
     * Must be forwarded from the host activity or fragment, so that chooser results reach
     * FileChooser and the page's file callback is answered.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FileChooser.REQUEST_CODE) {
            FileChooser.getInstance().onFileResult(resultCode, data);
        }
    }


    /**
     * Plain prefix check that is case-sensitive, so "HTTP:" fails. Null also gives false, which
     * sends such URLs down the intent path.
     */
    public boolean isHttpUrl(String url) {
        return (url != null) && (url.startsWith("http:") || url.startsWith("https:"));
    }


    public void createWebView(Context context) {
        try {
            // A WebView can throw while it is built (for example, when the system WebView provider
            // is missing). The failure is only logged and webView stays null, which every later
            // method checks.
            webView = new BridgeWebView(context);
            addView(webView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public void showErrorView(final String loadUrl) {
        if (errorView == null) {
            errorView = (LayoutInflater.from(getContext())).inflate(R.layout.layout_webview_error, this, false);
            // Inserted just below the last child, which after init is the progress bar, so the bar
            // stays drawn above the error page while the WebView stays beneath it.
            addView(errorView, getChildCount() - 1);
            retryButton = errorView.findViewById(R.id.btn_retry);
            // Both the whole error page and its button retry. The URL is captured when the view is
            // first inflated, and later errors only re-enable clicking.
            errorView.setOnClickListener(createRetryListener(loadUrl));
            retryButton.setOnClickListener(createRetryListener(loadUrl));
        } else {
            // Being clickable again marks the error as current, so a following onPageFinished will
            // not remove the view until a retry is started.
            retryButton.setClickable(true);
            errorView.setClickable(true);
        }
    }

    public void initProgressBar(Context context) {
        if (context == null) {
            return;
        }
        progressBar = new NumberProgressBar(context);
        progressBar.setMax(MAX_PROGRESS);
        // Transparent unreached colour plus a 2 dp height, stretched across the full width, gives
        // a thin line over the top of the page.
        progressBar.setProgressTextVisibility(1);
        progressBar.setGradientDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.progress_bar_transparent2, null));
        progressBar.setUnreachedBarColor(0x00000000);
        addView(progressBar, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp(2)));
    }

    @NonNull
    public final View.OnClickListener createRetryListener(final String loadUrl) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isConnected(AppContext.getContext())) {
                    Toast.makeText(AppContext.getContext(), "网络异常,请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (webView != null) {
                    if (!TextUtils.isEmpty(loadUrl)) {
                        if (postData != null) {
                            webView.postUrl(loadUrl, postData);
                        } else {
                            webView.loadUrl(loadUrl);
                        }
                        errorView.setClickable(false);
                        retryButton.setClickable(false);
                    }

                }

            }
        };
    }

    public void resume() {
        if (webView != null) {
            webView.onResume();
            // resumeTimers acts on all WebViews in the process, and pause does not call
            // pauseTimers.
            webView.resumeTimers();
        }
    }

    public void pause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Pulls the WebView's real progress into targetProgress, for example 45 becomes 450, and then
     * redraws the bar with the current eased progress.
     */
    public void updateProgress(WebView view) {
        if (view != null) {
            // WebView的进度为0~100，换算为0~1000
            targetProgress = view.getProgress() * 10;
            progressRatio = 0.8F;
            setWebViewProgress(progress);
        } else {
            progressRatio = 0.9F;
        }

    }


    /**
     * One polling tick. The step grows or shrinks with the remaining distance: progress 100,
     * target 800, step 20 gives speed 0.7 and step max(20 × 1.5, 5) = 30, so progress becomes 130.
     * The step never falls below 5.
     */
    private void setViewProgress(final WebView view) {
        //1、预估算出progress
        // 进度速度
        float speed = ((targetProgress - progress) * 1.0f / MAX_PROGRESS);
        // 本次进度步长
        int step = (int) Math.max(progressStep * (speed + progressRatio), 5.0F);
        progressStep = step;
        int next = progress + step;
        // Near the end of the bar, progress is held back while the page is still loading. From 985
        // with step 5 and target 700, next 990 exceeds the target, so progress only moves to 987
        // and the step drops to 4. It can creep but never cross 990 before the real load catches
        // up.
        if (next >= (MAX_PROGRESS - 10)) {
            if (next > targetProgress && targetProgress < MAX_PROGRESS) {
                // 接近结束但页面未加载完，放慢进度
                int half = progress + step / 2;
                if (half < (MAX_PROGRESS - 10)) {
                    progress = half;
                    progressStep = (int) (step * 0.8);
                }
            } else {
                progress = next;
            }
        } else {
            progress = next;
        }
        // A large step can overshoot, so progress is clamped to the bar's maximum.
        if (progress > MAX_PROGRESS) {
            progress = MAX_PROGRESS;
        }

        // 2、设置progress
        updateProgress(view);

        //3、满足下列条件认为页面加载结束
        if ((targetProgress == MAX_PROGRESS * 2
                || targetProgress >= (MAX_PROGRESS - 10)
                || targetProgress == 0) &&
                progress >= (MAX_PROGRESS - 10)) {

            // 发送finish消息
            progressHandler.sendFinishMessage();
            progress = 0;
            targetProgress = 0;
            progressBar.setVisibility(INVISIBLE);
        }

    }


    /**
     * 设置加载进度
     */
    public static class ProgressHandler extends Handler {

        /**
         * Held weakly so that queued delayed messages do not keep a detached layout alive.
         * Messages after the layout is collected, or after destroyWebView, are ignored.
         */
        public WeakReference<BridgeWebLayout> layoutRef;
        /**
         * The polling period. At 20 ms the bar is updated about 50 times a second while a page
         * loads.
         */
        public long delayMillis = 20;

        public ProgressHandler(BridgeWebLayout layout) {
            super(Looper.getMainLooper());
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            final BridgeWebLayout mWebLayout = layoutRef.get();

            if (mWebLayout != null && !mWebLayout.isWebViewNull()) {
                switch (msg.what) {
                    case 1:
                        WebView webview = (WebView) msg.obj;
                        updateViewProgress(mWebLayout, webview);

                        //继续发送，利用handler轮询，定时判断一次进度
                        Message nxtMsg = Message.obtain();
                        nxtMsg.what = 1;
                        nxtMsg.obj = webview;
                        // Clearing pending ticks before re-posting keeps a single polling loop,
                        // even if sendProgressMessage ran again for a new page.
                        this.removeMessages(1);
                        this.sendMessageDelayed(nxtMsg, delayMillis);
                        break;
                    case 2:
                        // Stops the polling loop before the final progress update, so no late tick
                        // can show the bar again.
                        this.removeMessages(1);
                        mWebLayout.finishPageProgress(mWebLayout.getWebView().getUrl());
                        break;
                }
            }
        }


        public void sendProgressMessage(WebView webView) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = webView;
            // Posting the first tick starts the loop, which then re-posts itself every delayMillis
            // until a finish message arrives.
            this.sendMessage(msg);
        }

        public void sendFinishMessage() {
            Message msg = Message.obtain();
            msg.what = 2;
            this.sendMessage(msg);
        }
    }


    public static void updateViewProgress(BridgeWebLayout layout, WebView view) {
        layout.setViewProgress(view);
    }


    /**
     * True only when at least one activity resolves the intent. A NullPointerException during the
     * query is swallowed and reported as false.
     */
    public boolean canHandleIntent(Context context, Intent intent) {
        boolean queryIntentActivities = false;
        try {
            List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
            queryIntentActivities = !resolveInfoList.isEmpty();
        } catch (NullPointerException ignored) {

        }

        return queryIntentActivities;
    }

    public void initWebViewClient() {
        if (webView == null) {
            return;
        }
        BridgeWebViewClient bridgeWebViewClient = new BridgeWebViewClient(webView) {

            // The last Referer header seen on any intercepted request, added to the headers of
            // URLs the listener asks to load itself.
            public String referer;

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Map<String, String> requestHeaders = request.getRequestHeaders();
                if (requestHeaders != null) {
                    if (requestHeaders.containsKey("Referer")) {
                        referer = requestHeaders.get("Referer");
                    }
                }

                return super.shouldInterceptRequest(view, request);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request == null || request.getUrl() == null) {
                    return false;
                }
                // Newer WebView versions call this overload, and it is funnelled into the string
                // version so both share one routing rule.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith("yy://")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    // 非http、https特殊处理
                    if (!isHttpUrl(url)) {
                        try {
                            // Parsing with URI_INTENT_SCHEME accepts "intent:" URIs as well as
                            // custom schemes, and CATEGORY_BROWSABLE limits matches to activities
                            // that accept links from a browser.
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            if (canHandleIntent(AppContext.getContext(), intent)) {
                                if (pageLoadListener != null && pageLoadListener.isDeeplinkWhite(intent)) {
                                    // The activity is started from the application context, which
                                    // requires NEW_TASK. It only starts if the listener whitelists
                                    // the intent.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    AppContext.getContext().startActivity(intent);
                                    pageLoadListener.onPageDeepLinkJump(url);
                                }
                            } else {
                                if (pageLoadListener != null) {
                                    pageLoadListener.onDeepLinkAppUninstall(url);
                                }
                            }
                        } catch (Throwable ex) {
                        }
                        return true;
                    }
                    // 特殊加载url处理,需要拼装请求头
                    else if (pageLoadListener != null) {
                        Map<String, String> headerMap = pageLoadListener.getHeaderMap(url);
                        if (headerMap != null && !headerMap.isEmpty()) {
                            if (!TextUtils.isEmpty(referer)) {
                                headerMap.put("Referer", referer);
                            }
                            view.loadUrl(url, headerMap);
                            return true;
                        }
                    }
                    return false;

                }
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.logDebug(TAG, "onPageFinished");
                // The progress finish runs before the bridge client's own handling, and the URL is
                // then recorded as current in the history helper.
                finishPageProgress(url);
                super.onPageFinished(view, url);
                // The error page is dropped only after a retry has made it unclickable. A finish
                // that follows the failing load itself keeps it on screen.
                if (errorView != null && !errorView.isClickable()) {
                    removeView(errorView);
                    errorView = null;
                    retryButton = null;
                }

                if (pageLoadListener != null) {
                    pageLoadListener.onPageFinished(url);
                }
            }




            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Resets progress, starts the polling loop and records the URL in history, even
                // when progress is disabled.
                startPageProgress(view, url);
                LogUtils.logDebug(TAG, "onPageStarted : " + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.logDebug(TAG, "failingUrl:" + failingUrl);
                // This is the older error callback. The first error inflates the retry page for
                // failingUrl, and the listener is told about the failure too.
                showErrorView(failingUrl);
                if (pageLoadListener != null) {
                    pageLoadListener.onReceivedError();
                }
            }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (pageLoadListener != null) {
                    pageLoadListener.onReceivedHttpError(view, request, errorResponse);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书不被信任时拒绝加载
                handler.cancel();
            }

        };
        webView.setWebViewClient(bridgeWebViewClient);
    }

    public void startPageProgress(WebView view, String url) {
        if (progressEnabled) {
            if (progressBar != null && progressBar.getVisibility() != VISIBLE) {
                progressBar.setVisibility(VISIBLE);
            }
            progress = 0;
            targetProgress = 0;
            // Each load starts from zero with the minimum step of 5. The first tick then grows the
            // step according to how far the target is ahead.
            progressStep = 5;
            progressHandler.sendProgressMessage(view);
            // Reads the WebView's current progress immediately, so the first tick already has a
            // target.
            updateProgress(view);
        }
        webHistory.recordCurrentUrl();
        if (pageLoadListener != null) {
            pageLoadListener.onPageStarted(url);
        }

    }

    /**
     * The view is removed from the layout before destruction. Nulling the field makes
     * isWebViewNull true, so any handler messages still queued are skipped, and any throw along
     * the way is only logged.
     */
    public void destroyWebView() {

        if (webView != null) {
            try {
                this.removeView(webView);
                webView.removeAllViews();
                webView.freeMemory();
                webView.clearCache(false);
                webView.destroy();
                webView = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * Without a WebView this is false. Otherwise the answer comes from the history helper's
     * goBack, which is handed the WebView.
     */
    public boolean canGoBack() {
        return webView != null && webHistory.goBack(webView);
    }


}
