package com.cyvodex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Context;

import com.cyvodex.R;
import com.cyvodex.db.DataStoreUtils;
import com.cyvodex.event.EEventType;
import com.cyvodex.event.EventManager;
import com.cyvodex.event.IEvent;
import com.cyvodex.fsm.IState;
import com.cyvodex.fsm.StateMachine;
import com.cyvodex.utils.ToastHelper;
import com.cyvodex.utils.res.ResIdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The infrastructure rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreInfraTest {

    static final List<String> log = new ArrayList<>();

    @Test
    public void eventsReachEveryListenerOfTheTypeAndAListenerMayLeaveDuringDelivery() {
        EventManager events = EventManager.getInstance();
        List<String> got = new ArrayList<>();
        IEvent once = new IEvent() {
            @Override
            public void handleMessage(EEventType type, Object param) {
                got.add("once:" + param);
                events.unregisterEvent(type, this);
            }
        };
        IEvent always = (type, param) -> got.add("always:" + param);
        events.registerEvent(EEventType.ComplateLogin, once);
        events.registerEvent(EEventType.ComplateLogin, always);
        try {
            events.sendMessage(EEventType.ComplateLogin, "a");
            events.sendMessage(EEventType.ComplateLogin);
            events.sendMessage(EEventType.ComplatePrivacyAgreement, "other");
            assertEquals(List.of("once:a", "always:a", "always:null"), got);
        } finally {
            events.unregisterEvent(EEventType.ComplateLogin, always);
        }
    }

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
        machine.nextState(First.class, true);
        log.clear();
        machine.nextState(Second.class, false);
        IState second = machine.getCurrentState();
        machine.nextState(Second.class, true);
        assertEquals(List.of("exit First", "enter Second from First with false",
                "exit Second", "enter Second from Second with true"), log);
        assertNotSame(second, machine.getCurrentState());
    }

    @Test
    public void doublesSurviveTheStoreExactlyAndAMissingOneReadsZero() {
        Context context = RuntimeEnvironment.getApplication();
        DataStoreUtils store = DataStoreUtils.getInstance();
        store.writeValue("user_ecpm_test", 0.1 + 0.2);
        store.writeValue("user_ecpm_big", 123456789.123456789);
        // 重新打开同一个文件, 如同 App.init 在下次启动时那样
        store.getPreferences(context, "appdatastore");
        assertEquals(0.1 + 0.2, store.readValueBackDouble("user_ecpm_test"), 0);
        assertEquals(123456789.123456789, store.readValueBackDouble("user_ecpm_big"), 0);
        assertEquals(0, store.readValueBackDouble("never_written"), 0);
        assertEquals(false, store.readValueBackBoolean("never_written"));
    }

    @Test
    public void resourcesAreFoundByTheNamesTheCodeUses() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.style.Theme_AppCompat_Dialog, ResIdUtil.getStyleId(context, "Theme_AppCompat_Dialog"));
        // 没有同名字符串资源时, ToastHelper 直接格式化文本, 并在主线程显示
        ToastHelper.with(context).text("已领取 %d 金币", 3).show();
        ShadowLooper.idleMainLooper();
        assertEquals("已领取 3 金币", ShadowToast.getTextOfLatestToast());
        ToastHelper.with(context).text("app_name").show();
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
    }
}
