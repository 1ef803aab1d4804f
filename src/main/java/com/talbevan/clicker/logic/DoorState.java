/*
 * States a TimerListener receives: OPEN once a timer's remaining time is zero, CLOSE before that.
 */
package com.talbevan.clicker.logic;

public enum DoorState {
    CLOSE,
    OPEN
}
