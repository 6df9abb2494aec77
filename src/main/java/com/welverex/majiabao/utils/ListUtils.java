package com.welverex.majiabao.utils;

import com.welverex.majiabao.moments.bean.MomentsListBean;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    /**
     * Splits the moments into rows of up to n, in order. The rows' item types alternate 2, 1, 2,
     * 1 ... from the first row. A null or empty list gives an empty list.
     */
    public static List<MomentsListBean> splitList(List<MomentsListBean.ListBean> list, int n) {
        List<MomentsListBean> rows = new ArrayList<>();
        if (list == null || list.isEmpty() || n <= 0) {
            return rows;
        }
        for (int start = 0; start < list.size(); start += n) {
            MomentsListBean row = new MomentsListBean();
            row.setList(new ArrayList<>(list.subList(start, Math.min(start + n, list.size()))));
            row.setItemType(rows.size() % 2 == 0 ? 2 : 1);
            rows.add(row);
        }
        return rows;
    }
}
