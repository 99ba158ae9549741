/* Stand-in for the 2345 permission SDK (not served): written from its callers in this tree. */
package com.mobile2345.permissionsdk.listener;

import android.view.View;

public interface OnConfirmClickListener {
    void onNegativeClick(View view);

    void onPositiveClick(View view);
}
