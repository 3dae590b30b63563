/*
 * Declares one comment-page request taking the URL, filter values and page number, all as strings.
 */
package yszj.ymm.presenter;

public interface AllCommentPresenter {
    void getData(String url, String gid, String img, String news, String append,String pagenum);

}
