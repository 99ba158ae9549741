/*
 * Keeps a short URL history beside a WebView's own back stack. recordCurrentUrl appends currentUrl
 * unless it repeats the last entry, and asks the listener to show its close view once the list
 * reaches three. setCurrentUrl drops the last entry when the new URL matches it, and goBack clears
 * currentUrl before stepping the WebView back.
 */
package dravetra;

import android.text.TextUtils;
import android.webkit.WebView;

import com.lib.base.ui.listener.OnPageLoadListener;

import java.util.ArrayList;
import java.util.List;

public class WebHistory {
    public List<String> urlHistory = new ArrayList<>();
    public String currentUrl;

    public OnPageLoadListener pageLoadListener;

    public boolean goBack(WebView webView) {
        if (null == webView)
            return false;
        currentUrl = null;
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void setCurrentUrl(String newUrl) {
        this.currentUrl = newUrl;
        if (!TextUtils.isEmpty(newUrl) && !urlHistory.isEmpty() && urlHistory.get(urlHistory.size() - 1).equals(newUrl)) {
            urlHistory.remove(urlHistory.size() - 1);
        }
    }

    public void recordCurrentUrl() {
        if (!TextUtils.isEmpty(currentUrl)) {
            if (!urlHistory.isEmpty() && urlHistory.get(urlHistory.size() - 1).equals(currentUrl))
                return;

            urlHistory.add(currentUrl);
            // Removing the oldest entry at ten means at most nine remain after each append.
            if (urlHistory.size() == 10)
                urlHistory.remove(0);
            if (urlHistory.size() == 3) {
                if (null != pageLoadListener) {
                    pageLoadListener.showCloseView();
                }
            }
        }
    }

    public void setPageLoadListener(OnPageLoadListener pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
    }
}
