/*
 * Enumerates chat-related command names, each constant spelled in lower-case snake case.
 */
package yszj.ymm.websocket;

public enum Command {
    get_chat,
    get_chat_list,
    get_chat_msg,
    get_chat_member_list;
}
