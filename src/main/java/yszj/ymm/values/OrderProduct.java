/*
 * Read-only, serializable goods summary (int id, title, picture) that OrderItem holds for each
 * order line.
 */
package yszj.ymm.values;

import java.io.Serializable;

public class OrderProduct implements Serializable {
    private int id;
    private String title;
    private String main_pic;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMain_pic() {
        return main_pic;
    }
}
