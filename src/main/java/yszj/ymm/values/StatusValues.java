package yszj.ymm.values;

/**
 * A failed request: the server's (or the client's own) error code, its message, and the first
 * field error from "errors" when the reply had one.
 */
public class StatusValues {
    private int error_code;
    private String error_message;
    private Object error_values;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public Object getError_values() {
        return error_values;
    }

    public void setError_values(Object error_values) {
        this.error_values = error_values;
    }
}
