package com.example.jiuyi.uitls;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Money arithmetic on decimal strings, kept exact and given back with two decimals. */
public class ToolUtils {

    public static String twoStringAdd(String a, String b) {
        return new BigDecimal(a).add(new BigDecimal(b)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String twoStringMultiply(String a, String b) {
        return new BigDecimal(a).multiply(new BigDecimal(b)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
