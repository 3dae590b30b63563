package yszj.ymm.widget.dgsort;

/**
 * The order of a grid's cells during a drag: entry i holds the original position of the cell that
 * now sits at position i. It starts as 0, 1, 2, ...
 */
public class MyReorderArray {

    private final int[] order;

    public MyReorderArray(int size) {
        order = new int[size];
        for (int i = 0; i < size; i++) {
            order[i] = i;
        }
    }

    public int size() {
        return order.length;
    }

    /**
     * Current position of the cell that started at original, or -1.
     */
    public int indexOf(int original) {
        for (int i = 0; i < order.length; i++) {
            if (order[i] == original) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Takes the cell at fromPos out and puts it back at toPos, shifting the cells in between.
     */
    public void reorder(int fromPos, int toPos) {
        int moved = order[fromPos];
        if (fromPos < toPos) {
            System.arraycopy(order, fromPos + 1, order, fromPos, toPos - fromPos);
        } else if (fromPos > toPos) {
            System.arraycopy(order, toPos, order, toPos + 1, fromPos - toPos);
        }
        order[toPos] = moved;
    }
}
