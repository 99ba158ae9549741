/* Stand-in for the 2345 permission SDK (not served): written from its callers in this tree. */
package com.mobile2345.permissionsdk.callback;

public interface IPermissionSingleCheckCallback {
    void onCheckResult(String permission, int count, boolean granted);
}
