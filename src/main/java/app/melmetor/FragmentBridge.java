/*
 * Wraps a BridgeWebFragment so other code can call the page's JavaScript handlers and drive the
 * fragment's screen: colours, pull refresh, back, reload and finishing its activity. Every
 * fragment call is skipped when the fragment is null. It also keeps a closable flag that only
 * setClosable changes.
 */
package app.melmetor;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import com.lib.webbridge.h5.BridgeWebFragment;

import info.InfoMap;

public class FragmentBridge {
    public BridgeWebFragment fragment;
    public boolean closable = false;

    public FragmentBridge(BridgeWebFragment fragment) {
        this.fragment = fragment;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public void callJs(String methodName, InfoMap param) {
        if (fragment != null) {
            fragment.callJsMethod(methodName, param);
        }
    }

    /** Sends a page handler a JSON object given as text (not a JSON object: sent as {"value": text}). */
    public void sendToPage(String methodName, String json) {
        InfoMap param = InfoMap.parse(json);
        callJs(methodName, param != null ? param : new InfoMap().putString("value", json));
    }

    public void sendToPage(String methodName, InfoMap param) {
        callJs(methodName, param);
    }

    /**
     * Returns whatever the fragment's getVisibility reports, or 1 when there is no fragment.
     */
    public int getPageState() {
        if (fragment != null) {
            return fragment.getVisibility();
        }
        return 1;
    }

    public void finishActivity() {
        if (fragment != null) {
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public void reload() {
        if (fragment != null) {
            fragment.loadUrl(true);
        }
    }

    /**
     * An empty or null colour is left unchanged. A string Color.parseColor rejects, such as
     * "#zz0000", throws and is caught below, so a bad rootBg also skips the header colour.
     */
    public void setColors(String rootBg, String headerBg) {
        try {
            if (fragment != null) {
                // 这里将十六进制颜色代码解析为ARGB整数
                if (!TextUtils.isEmpty(rootBg)) {
                    fragment.setRootBackground(Color.parseColor(rootBg));
                }
                if (!TextUtils.isEmpty(headerBg)) {
                    fragment.setHeaderColor(Color.parseColor(headerBg));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSwipeEnabled(boolean enabled) {
        if (fragment != null) {
            fragment.setRefreshEnabled(enabled);
        }
    }

    public void goBack() {
        if (fragment != null) {
            fragment.handleBackOrFinish(3);
        }
    }

    public Activity getActivity() {
        return fragment == null ? null : fragment.getActivity();
    }

    public boolean isClosable() {
        return closable;
    }
}
