/**
 * Absolute value; Integer.MIN_VALUE comes back negative because its negation overflows.
 */
public final class MathUtil {
  public static int abs(int n) {
    return n < 0 ? -n : n;
  }
}
