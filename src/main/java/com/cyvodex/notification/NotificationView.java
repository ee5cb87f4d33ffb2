/*
 * Launcher Activity that starts the init flow once. On the first onResume it puts the StateMachine
 * into CommercializationInitState and calls that state's launch with this Activity.
 * getNextAcitivity names the Unity player Activity as the one to open next. Permission results are
 * forwarded to HGRiskControlSystemCenter so the flow can continue after the user answers.
 */
package com.cyvodex.notification;

import android.app.Activity;

import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.fsm.StateMachine;
import com.cyvodex.state.CommercializationInitState;
import com.unity3d.player.UnityPlayerActivity;

/**
 * 启动页(launcher): 启动初始化流程, 按需显示隐私协议, 之后进入游戏 Activity
 */
public class NotificationView extends Activity {
    //隐私协议显示时间、点击时间和是否同意, 由隐私协议界面记录
    public static long notificationTime;
    public static long notificationClickTime;
    public static boolean notificationClickStatu;

    /**
     * Per instance: later resumes, such as after a permission dialog closes, do not restart the
     * flow, but a recreated Activity starts it again.
     */
    private boolean launched;

    @Override
    protected void onResume() {
        super.onResume();
        // 在 onResume 中启动: 此时本 Activity 已被记为 ActivityManager 的当前 Activity, CommercializationInitState.enter 需要它
        if (!launched) {
            launched = true;
            // The cast on the next line holds because nextState makes the new instance current
            // before returning.
            StateMachine.getInstance().nextState(CommercializationInitState.class, null);
            ((CommercializationInitState) StateMachine.getInstance().getCurrentState()).launch(this);
        }
    }

    /**
     * Overriding this in a subclass changes which Activity the flow opens.
     */
    public Class<?> getNextAcitivity() {
        return UnityPlayerActivity.class;
    }

    // 隐私协议同意后的权限申请由本 Activity 发起, 结果交给 PermissionHelper 继续流程
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded after super so the flow that asked for the permissions gets the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HGRiskControlSystemCenter.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
