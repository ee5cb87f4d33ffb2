/*
 * Shows a full-screen, untitled screen with the next holiday's date, read from
 * AntiAddictionCenter's static fields, and a fixed time of 20:00. Its confirm button hands control
 * back through AntiAddictionForcedOffline.
 */
package com.cyvodex.antiaddiction.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cyvodex.antiaddiction.AntiAddictionCenter;
import com.cyvodex.utils.MResource;

public class AntiAddictionView extends Activity {

    Button confirm;
    TextView year;
    TextView month;
    TextView day;
    TextView hour;
    TextView minute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView, which is why this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);

        // The layout and view IDs are resolved by resource name through MResource rather than
        // through R constants.
        setContentView(MResource.getIdByName(this,"layout","antiaddiction_view"));

        initView();
    }

    public void initView(){

        confirm = findViewById(MResource.getIdByName(this,"id","confirm"));

        confirm.setOnClickListener(view -> {
            // The button does not finish this activity; what happens next is left to the callback,
            // and with no callback set the press does nothing.
            if (AntiAddictionCenter.antiAddictionCompleteCallBack!=null){
                AntiAddictionCenter.antiAddictionCompleteCallBack.AntiAddictionForcedOffline();
            }
        });

        year = findViewById(MResource.getIdByName(this,"id","year"));
        // These strings are still null if the holiday date was never parsed.
        year.setText(AntiAddictionCenter.next_holiday_year);

        month = findViewById(MResource.getIdByName(this,"id","month"));
        month.setText(AntiAddictionCenter.next_holiday_month);

        day = findViewById(MResource.getIdByName(this,"id","day"));
        day.setText(AntiAddictionCenter.next_holiday_day);

        hour = findViewById(MResource.getIdByName(this,"id","hour"));
        hour.setText("20");

        minute = findViewById(MResource.getIdByName(this,"id","minute"));
        minute.setText("00");
    }
}
