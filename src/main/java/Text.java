// The game's strings are hidden; nothing here decodes them, the text is handed back as it is given
public final class Text {
  /**
   * Returns the very argument passed, null included; get behaves the same.
   */
  public static String decode(String s) {
    return s;
  }

  public static String get(String s) {
    return s;
  }
}
