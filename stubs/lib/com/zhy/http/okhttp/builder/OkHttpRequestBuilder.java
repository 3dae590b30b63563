/*
 * Stand-in for the zhy okhttputils library (com.zhy.http.okhttp), written for this project.
 * Only the members the app calls are present; it runs on okhttp3 3.12.x.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public abstract RequestCall build();
}
