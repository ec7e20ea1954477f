/*
 * Carries one integer code, set at construction but publicly writable.
 */
package com.jalrodex.tpolibrary.bean;

/**
 * 关闭bean
 */
public class ListenCloseEntity {
    public int code;

    public ListenCloseEntity(int code) {
        this.code = code;
    }
}
