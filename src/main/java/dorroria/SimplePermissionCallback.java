/*
 * Reduced permission callback with no permission lists. Subclasses implement onGranted and
 * onDenied and may override interceptRequest.
 */
package dorroria;

import android.content.Context;

import com.mobile2345.epermission.callback.PermissionExecutor;

/**
 * <pre>
 * desc   : 精简的权限申请回调
 * </pre>
 */
public abstract class SimplePermissionCallback {

    /**
     * 授予回调
     */
    public abstract void onGranted();

    /**
     * 拒绝回调
     */
    public abstract void onDenied();

    /**
     * 在申请权限前确认
     */
    public boolean interceptRequest(Context context, PermissionExecutor executor) {
        // By default no request is intercepted.
        return false;
    }
}
