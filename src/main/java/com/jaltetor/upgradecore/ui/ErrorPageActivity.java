/*
 * Shows a full-screen error page with a retry button and a back button. The intent supplies the
 * update response and the from value. A retry with a connected network closes the page and hands
 * both values to UpdateRetrier to run the update again; any other click just closes the page.
 */
package com.jaltetor.upgradecore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.update.UpdateRetrier;

import app.config.AppContext;
import dravetra.StatusBarUtils;
import util.NetworkUtils;

/**
 * 错误页面
 *
 */
public class ErrorPageActivity extends Activity implements View.OnClickListener {

    public UnityUpdateResponse updateResponse;
    public TextView retryButton;
    public ImageView backButton;

    public int fromType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update2345_error_page);
        Intent intent = getIntent();
        if (intent != null) {
            updateResponse = (UnityUpdateResponse) intent.getSerializableExtra("unityUpdateResponse");
            // When the from extra is absent fromType is 3; with no intent at all, the fields stay
            // null and 0 and are passed on as such.
            fromType = intent.getIntExtra("from", 3);
        }
        StatusBarUtils.setTransparentStatusBar(this, false); getWindow().setStatusBarColor(getResources().getColor(R.color.update2345_B010));
        StatusBarUtils.setStatusBarDarkMode(this,true);
        StatusBarUtils.applyStatusBarPadding(findViewById(R.id.error_page));
        retryButton = findViewById(R.id.tv_retry);
        backButton = findViewById(R.id.iv_back);

        // 主题 1 使用红色重试按钮
        if (UpgradeManager.getUpgradeConfig() != null &&  UpgradeManager.getUpgradeConfig().getTheme() == 1) {
            retryButton.setBackgroundResource(R.drawable.update_retry_button_red_theme);
        }

        retryButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    public final void closePage() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_retry) {
            // Without a connection the tap does nothing, and the page stays open so the user can
            // try again.
            if (NetworkUtils.isNetworkConnected(AppContext.getContext())) {
                // The page closes before the retry starts, and the retry runs on the application
                // context rather than this activity.
                closePage();
                new UpdateRetrier()
                        .retryUpdate(AppContext.getContext(), updateResponse, fromType);
            }
        } else {
            // The back icon is the only other view given this listener in onCreate.
            closePage();
        }
    }
}
