/*
 * The MIDP canvas that runs the game. A thread calls the current screen's update, counts the frame
 * and paints synchronously every 50 ms until stop. Key and pointer callbacks only record state in
 * static fields, which the screens read and clear on their next update. The screen size is kept in
 * the same statics, set at construction and on every size change.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The game canvas: its size, the keys and the pointer as the screens read them, and the frame loop
public final class PointerInput extends Canvas implements Runnable {
  private static final int FRAME_TIME = 50;
  /**
   * These codes are checked before game actions, so they never reach getGameAction.
   */
  private static final int KEY_SOFT_LEFT = -6;
  private static final int KEY_SOFT_RIGHT = -7;
  private static final int PLACEHOLDER_SIZE = 8;
  private static final int CURSOR_COLOR = 0xFF0000;

  // soft key presses, waiting for BaseScreen.update
  static final int SOFT_LEFT = 1;
  static final int SOFT_MIDDLE = 2;
  static final int SOFT_RIGHT = 3;
  /**
   * The last soft key pressed since the previous update, or 0 for none; a second press in the same
   * frame replaces the first.
   */
  static int softKey;

  public static int screenWidth;
  public static int screenHeight;
  public static int centerX;
  public static int centerY;
  public static boolean touchScreen;
  public static int frameCounter;
  // held keys by keypad digit; the arrow keys hold 2, 8, 4 and 6
  public static boolean[] keyStates = new boolean[10];
  public static boolean pointerPressed;
  public static boolean pointerDragged;
  public static boolean pointerReleased;
  // last press or drag point
  public static int pointerX;
  public static int pointerY;
  // where the pointer went down
  public static int pressX;
  public static int pressY;
  // where the pointer was lifted
  public static int releaseX;
  public static int releaseY;

  Thread loop;

  public PointerInput() {
    sizeChanged(getWidth(), getHeight());
    touchScreen = hasPointerEvents();
  }

  protected void sizeChanged(int w, int h) {
    screenWidth = w;
    screenHeight = h;
    centerX = w / 2;
    centerY = h / 2;
  }

  public void start() {
    loop = new Thread(this);
    loop.start();
  }

  public void stop() {
    // The thread is not interrupted, so it may finish its current frame and sleep before it exits.
    loop = null;
  }

  public void run() {
    Thread self = Thread.currentThread();
    // Only the thread stored in loop keeps running, so a start after stop, or a second start,
    // retires the older thread.
    while (loop == self) {
      BaseScreen.current.update();
      frameCounter++;
      repaint();
      // Waits for this frame's paint before sleeping, so the next update can't run during a paint.
      serviceRepaints();
      try {
        Thread.sleep(FRAME_TIME);
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  protected void paint(Graphics g) {
    BaseScreen.current.paint(new GraphicsContext(g));
  }

  protected void keyPressed(int keyCode) {
    setKey(keyCode, true);
  }

  protected void keyReleased(int keyCode) {
    setKey(keyCode, false);
  }

  private void setKey(int keyCode, boolean down) {
    if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
      // KEY_NUM0 to KEY_NUM9 are consecutive codes, so the digit is the array index.
      keyStates[keyCode - KEY_NUM0] = down;
    } else if (keyCode == KEY_SOFT_LEFT) {
      pressSoftKey(SOFT_LEFT, down);
    } else if (keyCode == KEY_SOFT_RIGHT) {
      pressSoftKey(SOFT_RIGHT, down);
    } else {
      switch (getGameAction(keyCode)) {
        case UP:
          keyStates[2] = down;
          break;
        case DOWN:
          keyStates[8] = down;
          break;
        case LEFT:
          keyStates[4] = down;
          break;
        case RIGHT:
          keyStates[6] = down;
          break;
        case FIRE:
          pressSoftKey(SOFT_MIDDLE, down);
          break;
      }
    }
  }

  private static void pressSoftKey(int key, boolean down) {
    // Releases are ignored: a soft key fires on press and stays latched until update reads it.
    if (down) {
      softKey = key;
    }
  }

  protected void pointerPressed(int x, int y) {
    pressX = pointerX = x;
    pressY = pointerY = y;
    // This flag stays true after a release; only a screen clears it.
    pointerPressed = true;
  }

  protected void pointerDragged(int x, int y) {
    pointerX = x;
    pointerY = y;
    pointerDragged = true;
  }

  protected void pointerReleased(int x, int y) {
    releaseX = x;
    releaseY = y;
    pointerDragged = false;
    pointerReleased = true;
  }

  // A picture of the game; the game's pictures are hidden, so one that can't be loaded is a small blank one
  public static Image loadImage(String name) {
    try {
      return Image.createImage(name);
    } catch (Exception e) {
      // Returns an 8 by 8 blank mutable image, so callers never get null.
      return Image.createImage(PLACEHOLDER_SIZE, PLACEHOLDER_SIZE);
    }
  }

  // The cursor that marks the player's node
  public static void drawCursor(int x, int y, GraphicsContext g) {
    g.setColor(CURSOR_COLOR);
    // Draws a cross 17 pixels across and 3 thick, centred on (x, y): the bars span x-8 to x+8 and
    // y-8 to y+8.
    g.fillRect(x - 8, y - 1, 17, 3);
    g.fillRect(x - 1, y - 8, 3, 17);
  }
}
