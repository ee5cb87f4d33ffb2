/*
 * Runs HGRiskControlSystemCenter.antiAddiction against the backend's adult, holiday and time
 * settings, and checks which callbacks fire and whether AntiAddictionView is started. check()
 * calls antiAddiction, waits for one more callback, and returns the next started activity, or null
 * if none was started. The blocking view is then built from that intent, so the date it shows and
 * its confirm button can be checked.
 */
package com.cyvodex.account;

import static com.cyvodex.account.AccountTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.R;
import com.cyvodex.antiaddiction.callback.AntiAddictionCompleteCallBack;
import com.cyvodex.antiaddiction.view.AntiAddictionView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import gamebackend.GameBackend;

/** AntiAddictionCenter and AntiAddictionView on the backend's holiday data. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {
    private GameBackend backend;
    private Activity activity;
    /**
     * JUnit makes a new test instance per test, so the list starts empty each time.
     */
    private final List<String> results = new ArrayList<>();
    private final AntiAddictionCompleteCallBack callBack = new AntiAddictionCompleteCallBack() {
        @Override
        public void AntiAddictionInitSuccess() {
            results.add("init");
        }

        @Override
        public void AntiAddictionInitFail() {
            results.add("fail");
        }

        @Override
        public void AntiAddictionForcedOffline() {
            results.add("offline");
        }
    };

    @Before
    public void setUp() {
        backend = AccountTests.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AccountTests.reset(backend);
    }

    private Intent check() throws InterruptedException {
        // The size is taken before the call, so repeated checks wait for their own callback rather
        // than an earlier one.
        int before = results.size();
        HGRiskControlSystemCenter.getInstance().antiAddiction(activity, callBack);
        await(() -> results.size() > before);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void minorOutsideTheHolidayHourIsStoppedWithTheNextHoliday() throws Exception {
        Calendar afternoon = Calendar.getInstance();
        // Keeps today's date and changes only the hour to 15.
        afternoon.set(Calendar.HOUR_OF_DAY, 15);
        backend.settings.adult = false;
        backend.settings.holiday = true;
        // The backend takes epoch seconds, so the milliseconds are divided by 1000.
        backend.settings.currentTimeSeconds = afternoon.getTimeInMillis() / 1000;
        backend.settings.nextHoliday = "2030-10-01";
        Intent intent = check();
        assertEquals(AntiAddictionView.class.getName(), intent.getComponent().getClassName());
        assertTrue(AccountTests.tracked(backend, "anti_addiction"));

        AntiAddictionView view = Robolectric.buildActivity(AntiAddictionView.class, intent).setup().get();
        // Worked example: nextHoliday 2030-10-01 shows as year 2030, month 10, day 1 with no
        // leading zero, and time 20:00.
        assertEquals("2030-10-1 20:00", text(view, R.id.year) + "-" + text(view, R.id.month) + "-" + text(view, R.id.day)
                + " " + text(view, R.id.hour) + ":" + text(view, R.id.minute));
        view.findViewById(R.id.confirm).performClick();
        // Init is reported first. Offline is reported only when confirm is clicked.
        assertEquals(List.of("init", "offline"), results);

        // not a holiday: a minor is stopped even in the 20:00 hour
        afternoon.set(Calendar.HOUR_OF_DAY, 20);
        backend.settings.holiday = false;
        backend.settings.currentTimeSeconds = afternoon.getTimeInMillis() / 1000;
        assertEquals(AntiAddictionView.class.getName(), check().getComponent().getClassName());
    }

    private static String text(Activity view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void adultIsLetThroughAndAFailedRequestReportsInitFail() throws Exception {
        // The default settings let the user through, so no view starts. A stopped backend then
        // reports fail and still starts nothing.
        assertNull(check());
        backend.stop();
        assertNull(check());
        assertEquals(List.of("init", "fail"), results);
    }
}
