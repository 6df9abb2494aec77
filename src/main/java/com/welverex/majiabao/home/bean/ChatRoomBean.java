package com.welverex.majiabao.home.bean;

/**
 * One tile of the chat-room grid: its name and its picture.
 */
public class ChatRoomBean {

    private String name;
    private int img;

    public ChatRoomBean(String name, int img) {
        this.name = name;
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public int getImg() {
        return img;
    }
}
