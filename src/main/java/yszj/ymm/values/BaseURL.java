/*
 * Holds three independent URL strings named for login, registration and splash image, each read
 * and written through its own getter and setter.
 */
package yszj.ymm.values;

public class BaseURL {
    /**
     * All three start null until their setter runs.
     */
    private String url_login;
    private String url_regist;
    private String url_splashimg;

    public String getUrl_login() {
        return url_login;
    }

    public void setUrl_login(String url_login) {
        this.url_login = url_login;
    }

    public String getUrl_regist() {
        return url_regist;
    }

    public void setUrl_regist(String url_regist) {
        this.url_regist = url_regist;
    }

    public String getUrl_splashimg() {
        return url_splashimg;
    }

    public void setUrl_splashimg(String url_splashimg) {
        this.url_splashimg = url_splashimg;
    }
}
