/*
 * Shows the checkout payment screen with its title set and a back button that closes it.
 */
package com.melnorex.huajindealers.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.widget.CustomRadioGroup;

public class ActivityPayment extends AppCompatActivity{

    private TextView tvTitle;
    private RadioButton radio_06;
    private RadioButton radio_01;
    private CustomRadioGroup main_radio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_common_title_name);//标题
        tvTitle.setText("结算付款");
        RelativeLayout rlTitleLeftBack = (RelativeLayout) findViewById(R.id.rl_title_left_back);//返回
        // The back button finishes this activity and returns to the screen that opened it.
        rlTitleLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityPayment.this.finish();
            }
        });
    }


}
