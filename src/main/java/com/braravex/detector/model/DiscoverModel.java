/*
 * Plain bean for one row of the message list: the image address, the link a tap opens and a badge
 * code. The badge is kept as a string, so codes such as "0" stay text.
 */
package com.braravex.detector.model;

/**
 * 消息中心的一条消息：图片、点击后打开的链接、角标（"0" 无，"1" 新，"2" 热，"3" 推荐，"4" 有奖）
 */
public class DiscoverModel {
    private String image_url;
    private String image_link;
    private String image_tags;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getImage_link() {
        return image_link;
    }

    public void setImage_link(String image_link) {
        this.image_link = image_link;
    }

    public String getImage_tags() {
        return image_tags;
    }

    public void setImage_tags(String image_tags) {
        this.image_tags = image_tags;
    }
}
