/*
 * Tests the shared singletons the SDK jobs rest on: event dispatch in EventManager, transitions in
 * StateMachine, App's foreground count and end callback, the stored ecpm, the Logger switch, and
 * resource and toast lookup. All of these keep process-wide static state. So each test puts back
 * what it changes in a finally block, or clears private lists and counters by reflection before it
 * starts. The nested states First and Second record their enter and exit calls in the static log
 * list that the state-machine test compares.
 */
package com.cyvodex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cyvodex.App;
import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.R;
import com.cyvodex.bean.RiskControlAppInfo;
import com.cyvodex.bean.SDKParams;
import com.cyvodex.common.ActivityManager;
import com.cyvodex.db.EDataStoreKey;
import com.cyvodex.event.EEventType;
import com.cyvodex.event.EventManager;
import com.cyvodex.event.IEvent;
import com.cyvodex.fsm.IState;
import com.cyvodex.fsm.StateMachine;
import com.cyvodex.log.Logger;
import com.cyvodex.utils.ToastHelper;
import com.cyvodex.utils.res.ResIdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The infrastructure rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreInfraTest {

    /**
     * Static because StateMachine builds the state objects itself from their class, so a state can
     * only report through shared state.
     */
    static final List<String> log = new ArrayList<>();

    @Test
    public void eventsReachEveryListenerOfTheTypeAndAListenerMayLeaveDuringDelivery() {
        EventManager events = EventManager.getInstance();
        List<String> got = new ArrayList<>();
        IEvent once = new IEvent() {
            @Override
            public void handleMessage(EEventType type, Object param) {
                got.add("once:" + param);
                // Leaving during delivery must not disturb the event in progress: "always" still
                // receives "a" after "once" removes itself.
                events.unregisterEvent(type, this);
            }
        };
        IEvent always = (type, param) -> got.add("always:" + param);
        events.registerEvent(EEventType.ComplateLogin, once);
        events.registerEvent(EEventType.ComplateLogin, always);
        try {
            events.sendMessage(EEventType.ComplateLogin, "a");
            // Without a param, the listeners get null. The event of another type reaches neither
            // listener, and "once" is already gone.
            events.sendMessage(EEventType.ComplateLogin);
            events.sendMessage(EEventType.ComplatePrivacyAgreement, "other");
            assertEquals(List.of("once:a", "always:a", "always:null"), got);
        } finally {
            // EventManager is a singleton, so the remaining listener is removed to keep it out of
            // later tests.
            events.unregisterEvent(EEventType.ComplateLogin, always);
        }
    }

    /**
     * Public and static, so the machine can instantiate the class without an enclosing
     * CoreInfraTest instance.
     */
    public static class First implements IState {
        @Override
        public void enter(IState previous, Object param) {
            String from = previous == null ? null : previous.getClass().getSimpleName();
            log.add("enter " + getClass().getSimpleName() + " from " + from + " with " + param);
        }

        @Override
        public void exit() {
            log.add("exit " + getClass().getSimpleName());
        }
    }

    public static class Second extends First {
    }

    @Test
    public void nextStateExitsTheCurrentStateThenEntersANewOneWithTheParam() {
        log.clear();
        StateMachine machine = StateMachine.getInstance();
        // The first transition puts First in place whatever state an earlier test left current.
        // Its log entries are then cleared, so only the two transitions below are compared.
        machine.nextState(First.class, true);
        log.clear();
        machine.nextState(Second.class, false);
        IState second = machine.getCurrentState();
        // Moving to the class already current still exits and re-enters, and it builds a fresh
        // instance, as the assertNotSame checks.
        machine.nextState(Second.class, true);
        assertEquals(List.of("exit First", "enter Second from First with false",
                "exit Second", "enter Second from Second with true"), log);
        assertNotSame(second, machine.getCurrentState());
    }

    @Test
    public void foregroundEndsWhenTheLastActivityStopsAndARotationIsNoEnd() throws Exception {
        // activities that earlier tests left open in this process
        Field activities = ActivityManager.class.getDeclaredField("activities");
        // ActivityManager.activities and App.currentActivityCount are private. They are cleared so
        // the count starts from this test's single activity.
        activities.setAccessible(true);
        ((List<?>) activities.get(null)).clear();
        Field count = App.class.getDeclaredField("currentActivityCount");
        count.setAccessible(true);
        count.setInt(App.getInstance(), 0);
        int[] ends = {0};
        // The callback counts each time the foreground session ends. It is reset to null in the
        // finally block so it does not outlive the test.
        App.setOnDestroyCallback(() -> ends[0]++);
        try {
            ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
            assertTrue(App.isForeground());
            // recreate destroys and rebuilds the activity, and that must not count as an end.
            controller.recreate();
            assertEquals(0, ends[0]);
            // Stopping the last activity ends the foreground state at once. The end callback fires
            // only on destroy, so ends becomes 1 only after destroy.
            controller.pause().stop();
            assertFalse(App.isForeground());
            controller.destroy();
            assertEquals(1, ends[0]);
        } finally {
            App.setOnDestroyCallback(null);
        }
    }

    @Test
    public void theEcpmIsMinusOneOnAFirstDayWithoutOneAndAStoredOneReadsBackExactly() {
        HGRiskControlSystemCenter center = HGRiskControlSystemCenter.getInstance();
        Boolean firstDay = RiskControlAppInfo.is_first_day;
        try {
            RiskControlAppInfo.is_first_day = true;
            // With nothing stored, the value is -1 on a first day and 0 otherwise.
            assertEquals(-1, center.getAdSceneIdEcpm(), 0);
            RiskControlAppInfo.is_first_day = false;
            assertEquals(0, center.getAdSceneIdEcpm(), 0);
            // SharedPreferences 没有 double, 以 long 位存在 App.init 打开的文件里
            RuntimeEnvironment.getApplication().getSharedPreferences("appdatastore", Context.MODE_PRIVATE).edit()
                    .putLong(EDataStoreKey.user_ecpm_label.name(), Double.doubleToRawLongBits(0.1 + 0.2)).commit();
            // 0.1 + 0.2 is 0.30000000000000004, not 0.3. A zero-delta match therefore shows the
            // stored long bits come back unchanged as the same double.
            assertEquals(0.1 + 0.2, center.getAdSceneIdEcpm(), 0);
        } finally {
            // is_first_day is a Boolean and may have been null, so the saved object is restored as
            // it was.
            RiskControlAppInfo.is_first_day = firstDay;
        }
    }

    @Test
    public void theLogSwitchDecidesWhetherLogsReachAndroidLog() throws Exception {
        // 本测试的 App.init 按 gameParams 的 log=true 从 DEBUG 起打印
        ShadowLog.clear();
        // Both a debug and an error message must reach android.util.Log under the tag Cyvodex.
        Logger.d("session_id:abc", 3);
        Logger.e(new IllegalStateException("boom"));
        assertTrue(ShadowLog.getLogsForTag("Cyvodex").stream().anyMatch(l -> l.type == Log.DEBUG && l.msg.contains("session_id:abc")));
        assertTrue(ShadowLog.getLogsForTag("Cyvodex").stream().anyMatch(l -> l.type == Log.ERROR && l.msg.contains("boom")));

        // log=false: 只剩 App.init 添加的静默适配器
        Field adapters = Logger.class.getDeclaredField("adapters");
        // Emptying the adapter list first lets App.init rebuild it from the log=false config
        // alone.
        adapters.setAccessible(true);
        ((List<?>) adapters.get(null)).clear();
        RiskControlAppInfo.sdkParams = App.getGson().fromJson("{\"config_list\":{\"log\":\"false\"}}", SDKParams.class);
        try {
            App.init(RuntimeEnvironment.getApplication());
        } finally {
            // sdkParams is set only for the duration of init, so later tests do not see the
            // log=false config.
            RiskControlAppInfo.sdkParams = null;
        }
        ShadowLog.clear();
        Logger.e(new IllegalStateException("quiet"));
        assertTrue(ShadowLog.getLogsForTag("Cyvodex").isEmpty());
    }

    @Test
    public void resourcesAreFoundByTheNamesTheCodeUses() {
        Context context = RuntimeEnvironment.getApplication();
        // The style id is resolved from its resource name and must equal the compiled R constant.
        assertEquals(R.style.Theme_AppCompat_Dialog, ResIdUtil.getStyleId(context, "Theme_AppCompat_Dialog"));
        // 没有同名字符串资源时, ToastHelper 直接格式化文本, 并在主线程显示
        ToastHelper.with(context).text("已领取 %d 金币", 3).show();
        ShadowLooper.idleMainLooper();
        assertEquals("已领取 3 金币", ShadowToast.getTextOfLatestToast());
        // "app_name" matches a string resource, so the toast shows that resource's value rather
        // than the literal key.
        ToastHelper.with(context).text("app_name").show();
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
    }
}
