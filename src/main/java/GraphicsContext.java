/*
 * Thin wrapper around a MIDP Graphics that the screens draw through, with each method forwarding
 * directly. GameFont reaches the graphics field itself to set font and colour. A new wrapper is
 * made for each paint call, around either the platform's Graphics or an offscreen image's
 * Graphics.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// What the game draws on: a MIDP Graphics
public final class GraphicsContext {
  final Graphics graphics;

  public GraphicsContext(Graphics graphics) {
    this.graphics = graphics;
  }

  public void setColor(int rgb) {
    graphics.setColor(rgb);
  }

  public void fillRect(int x, int y, int width, int height) {
    graphics.fillRect(x, y, width, height);
  }

  public void translate(int x, int y) {
    graphics.translate(x, y);
  }

  public int getTranslateX() {
    return graphics.getTranslateX();
  }

  public int getTranslateY() {
    return graphics.getTranslateY();
  }

  public void drawImage(Image image, int x, int y, int anchor) {
    graphics.drawImage(image, x, y, anchor);
  }

  public static int getImageWidth(Image image) {
    return image.getWidth();
  }

  public static int getImageHeight(Image image) {
    return image.getHeight();
  }
}
