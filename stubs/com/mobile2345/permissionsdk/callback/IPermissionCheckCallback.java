/* Stand-in for the 2345 permission SDK (not served): written from its callers in this tree. */
package com.mobile2345.permissionsdk.callback;

public interface IPermissionCheckCallback {
    /** Either array may be null. */
    void onCheckResult(String[] granted, String[] denied);
}
