/*
 * Holds a download URL and an integer progress; it has setters only, no getters.
 */
package com.jalrodex.tpolibrary.bean;

//下载的实体
public class  DownEntity {
    //下载url
    private String url;
    //下载进度
    private int progress;

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
