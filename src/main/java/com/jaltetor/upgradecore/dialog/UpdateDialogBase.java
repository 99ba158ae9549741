package com.jaltetor.upgradecore.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.interfacz.IUpdateDialog;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;

/**
 * The upgrade dialogs' common card (title, text, progress, two buttons) in the host's root layout;
 * the host gets the button clicks and passes them to onClick.
 */
public abstract class UpdateDialogBase implements IUpdateDialog {
    public Activity activity;
    public UnityUpdateResponse response;
    public TextView titleView;
    public TextView contentView;
    public ProgressBar progressBar;
    public TextView positiveButton;
    public TextView negativeButton;

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
        response = (UnityUpdateResponse) activity.getIntent().getSerializableExtra(UpgradeManager.EXTRA_RESPONSE);
        View card = LayoutInflater.from(activity).inflate(R.layout.update2345_dialog,
                ((DialogAppInstallForUpdateActivity) activity).rootLayout, true);
        titleView = card.findViewById(R.id.update2345_title);
        contentView = card.findViewById(R.id.update2345_content);
        progressBar = card.findViewById(R.id.update2345_progress);
        positiveButton = card.findViewById(R.id.update2345_positive);
        negativeButton = card.findViewById(R.id.update2345_negative);
        positiveButton.setOnClickListener((View.OnClickListener) activity);
        negativeButton.setOnClickListener((View.OnClickListener) activity);
        if (UpgradeManager.getUpgradeConfig() != null && UpgradeManager.getUpgradeConfig().getTheme() == 1) {
            positiveButton.setBackgroundResource(R.drawable.update_retry_button_red_theme);
        }
        show();
    }

    /** Fills the card. */
    public abstract void show();

    /** Sets a button's text, or hides it for 0. */
    public void button(TextView button, int text) {
        button.setVisibility(text == 0 ? View.GONE : View.VISIBLE);
        if (text != 0) {
            button.setText(text);
        }
    }

    public void report(String event, String state) {
        UpgradeManager.report(activity, event, state, null, response);
    }

    @Override
    public void onClick(Activity activity, View view) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestory(Activity activity) {
    }
}
