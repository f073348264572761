/**
 * Concatenates three strings in order; a null part appends "null".
 */
public final class StringOps {
  public static String join(String a, String b, String c) {
    return new StringBuffer().append(a).append(b).append(c).toString();
  }
}
