package com.welverex.majiabao.base;

import java.util.List;

/**
 * The data block of a list answer.
 */
public class ListBean<T> {

    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
