/*
 * Read-only, serializable id and value pair of strings; both stay null until filled.
 */
package yszj.ymm.values;

import java.io.Serializable;

public class Gav_List_Values implements Serializable {
    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
