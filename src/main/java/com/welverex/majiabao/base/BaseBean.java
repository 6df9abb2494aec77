package com.welverex.majiabao.base;

/**
 * The app's name for the shared answer wrapper (code, msg, data).
 */
public class BaseBean<T> extends com.common.sns.bean.BaseBean<T> {
}
