package com.jaltetor.commonlib.interfacz;

import android.view.View;
import android.widget.TextView;

/** Lets the app give the upgrade toasts its own view: a layout, its binding and its text view. */
public interface IAleartToastMaker {
    int getContentViewId();

    void bindContentView(View contentView);

    TextView getTitleView();
}
