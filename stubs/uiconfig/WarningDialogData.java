/* Stand-in for the 2345 permission SDK (not served): written from its callers in this tree. */
package uiconfig;

import android.graphics.drawable.Drawable;

import com.mobile2345.permissionsdk.ui.dialog.AbstractPmsDialog;

/** Texts of the settings / retention dialog (also used as dialogconfig.WarningDialogConfig). */
public class WarningDialogData {
    public String title;
    public String subtitle;
    public String content;
    public String positiveText;
    public Drawable iconDrawable;
    /** Shown instead of the SDK's own warning dialog. */
    public AbstractPmsDialog customizeDialog;
}
