package yszj.ymm.utils;

import java.util.Random;

public class RandomUtils {
    private static final String ALL_CHAR = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final Random RANDOM = new Random();

    /**
     * 生成指定长度的随机字母数字串
     */
    public static String generateMixString(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(ALL_CHAR.charAt(RANDOM.nextInt(ALL_CHAR.length())));
        }
        return sb.toString();
    }
}
