/*
 * Runs the anti-addiction check. initAntiAddiction fetches statutory holiday data, reports init
 * success or failure through the static callback, and stores the next holiday's year, month and
 * day in static strings that AntiAddictionView reads. For a non-adult it also decides when to open
 * that view: at once off a holiday, and at once on a holiday unless the server hour is 20, in
 * which case a one-shot Timer opens it at 21:00. showView uses the activity saved by
 * initAntiAddiction, so that call must come first.
 */
package com.cyvodex.antiaddiction;

import android.app.Activity;
import android.content.Intent;

import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.antiaddiction.callback.AntiAddictionCompleteCallBack;
import com.cyvodex.antiaddiction.view.AntiAddictionView;
import com.cyvodex.bean.StandardResponseModel;
import com.cyvodex.bean.StatutoryHolidays;
import com.cyvodex.log.Logger;
import com.cyvodex.net.ApiRequest;
import com.cyvodex.net.callback.RequestCallbackHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AntiAddictionCenter {

    /**
     * Static so that AntiAddictionView can reach it; each initAntiAddiction call replaces it.
     */
    public static AntiAddictionCompleteCallBack antiAddictionCompleteCallBack;

    private static AntiAddictionCenter instance = null;

    /**
     * The three date strings are set only after a successful parse and are not zero-padded, so the
     * ninth month is stored as "9".
     */
    public static String next_holiday_year;
    public static String next_holiday_month;
    public static String next_holiday_day;
    Activity activity;

    public static AntiAddictionCenter getInstance() {
        synchronized (AntiAddictionCenter.class) {
            if (null == instance) {
                instance = new AntiAddictionCenter();
            }
        }
        return instance;
    }

    public void initAntiAddiction(Activity activity, AntiAddictionCompleteCallBack antiAddictionCompleteCallBack){

        this.activity = activity;
        AntiAddictionCenter.antiAddictionCompleteCallBack = antiAddictionCompleteCallBack;

        ApiRequest.getStatutoryHolidays(new RequestCallbackHelper<StandardResponseModel<StatutoryHolidays>, StatutoryHolidays>() {
            @Override
            protected void onSuccess(StatutoryHolidays data) {

                // Success is reported before the holiday date is parsed and before any view is
                // shown.
                if (antiAddictionCompleteCallBack!=null){
                    antiAddictionCompleteCallBack.AntiAddictionInitSuccess();
                }


                //获取下一个假日
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date date;
                try {
                    date = sdf.parse(data.getNextTime());
                    if (date != null) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        next_holiday_year = String.valueOf(calendar.get(Calendar.YEAR));
                        // Calendar.MONTH counts from 0, hence the +1.
                        next_holiday_month = String.valueOf(calendar.get(Calendar.MONTH)+1);
                        next_holiday_day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                    }
                } catch (ParseException e) {
                    // On a parse failure the date strings keep their earlier values, which are
                    // null on a first run.
                    Logger.e(e);
                }

                if (!data.isWhetherAsult()){//未成年
                    if (data.isHoliday()){//是假期

                        // getCurrentTime is in seconds. The hour is then read in the device's
                        // default time zone.
                        Date serverDate = new Date(TimeUnit.SECONDS.toMillis(data.getCurrentTime()));
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(serverDate);
                        if (calendar.get(Calendar.HOUR_OF_DAY) != 20){
                            showView();
                        }else {
                            //20点时段内，到21:00 展示弹框
                            Date startDate = calendar.getTime();
                            // startDate was taken before these changes, and getTime returns a new
                            // Date, so it keeps the original instant. Example: 20:37:15 gives a
                            // delay to 21:00:00 of 22 min 45 s, which is 1,365,000 ms.
                            calendar.set(Calendar.HOUR_OF_DAY,21);
                            calendar.clear(Calendar.MINUTE);
                            calendar.clear(Calendar.SECOND);
                            calendar.clear(Calendar.MILLISECOND);
                            Date offlineDate = calendar.getTime();
                            long time = offlineDate.getTime() - startDate.getTime();
                            forcedOfflineCountdown(time);
                        }

                    }else{//不是假期
                        showView();
                    }
                }


            }

            @Override
            protected void onFailure(String errorMsg) {
                if (antiAddictionCompleteCallBack!=null){
                    antiAddictionCompleteCallBack.AntiAddictionInitFail();
                }
            }
        });
    }

    /**
     * Each call starts a new Timer, which runs showView once on its own background thread after
     * time milliseconds.
     */
    public void forcedOfflineCountdown(long time){
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // One-shot: ends the Timer's thread once the task has run.
                timer.cancel();
                showView();
            }
        }, time);
    }

    public void showView(){
        JSONObject para = new JSONObject();
        try {
            para.put("anti_addiction_time", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Records an "anti_addiction" event carrying the current epoch milliseconds before the
        // view opens.
        HGRiskControlSystemCenter.getInstance().SSTrack("anti_addiction", para);

        // Starts from the activity saved by initAntiAddiction.
        Intent anti_intent = new Intent(activity, AntiAddictionView.class);
        activity.startActivity(anti_intent);
    }


}
