/*
 * Extends ApiResponse with one url string that this class exposes only through a getter.
 */
package com.jalrodex.tpolibrary.bean;

import com.jalrodex.tpolibrary.http.ApiResponse;

public class TpoListenContentEntity extends ApiResponse{

    private String url;

    public String getUrl() {
        return url;
    }
}
