/*
 * Carries a shop's id, name, logo and share link, which have getters only, plus two boolean flags
 * that callers can both read and set. Being Serializable, an instance can be written out with Java
 * serialization, its two flags included.
 */
package yszj.ymm.values;

import java.io.Serializable;

/**
 * A shop. choosed and actionBarEditor are cart screen state, not sent by the server.
 */
public class StoreInfo implements Serializable {
    private String id;
    private String name;
    private String logo;
    private String share_url;
    /**
     * Starts false until setChoosed is called.
     */
    private boolean choosed;
    private boolean actionBarEditor;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getShare_url() {
        return share_url;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public boolean isActionBarEditor() {
        return actionBarEditor;
    }

    public void setActionBarEditor(boolean actionBarEditor) {
        this.actionBarEditor = actionBarEditor;
    }
}
