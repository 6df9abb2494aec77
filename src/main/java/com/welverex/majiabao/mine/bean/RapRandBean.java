/*
 * Holds a rap prompt that Gson fills from the JSON fields id, title and content.
 */
package com.welverex.majiabao.mine.bean;

/**
 * A rap prompt from api/Third.rap/rand.
 */
public class RapRandBean {

    private String id;
    private String title;
    private String content;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
