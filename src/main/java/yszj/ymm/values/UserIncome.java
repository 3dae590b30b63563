/*
 * Holds one income entry's id, title, cost and time, all kept as strings; it has setters only and
 * no getters.
 */
package yszj.ymm.values;

public class UserIncome {
    private String id;
    private String title;
    private String cost;
    private String time;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
