package yszj.ymm.values;

/**
 * The shop part of an evaluation.
 */
public class Shop1 {
    private String sid;
    private String score;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
