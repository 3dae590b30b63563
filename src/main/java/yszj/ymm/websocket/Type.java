/*
 * Message types; WsManager compares their names with a reply's type field.
 */
package yszj.ymm.websocket;

public enum Type {
    heart_beat,
    command,
    chat_msg,
    text,
    goods;
}
