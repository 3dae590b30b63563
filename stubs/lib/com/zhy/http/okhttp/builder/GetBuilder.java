/*
 * Stand-in for the zhy okhttputils library (com.zhy.http.okhttp), written for this project.
 * Only the members the app calls are present; it runs on okhttp3 3.12.x.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url).get().build());
    }
}
