/*
 * Rounds doubles through BigDecimal and turns them into display strings.
 */
package app.util2

import java.math.BigDecimal
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object DecimalUtil {

    @JvmStatic
    fun divide2(d1: Double, d2: Double, roundingMode: Int): Double {
        // Divides at scale 7 with the given mode; BigDecimal(d1) takes the exact binary value of
        // the double, and a zero d2 makes divide throw ArithmeticException.
        return BigDecimal(d1).divide(BigDecimal(d2), 7, roundingMode).toDouble()
    }

    /**
     * 格式化小数
     * 捨弃无用的尾数
     */
    @JvmStatic
    @JvmOverloads
    fun formatDecimal(d: Double?, decimalPointNumber: Int = 2, roundingMode: Int = BigDecimal.ROUND_DOWN): String {
        var _d = d ?: 0.0
        // Null becomes 0.0. Building from the string form keeps 0.1 as 0.1 and not its binary
        // expansion.
        var s = BigDecimal("$_d").setScale(decimalPointNumber, roundingMode).toString()
        // At scale 2, 1.50 becomes 1.5 and 2.00 becomes 2; at scale 3, 1.500 loses one zero and
        // becomes 1.50.
        if (s.endsWith(".0")) {
            s = s.substring(0, s.length - 2)
        } else if (s.endsWith(".00")) {
            s = s.substring(0, s.length - 3)
        } else {
            if (s.contains('.') && s.endsWith("0")) {
                s = s.substring(0, s.length - 1)
            }
        }
        return s
    }

    fun formatOneDecimal(d: Double?): String {
        val s = BigDecimal("${d ?: 0.0}").setScale(1, BigDecimal.ROUND_DOWN).toString()
        return s
    }
}
