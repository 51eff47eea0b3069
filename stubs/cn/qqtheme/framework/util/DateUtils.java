/*
 * Stand-in for AndroidPicker's DateUtils (cn.qqtheme.framework), which no registry serves here:
 * only fillZero, the call the app makes.
 */
package cn.qqtheme.framework.util;

public class DateUtils {
    /**
     * Two digits: 5 gives "05", 12 gives "12".
     */
    public static String fillZero(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }
}
