/* Stand-in for the 2345 permission SDK (not served): written from its callers in this tree. */
package com.mobile2345.epermission.callback;

/** Handed to PermissionCallback.interceptRequest: the callback goes on with execute() or drops the request with cancel(). */
public interface PermissionExecutor {
    void execute();

    void cancel();
}
