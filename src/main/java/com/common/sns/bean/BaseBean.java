package com.common.sns.bean;

/**
 * Envelope of every server answer: code "0" means success, any other code comes with msg.
 */
public class BaseBean<T> {
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
