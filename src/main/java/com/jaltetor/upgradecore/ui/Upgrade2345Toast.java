/*
 * Shows toast messages using a custom view from the upgrade config's alert toast maker when one is
 * set, and a standard Toast otherwise. getInstance lazily creates one shared instance. Its
 * constructor checks the config at that moment, once, to decide whether the custom toast is built.
 */
package com.jaltetor.upgradecore.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltetor.commonlib.interfacz.IAleartToastMaker;
import com.jaltetor.upgradecore.manager.UpgradeManager;

import app.config.AppContext;

/**
 * 自定义toast
 *
 */
public class Upgrade2345Toast {

    public Toast toast = null;
    public TextView titleView;
    public static Upgrade2345Toast instance;

    /**
     * If the config or its toast maker is missing, toast and titleView stay null and every message
     * uses the system toast; a config set after the first getInstance call has no effect.
     */
    public Upgrade2345Toast() {
        if(UpgradeManager.getUpgradeConfig() != null){
            IAleartToastMaker aleartToastMaker = UpgradeManager.getUpgradeConfig().getAlertToastMaker();
            if (aleartToastMaker != null){
                Context context = AppContext.getContext();
                View contentView = LayoutInflater.from(context).inflate(aleartToastMaker.getContentViewId(),null);
                aleartToastMaker.bindContentView(contentView);
                titleView = aleartToastMaker.getTitleView();
                toast = new Toast(context);
                // Centered horizontally and vertically, then shifted 70 pixels down.
                toast.setGravity(Gravity.CENTER,0, 70);
                toast.setView(contentView);
            }
        }
    }

    public static Upgrade2345Toast getInstance() {
        // The unlocked check skips locking once the instance exists, and the check inside the lock
        // stops two threads from both creating one.
        if (instance == null) {
            synchronized (Upgrade2345Toast.class) {
                if (instance == null) {
                    instance = new Upgrade2345Toast();
                }
            }
        }
        return instance;
    }

    public final void showToast(String info, int duration) {
        // The app's toast view when it gave one, else a standard system toast.
        if (toast != null && titleView != null) {
            // The same Toast object is reused, so each message overwrites the text of the previous
            // one on that view.
            titleView.setText(info);
            toast.setDuration(duration);
            toast.show();
            return;
        }
        Toast.makeText(AppContext.getContext(), info, duration).show();
    }

    public void showLong(String info) {
        showToast(info, Toast.LENGTH_LONG);
    }

    public void showShort(String info) {
        showToast(info, Toast.LENGTH_SHORT);
    }
}
