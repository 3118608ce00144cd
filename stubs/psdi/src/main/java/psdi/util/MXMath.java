// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util;

import java.math.BigDecimal;
import java.math.MathContext;

/** Sums, differences, products and quotients of amounts without the binary rounding of doubles. */
public class MXMath
{
    public static double add(double a, double b) { return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue(); }

    public static double subtract(double a, double b) { return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue(); }

    public static double multiply(double a, double b) { return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue(); }

    /** a / b, 0 when b is 0. */
    public static double divide(double a, double b)
    {
        return b == 0 ? 0 : BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), MathContext.DECIMAL64).doubleValue();
    }
}
