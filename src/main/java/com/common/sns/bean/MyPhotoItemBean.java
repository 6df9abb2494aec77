package com.common.sns.bean;

/**
 * One album photo (or a moment's first image) shown in a photo grid.
 */
public class MyPhotoItemBean {
    private String id;
    private String image_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
