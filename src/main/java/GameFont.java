/*
 * Wraps a MIDP system font chosen by style and size, and draws text in white through
 * GraphicsContext's Graphics. drawOutlined first draws four copies shifted by one pixel in the
 * outline colour, then the white text on top. release drops the Font, and reload fetches it again
 * with the same style and size.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// A font of the game, drawn with a MIDP system font
public final class GameFont {
  private static final int COLOR = 0xFFFFFF;
  // drawOutlined's align: 0 left, 1 right, 2 centre
  private static final int[] ANCHORS = {Graphics.LEFT | Graphics.TOP, Graphics.RIGHT | Graphics.TOP, Alignment.HCENTER_TOP};

  private final int style;
  private final int size;
  Font font;

  public GameFont(int style, int size) {
    this.style = style;
    this.size = size;
    reload();
  }

  public void drawString(GraphicsContext g, String s, int x, int y, int anchor) {
    draw(g, s, x, y, anchor, COLOR);
  }

  public void drawOutlined(GraphicsContext g, String s, int x, int y, int align, int outline) {
    // align must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
    int anchor = ANCHORS[align];
    draw(g, s, x - 1, y, anchor, outline);
    draw(g, s, x + 1, y, anchor, outline);
    draw(g, s, x, y - 1, anchor, outline);
    draw(g, s, x, y + 1, anchor, outline);
    draw(g, s, x, y, anchor, COLOR);
  }

  private void draw(GraphicsContext g, String s, int x, int y, int anchor, int color) {
    // Font and colour are set on every call and stay set on the shared Graphics afterwards.
    g.graphics.setFont(font);
    g.graphics.setColor(color);
    g.graphics.drawString(s, x, y, anchor);
  }

  public void release() {
    font = null;
  }

  public void reload() {
    font = Font.getFont(Font.FACE_SYSTEM, style, size);
  }
}
