/* Stand-in for the 2345 permission SDK (not served): written from its callers in this tree. */
package com.mobile2345.permissionsdk.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import com.mobile2345.permissionsdk.listener.OnConfirmClickListener;

/**
 * Base of the SDK's confirm dialogs: inflates getLayoutId(), calls initViews and sends the positive /
 * negative views' clicks to the dialog's own listener, then to the flow's listener.
 */
public abstract class AbstractPmsDialog extends DialogFragment {
    private OnConfirmClickListener confirmClickListener;
    private OnConfirmClickListener flowListener;

    /** Layout id. */
    public abstract int getLayoutId();

    /** Called once the view exists. */
    public abstract void initViews(View rootView, Bundle savedInstanceState);

    /** Positive button. */
    public abstract View getPositiveView();

    /** Negative button. */
    public abstract View getNegativeView();

    public void setConfirmClickListener(OnConfirmClickListener listener) {
        confirmClickListener = listener;
    }

    /** The request flow's listener, called after the dialog's own. */
    public void setFlowListener(OnConfirmClickListener listener) {
        flowListener = listener;
    }

    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    /** The layout sits in a frame, so it keeps its own size when the dialog's window fills the frame. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        inflater.inflate(getLayoutId(), frame, true);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view, savedInstanceState);
        View positive = getPositiveView();
        if (positive != null) {
            positive.setOnClickListener(v -> {
                if (confirmClickListener != null) confirmClickListener.onPositiveClick(v);
                if (flowListener != null) flowListener.onPositiveClick(v);
            });
        }
        View negative = getNegativeView();
        if (negative != null) {
            negative.setOnClickListener(v -> {
                if (confirmClickListener != null) confirmClickListener.onNegativeClick(v);
                if (flowListener != null) flowListener.onNegativeClick(v);
            });
        }
    }
}
