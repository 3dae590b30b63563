/*
 * Keeps read-only date, SKU name, text, score and image list. Beside them sit three attachable
 * objects: an author, an append entry and a reply entry. The append and reply entries share one
 * nested type. All three are null until their setters run, so readers must check each one before
 * use.
 */
package yszj.ymm.values;

import java.io.Serializable;

/**
 * A goods comment. Its user and the optional append and replay objects are parsed by hand and set.
 */
public class GoodesDetailsComment implements Serializable {
    private String create_time;
    private String sku_key_name;
    private String content;
    private float score;
    /**
     * An array of image addresses, or null when none was filled. The getter returns the stored
     * array, so writing into it changes this comment.
     */
    private String[] img_list;
    private CommentUser commentUser;
    /**
     * A null value here, or in the reply field below, means there is no such follow-up. Both
     * fields use the same nested type.
     */
    private CommentAppendOrReplayValues commentAppendValues;
    private CommentAppendOrReplayValues commentReplayValues;

    public String getCreate_time() {
        return create_time;
    }

    public String getSku_key_name() {
        return sku_key_name;
    }

    public String getContent() {
        return content;
    }

    public float getScore() {
        return score;
    }

    public String[] getImg_list() {
        return img_list;
    }

    public CommentUser getCommentUser() {
        return commentUser;
    }

    public void setCommentUser(CommentUser commentUser) {
        this.commentUser = commentUser;
    }

    public CommentAppendOrReplayValues getCommentAppendValues() {
        return commentAppendValues;
    }

    public void setCommentAppendValues(CommentAppendOrReplayValues commentAppendValues) {
        this.commentAppendValues = commentAppendValues;
    }

    public CommentAppendOrReplayValues getCommentReplayValues() {
        return commentReplayValues;
    }

    public void setCommentReplayValues(CommentAppendOrReplayValues commentReplayValues) {
        this.commentReplayValues = commentReplayValues;
    }

    /**
     * Pairs a creation time with text and has no setters. It is serializable so that the outer
     * comment stays serializable. Its time field is named createtime, not create_time as in the
     * outer class.
     */
    public static class CommentAppendOrReplayValues implements Serializable {
        private String createtime;
        private String content;

        public String getCreatetime() {
            return createtime;
        }

        public String getContent() {
            return content;
        }
    }
}
