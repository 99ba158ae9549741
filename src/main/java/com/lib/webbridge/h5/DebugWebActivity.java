/*
 * Debug screen: the button opens whatever text is typed, even empty text, as a URL through the H5
 * service, with no WebConfig.
 */
package com.lib.webbridge.h5;

import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lib.base.actiivty.ImmersiveActivity;
import com.lib.webbridge.R;

import service.ServiceLocator;

/** 网页调试: opens the typed URL through the H5 service. */
@Route(path = "/web/activity/debug", name = "网页调试")
public class DebugWebActivity extends ImmersiveActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_debug);
        EditText url = findViewById(R.id.et_url);
        findViewById(R.id.btn_open_page).setOnClickListener(
                v -> ServiceLocator.getH5Service().openH5Activity(url.getText().toString(), null));
    }
}
