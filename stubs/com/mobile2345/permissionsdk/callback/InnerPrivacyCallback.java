/* Stand-in for the 2345 permission SDK (not served): written from its callers in this tree. */
package com.mobile2345.permissionsdk.callback;

import com.mobile2345.permissionsdk.listener.OnConfirmClickListener;

public interface InnerPrivacyCallback extends OnConfirmClickListener {
    /** docIndex: 0 privacy policy, 1 user agreement, 2 minor protection, 3 privacy summary. */
    void onPrivacyLinkClick(int docIndex);
}
