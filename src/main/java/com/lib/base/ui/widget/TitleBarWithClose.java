/*
 * Title bar that adds a right-aligned close view, hidden until showCloseView is called, whose
 * click finishes the hosting activity. The view is created in onInitialize, so closeView is null
 * until that has run, and showCloseView depends on it having run.
 */
package com.lib.base.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import dravetra.DensityUtils;

/** A TitleBar with a "close" button (hidden until {@link #showCloseView()}) that finishes the activity. */
public class TitleBarWithClose extends TitleBar {
    public TextView closeView;

    public TitleBarWithClose(Context context) {
        this(context, null);
    }

    public TitleBarWithClose(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onInitialize() {
        closeView = new TextView(getContext());
        closeView.setText("\u5173\u95ed");
        closeView.setGravity(Gravity.CENTER);
        // GONE rather than INVISIBLE, so the view takes no room until it is shown.
        closeView.setVisibility(View.GONE);
        closeView.setOnClickListener(v -> {
            // Only a context that is itself an Activity is finished; with a wrapped context the
            // click does nothing.
            if (getContext() instanceof Activity) ((Activity) getContext()).finish();
        });
        // 40dp wide and BAR_HEIGHT tall, pinned to the right and centred vertically within the
        // bar.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(40), BAR_HEIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(closeView, lp);
    }

    public void showCloseView() {
        closeView.setVisibility(View.VISIBLE);
    }
}
