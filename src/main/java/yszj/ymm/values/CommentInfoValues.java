/*
 * Serializable holder of integer comment counts and scores for one gid, plus a goods_score kept as
 * text; it only stores and returns values.
 */
package yszj.ymm.values;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java computes one from the class shape, and changing any member
 * changes it.
 */
public class CommentInfoValues implements Serializable {
    private int gid;
    /**
     * The four amount_ fields default to 0 when never set, which reads the same as a real zero
     * count.
     */
    private int amount_all;
    private int amount_pic;
    private int amount_new;
    private int amount_append;
    /**
     * all_score is an int while goods_score below is a String, so comparing the two needs a parse
     * first.
     */
    private int all_score;
    private String goods_score;

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getAmount_all() {
        return amount_all;
    }

    public void setAmount_all(int amount_all) {
        this.amount_all = amount_all;
    }

    public int getAmount_pic() {
        return amount_pic;
    }

    public void setAmount_pic(int amount_pic) {
        this.amount_pic = amount_pic;
    }

    public int getAmount_new() {
        return amount_new;
    }

    public void setAmount_new(int amount_new) {
        this.amount_new = amount_new;
    }

    public int getAmount_append() {
        return amount_append;
    }

    public void setAmount_append(int amount_append) {
        this.amount_append = amount_append;
    }

    public int getAll_score() {
        return all_score;
    }

    public void setAll_score(int all_score) {
        this.all_score = all_score;
    }

    public String getGoods_score() {
        return goods_score;
    }

    public void setGoods_score(String goods_score) {
        this.goods_score = goods_score;
    }
}
