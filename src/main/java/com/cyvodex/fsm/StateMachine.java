/*
 * Holds the single current IState and swaps it in nextState. The target is built by reflection
 * before anything changes. Then the old state exits, the new one becomes current, and it enters.
 */
package com.cyvodex.fsm;

/**
 * 状态机: nextState 退出当前状态, 新建目标状态并带参数进入
 */
public class StateMachine {

    private static final StateMachine INSTANCE = new StateMachine();

    private IState currentState;

    public static StateMachine getInstance() {
        return INSTANCE;
    }

    public IState getCurrentState() {
        return currentState;
    }

    public void nextState(Class<? extends IState> stateClass, Object param) {
        IState next;
        try {
            // The target class needs an accessible no-argument constructor; if construction fails,
            // the current state is left as it was and exit is not called.
            next = stateClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create state " + stateClass.getName(), e);
        }
        IState previous = currentState;
        if (previous != null) previous.exit();
        // Set before enter so getCurrentState already returns the new state while enter runs.
        currentState = next;
        next.enter(previous, param);
    }
}
