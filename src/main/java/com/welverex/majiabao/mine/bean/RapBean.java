package com.welverex.majiabao.mine.bean;

/**
 * A published rap: its length in seconds and the address of its recording.
 */
public class RapBean {

    private String rap_time;
    private String rap_url;

    public String getRap_time() {
        return rap_time;
    }

    public String getRap_url() {
        return rap_url;
    }
}
