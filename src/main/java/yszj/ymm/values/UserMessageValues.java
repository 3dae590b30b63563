/*
 * Read-only record of one system message: id, int status, title, content and creation time, the
 * time kept as a String rather than a date type.
 */
package yszj.ymm.values;

/**
 * A system message; status 1 = unread.
 */
public class UserMessageValues {
    private int id;
    private int status;
    private String title;
    private String content;
    private String create_time;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }
}
