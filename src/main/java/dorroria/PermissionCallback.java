package dorroria;

import android.content.Context;

import com.mobile2345.epermission.callback.PermissionExecutor;

import java.util.List;

/**
 * Receives permission results split into granted and denied lists.
 */
public abstract class PermissionCallback {

    /**
     * Some permission is not granted.
     *
     * @param deniedList 拒绝的权限列表
     * @param grantedList 授予的权限列表
     */
    public abstract void onResult(List<String> deniedList, List<String> grantedList);

    /**
     * Every permission is granted (every caller reads this branch so, despite its name).
     *
     * @param permissionList 所有授予的权限
     */
    public abstract void onDenied(List<String> permissionList);

    /**
     * 在申请权限前确认
     */
    public boolean interceptRequest(Context context, List<String> permissionList, PermissionExecutor executor) {
        // Default returns false; a subclass overrides this to intercept the request before it is
        // made.
        return false;
    }
}
