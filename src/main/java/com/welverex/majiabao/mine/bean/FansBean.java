/*
 * Holds one followed user from api/User.Attention/lists. Gson fills it by field name, and it has
 * only getters.
 */
package com.welverex.majiabao.mine.bean;

/**
 * A user the signed-in user follows (api/User.Attention/lists).
 */
public class FansBean {

    private String uid;
    private String nickname;
    /**
     * city and text_signature are kept for the list rows. Every field is a string as the server
     * sends it.
     */
    private String city;
    private String text_signature;
    private String avatar;
    private String sex;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCity() {
        return city;
    }

    public String getText_signature() {
        return text_signature;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }
}
