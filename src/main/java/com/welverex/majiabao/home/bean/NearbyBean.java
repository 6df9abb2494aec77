/*
 * Holds a user row that Gson maps from api/Home.Citywide/lists. It is also a MultiItemEntity, so a
 * multi-type adapter can pick a layout per row from getItemType. Gson fills the fields by their
 * JSON names. The setters let code change uid, avatar and is_attention after parsing.
 */
package com.welverex.majiabao.home.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A user of api/Home.Citywide/lists. The row's itemType picks the tile layout (1 when absent).
 */
public class NearbyBean implements MultiItemEntity {

    private String uid;
    private String avatar;
    private String nickname;
    private String age;
    private String sex;
    /**
     * "1" when the signed-in user follows this user.
     */
    private String is_attention;
    /**
     * Stays 0 when the JSON has no itemType, because 0 is the int default.
     */
    private int itemType;

    @Override
    public int getItemType() {
        // Maps 0 to 1: an absent itemType gives type 1, and itemType 2 gives 2.
        return itemType == 0 ? 1 : itemType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public String getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(String is_attention) {
        this.is_attention = is_attention;
    }
}
