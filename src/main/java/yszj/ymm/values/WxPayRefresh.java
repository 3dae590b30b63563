/*
 * Declares an empty class with no fields or methods.
 */
package yszj.ymm.values;

public class WxPayRefresh {
}
