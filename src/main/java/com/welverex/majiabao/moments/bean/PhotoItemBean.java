package com.welverex.majiabao.moments.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A tile of the photo grid when writing a moment: item type 0 is an uploaded photo, 1 the add
 * tile.
 */
public class PhotoItemBean implements MultiItemEntity {

    private int itemType;
    private String image_url;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
