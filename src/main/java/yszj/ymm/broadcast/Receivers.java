/*
 * Action strings for broadcasts of incoming chat messages and socket connection success.
 */
package yszj.ymm.broadcast;

public class Receivers {

    //接收聊天信息
    public static String HAVEMESSAGE = "haveamessage";

    //Wesocket连接成功
    public static String CONNECTSUCCESS = "connectsuccess";
}
