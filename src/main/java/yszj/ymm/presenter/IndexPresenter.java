package yszj.ymm.presenter;

/**
 * 首页   提供者   Presenter
 */

public interface IndexPresenter {
    /**
     * Loads the home page; results arrive through the view's callbacks.
     */
    void getIndexPage(String url);
}
