package com.welverex.majiabao.mine.bean;

/**
 * A published rap: its length in seconds.
 */
public class RapBean {

    private String rap_time;

    public String getRap_time() {
        return rap_time;
    }
}
