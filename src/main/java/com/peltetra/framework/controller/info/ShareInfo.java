/*
 * Plain mutable holder for one piece of share content: a callback, a caption, a description, a
 * link and a picture URL. Each is a string that stays null until set, and nothing here checks or
 * converts it.
 */
package com.peltetra.framework.controller.info;

/**
 * <p>描述：分享内容</p>
 */
public class ShareInfo {
    private String callback;
    private String caption;
    private String description;
    private String link;
    private String pictureUrl;

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
