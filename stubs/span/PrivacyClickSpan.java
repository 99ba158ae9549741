/* Stand-in for the 2345 permission SDK (not served): written from its callers in this tree. */
package span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mobile2345.permissionsdk.callback.InnerPrivacyCallback;

/** A link title in the privacy text: coloured, no underline, reports its document index. */
public class PrivacyClickSpan extends ClickableSpan {
    private final int docIndex;
    private final int color;
    private final InnerPrivacyCallback callback;

    public PrivacyClickSpan(int docIndex, int color, InnerPrivacyCallback callback) {
        this.docIndex = docIndex;
        this.color = color;
        this.callback = callback;
    }

    @Override
    public void onClick(View widget) {
        if (callback != null) {
            callback.onPrivacyLinkClick(docIndex);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
