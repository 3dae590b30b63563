/*
 * Read-only, serializable shop record with an int id, name, logo, float score and share URL; it
 * has no setters.
 */
package yszj.ymm.values;

import java.io.Serializable;

public class CollectShopValues implements Serializable {
    private int id;
    private String name;
    private String logo;
    /**
     * The score is a float, unlike the text prices in the other records, and is 0 when never
     * filled.
     */
    private float score;
    private String share_url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public float getScore() {
        return score;
    }

    public String getShare_url() {
        return share_url;
    }
}
