package com.welverex.majiabao.moments.bean;

/**
 * The answer to a like or unlike: the moment's new like count.
 */
public class CountBean {

    private String love_count;

    public String getLove_count() {
        return love_count;
    }
}
