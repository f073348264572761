// A soft key: its place on the screen, and the listener that its press calls with its id
public final class Rect {
  /**
   * Every key has the same size; BaseScreen lays the keys out with WIDTH.
   */
  public static final int WIDTH = 56;
  public static final int HEIGHT = 20;

  public int x;
  public int y;
  final String label;
  private final Listener listener;
  private final int id;
  private final Object data;

  public Rect(String label, Listener listener, int id, Object data) {
    this.label = label;
    this.listener = listener;
    this.id = id;
    this.data = data;
  }

  boolean contains(int px, int py) {
    // Half-open bounds: a key at x 184 covers px 184 to 239.
    return px >= x && px < x + WIDTH && py >= y && py < y + HEIGHT;
  }

  void press() {
    // Passes the id and data given at construction to the listener.
    listener.handleEvent(id, data);
  }
}
