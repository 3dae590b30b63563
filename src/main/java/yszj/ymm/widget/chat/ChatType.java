/*
 * Integer codes for chat message kinds: Text is 1, Goods is 2.
 */
package yszj.ymm.widget.chat;

public class ChatType {
    public static final int Text = 1;
    public static final int Goods = 2;

}
