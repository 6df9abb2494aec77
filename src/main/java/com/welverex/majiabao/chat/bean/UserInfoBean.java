/*
 * Holds a user profile that Gson fills from JSON fields of the same names. There are only getters,
 * and every value is kept as a string.
 */
package com.welverex.majiabao.chat.bean;

/**
 * A user's profile as api/User.Info/getInfo answers it.
 */
public class UserInfoBean {

    private String uid;
    private String avatar;
    private String nickname;
    private String age;
    private String sex;
    private String text_signature;
    private String page_cover;
    /**
     * "1" when the signed-in user follows this user.
     */
    private String relation_attention;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public String getText_signature() {
        return text_signature;
    }

    public String getPage_cover() {
        return page_cover;
    }

    public String getRelation_attention() {
        return relation_attention;
    }
}
