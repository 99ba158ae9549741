/* Stand-in for the 2345 permission SDK (not served): written from its callers in this tree. */
package com.mobile2345.permissionsdk.callback;

import model.PermissionItem;

public interface IPermissionCallback {
    /** done: finished/granted items; notGranted: items ended without a grant. */
    void onRequestPermissionResult(PermissionItem[] done, PermissionItem[] notGranted, boolean result);
}
