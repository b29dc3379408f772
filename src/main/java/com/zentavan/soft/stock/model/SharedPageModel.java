/*
 * Holds one page of shared entries with an int count; nothing here keeps count equal to the list's
 * size.
 */
package com.zentavan.soft.stock.model;

import java.util.List;

/**
 * 分享列表实体类
 */
public class SharedPageModel {
    private int count;
    private List<SharedModel> sharedList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<SharedModel> getSharedList() {
        return sharedList;
    }

    public void setSharedList(List<SharedModel> sharedList) {
        this.sharedList = sharedList;
    }
}
