/*
 * Receives the server's parsed JSON reply, matched to a sent request by msg_id.
 */
package yszj.ymm.websocket;

import org.json.JSONObject;

public interface ITextCallBack {
    void onSendSuccess(JSONObject msg);
}
