/*
 * An event wrapping a SettleRole value (UNDEFINED, STUDENT or COACH) that is fixed at construction
 * and has no setter.
 */
package com.vallazo.weclub.model;

/**
 * 入驻身份变化，决定约车页显示的界面
 */
public class SettleEvent {
    private SettleRole settleRole;

    public SettleEvent(SettleRole settleRole) {
        this.settleRole = settleRole;
    }

    public SettleRole getSettleRole() {
        return settleRole;
    }

    public enum SettleRole {
        UNDEFINED, STUDENT, COACH
    }
}
