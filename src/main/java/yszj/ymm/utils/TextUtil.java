package yszj.ymm.utils;

public class TextUtil {

    /**
     * 验证手机格式, same rule as util.isMobile
     */
    public static boolean isMobile(String mobile) {
        return util.isMobile(mobile);
    }
}
