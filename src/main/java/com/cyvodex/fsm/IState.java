/*
 * StateMachine calls exit on the old state before enter on the new.
 */
package com.cyvodex.fsm;

public interface IState {
    void enter(IState previous, Object param);

    void exit();
}
