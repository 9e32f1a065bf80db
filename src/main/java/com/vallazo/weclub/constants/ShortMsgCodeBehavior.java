/*
 * Gives the reason an SMS code is requested, REGISTER as code 1 and FORGET_PWD as code 2, through
 * getValue.
 */
package com.vallazo.weclub.constants;

/** 获取短信验证码的行为 */
public enum ShortMsgCodeBehavior {

    REGISTER("注册", 1),
    FORGET_PWD("忘记密码", 2);

    private String name;
    private int value;

    private ShortMsgCodeBehavior(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
