package yszj.ymm.values;

import java.io.Serializable;

/**
 * A chat message; type 1 = text, 2 = goods link. from names the sender member ("user..." / "shop...").
 */
public class MessageValues implements Serializable {
    private int id;
    private String cid;
    private int type;
    private String from;
    private String content;

    public int getId() {
        return id;
    }

    public String getCid() {
        return cid;
    }

    public int getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
