/*
 * Tracks the currently playing list item: its ImageView, its position and its URL.
 */
package com.jalrodex.tpolibrary.bean;

import android.widget.ImageView;

public class ListenEntity {
    //当前播放条目的imagiew 用来将播放标置还原
    private ImageView imageView;
    //当前播放条目的位置
    private int position=-1;
    //当前播放的url
    private String url;

    //当前播放条目url
    public String getUrl() {
        return url;
    }
    //当前播放的位置
    public int getPosition() {
        // Returns -1 until setPosition is first called.
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    //设置播放的imagiew
    public void setImageView(ImageView imageView) {
        // Keeps a direct reference to the view, so the view lives as long as this entity.
        this.imageView = imageView;
    }
    //设置播放条目的url
    public void setUrl(String url) {
        this.url = url;
    }

    //获取当前播放条目的imagiew
    public ImageView getImageView() {
        return imageView;
    }
}
