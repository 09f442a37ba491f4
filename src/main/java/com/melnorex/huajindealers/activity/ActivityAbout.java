/*
 * Shows an about screen. It sets the shared title bar text, makes the back area finish the
 * activity, and fills in the application label and version name read from the package manager.
 */
package com.melnorex.huajindealers.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.base.BaseActivity;
import com.melnorex.huajindealers.utils.HuaJinUtils;

/**
 * 关于APP
 */
public class ActivityAbout extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView tvTitle = (TextView) findViewById(R.id.tv_common_title_name);
        tvTitle.setText("关于");
        RelativeLayout rlTitleLeftBack = (RelativeLayout) findViewById(R.id.rl_title_left_back);
        rlTitleLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityAbout.this.finish();
            }
        });
        TextView tvAppName = (TextView) findViewById(R.id.tv_about_app_name);
        // The label is loaded from the application info, not from a string in the layout.
        tvAppName.setText(getApplicationInfo().loadLabel(getPackageManager()));
        TextView tvVersion = (TextView) findViewById(R.id.tv_about_version);
        // getVersionName declares a checked Exception; if it fails, the version view keeps its
        // layout text and only the stack trace is printed.
        try {
            tvVersion.setText("版本号:" + HuaJinUtils.getVersionName(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
