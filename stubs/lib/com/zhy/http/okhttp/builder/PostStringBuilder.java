/*
 * Stand-in for the zhy okhttputils library (com.zhy.http.okhttp), written for this project.
 * Only the members the app calls are present; it runs on okhttp3 3.12.x.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Posts a string body, sent as text/plain. */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    private String content;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body = RequestBody.create(MEDIA_TYPE_PLAIN, content);
        return new RequestCall(new Request.Builder().url(url).post(body).build());
    }
}
