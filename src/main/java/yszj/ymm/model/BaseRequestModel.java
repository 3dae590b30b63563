/*
 * Contract for GET and POST requests whose result arrives through an HttpRequestCallBack instead
 * of a return value.
 */
package yszj.ymm.model;

public interface BaseRequestModel {
    void getRequest(String url, HttpRequestCallBack httpRequestCallBack);

    void postRequest(String url, String params, HttpRequestCallBack httpRequestCallBack);
}
