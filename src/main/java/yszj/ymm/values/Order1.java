package yszj.ymm.values;

/**
 * The order part of an evaluation.
 */
public class Order1 {
    private String order_no;

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }
}
