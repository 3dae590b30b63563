/*
 * Mostly write-only record of a goods id, score, text, anonymity flag and image list. The score
 * and the anonymity flag are held as strings, so callers choose their text form. Only the image
 * list can be read back.
 */
package yszj.ymm.values;

import java.util.List;

/**
 * The comment sent for one order line.
 */
public class Comment {
    private String gid;
    private String score;
    private String content;
    private String is_anonymous;
    /**
     * Null until setImg_list runs; the getter returns the stored list itself, so edits through it
     * change this object.
     */
    private List<String> img_list;

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIs_anonymous(String is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public List<String> getImg_list() {
        return img_list;
    }

    public void setImg_list(List<String> img_list) {
        this.img_list = img_list;
    }
}
