/*
 * Named integer result codes with no logic attached; callers compare results against these fields.
 * SUCCESS is 0 and most failure codes fall in the 10000 and 11000 ranges, with NET_ERROR and
 * JSON_ERROR at 11111 and 11112.
 */
package yszj.ymm.widget;

public class ErrorCode {

    public static final int SUCCESS       = 0;
    public static final int PARAMETER_ERROR    = 10000;
    public static final int RECREATE_SIGN    = 10003;
    public static final int CHECKFAIL    = 10001;
    public static final int TIMEOUT    = 10002;
    public static final int OLD_SDK    = 10004;
    public static final int LOGIN_FAIL    = 11002;
    public static final int PHONE_ALREADY    = 11003;
    public static final int REGIST_FAIL    = 11004;
    public static final int MESSAGE_SEND_FAIL    = 11004;
    public static final int TOKEN_FAIL    = 11001;
    public static final int NET_ERROR    = 11111;
    public static final int JSON_ERROR    = 11112;
    public static final int UPLOAD_FILE_FAIL    = 111113;

}
