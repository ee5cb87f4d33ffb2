/*
 * Uploads queued messages on a timer. start schedules a Timer task that first runs after 100 ms
 * and then repeats every interval ms. Each run copies up to maxReportSize messages from
 * MessageBodyManager and posts them through ApiRequest as a JSON array string. That many messages
 * are removed from the head of the queue only when the reply's data has status above zero. An
 * error or a lower status leaves them to be sent again on a later run.
 */
package com.cyvodex.thinkingSdk;

import com.cyvodex.App;
import com.cyvodex.bean.CutomResponseModel;
import com.cyvodex.net.ApiRequest;
import com.cyvodex.net.callback.RequestCallback;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class ReportHandler {
    private static ReportHandler instance = null;
    /**
     * This default is replaced by setIntervalTime and is read only inside start().
     */
    private int interval = 3000;
    private Timer timer;
    private int maxReportSize = 50;
    /** True from a send until its reply, so a later tick does not send the same head again. */
    private volatile boolean sending;

    private ReportHandler() {
    }

    public synchronized static ReportHandler getInstance() {
        if (instance == null) {
            instance = new ReportHandler();
        }
        return instance;
    }

    public void setMaxReportSize(int maxReportSize) {
        this.maxReportSize = maxReportSize;
    }

    /**
     * 设置定上传数据时间（ms）
     *
     * @param millisecond 为3000时：代表3秒上传一次。
     */
    public void setIntervalTime(int millisecond) {
        interval = millisecond;
    }

    public void start() {
        if (timer == null) {
            timer = new Timer();
        }
        // The task runs on the Timer's own thread, not on the caller's.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                reportMessages();
            }
        }, 100, interval);
    }

    public void Stop() {
        timer.cancel();
    }


    /**
     * Synchronized together with the sending flag, so only one request is in flight at a time.
     */
    private synchronized void reportMessages() {
        if (!sending && !MessageBodyManager.getInstance().isEmpty()) {
            JSONArray jsonArray = MessageBodyManager.getInstance().getMessages(maxReportSize);
            if (jsonArray != null) {
                // only the messages actually sent are removed after success
                final int sentCount = jsonArray.length();
                // Set before the request so that the next tick skips the queue until a reply
                // arrives.
                sending = true;
                ApiRequest.reportMessage(jsonArray.toString(), new RequestCallback<CutomResponseModel>() {
                    @Override
                    public void onResponse(CutomResponseModel result) {
                        // Cleared first, so sending can resume even if parsing the reply fails.
                        sending = false;
                        ReportMessageResult res = App.getGson().fromJson(result.getData(), ReportMessageResult.class);
                        // With a status of zero or below, the batch stays queued and is sent
                        // again.
                        if (res.status > 0) {
                            MessageBodyManager.getInstance().removeMessages(sentCount);
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        sending = false;
                    }
                });
            }
        }
    }
}
