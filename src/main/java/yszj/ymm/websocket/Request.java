/*
 * Request frame built through its Builder: msg_id and type may be set in any order, then build
 * copies both into a new Request, and any field left unset stays null. T appears only in the type
 * signatures.
 */
package yszj.ymm.websocket;

/**
 * A request frame sent over the socket; Gson writes it as {"msg_id":"...","type":"..."}.
 */
public class Request<T> {
    private String msg_id;
    private Type type;

    private Request(Builder<T> builder) {
        this.msg_id = builder.msg_id;
        this.type = builder.type;
    }

    public static class Builder<T> {
        private String msg_id;
        private Type type;

        public Builder<T> msg_id(String msg_id) {
            this.msg_id = msg_id;
            return this;
        }

        public Builder<T> type(Type type) {
            this.type = type;
            return this;
        }

        public Request<T> build() {
            return new Request<T>(this);
        }
    }
}
