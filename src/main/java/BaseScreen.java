// A screen of the game, with its soft keys at the bottom; the current one is updated and painted each frame
public abstract class BaseScreen {
  /**
   * Height of the strip at the bottom edge; update places the keys and paint fills the strip at
   * screenHeight minus this value.
   */
  public static int barHeight = Rect.HEIGHT;
  // the middle soft key is shared by all screens
  public static Rect middleButton;
  /**
   * Only activate reassigns this; the frame loop updates and paints whatever screen it holds.
   */
  static BaseScreen current;

  public Rect leftButton;
  public Rect rightButton;

  /**
   * The old screen's onExit runs before this screen's onEnter; activating the screen that is
   * already current runs its own onExit, then its onEnter.
   */
  public final void activate() {
    if (current != null) {
      current.onExit();
    }
    current = this;
    onEnter();
  }

  public void onEnter() {
  }

  public void onExit() {
  }

  /**
   * A keypad soft key is taken first, and a pointer release over a key overrides it; softKey is
   * cleared every frame so that one press fires only once.
   */
  public void update() {
    Rect pressed = null;
    if (PointerInput.softKey == PointerInput.SOFT_LEFT) {
      pressed = leftButton;
    } else if (PointerInput.softKey == PointerInput.SOFT_MIDDLE) {
      pressed = middleButton;
    } else if (PointerInput.softKey == PointerInput.SOFT_RIGHT) {
      pressed = rightButton;
    }
    PointerInput.softKey = 0;

    if (PointerInput.pointerReleased) {
      Rect[] buttons = {leftButton, middleButton, rightButton};
      for (int i = 0; i < buttons.length; i++) {
        // The pointer flags are cleared only when a key took the release; a release that misses
        // every key stays set.
        if (buttons[i] != null && buttons[i].contains(PointerInput.releaseX, PointerInput.releaseY)) {
          pressed = buttons[i];
          PointerInput.pointerPressed = false;
          PointerInput.pointerReleased = false;
        }
      }
    }

    if (pressed != null) {
      pressed.press();
    }

    // Keys are placed after the press is handled, so hit tests use the previous frame's places; at
    // width 240 the middle key's x is 92 and the right key's x is 184.
    int y = PointerInput.screenHeight - barHeight;
    place(leftButton, 0, y);
    place(middleButton, (PointerInput.screenWidth - Rect.WIDTH) / 2, y);
    place(rightButton, PointerInput.screenWidth - Rect.WIDTH, y);
  }

  private static void place(Rect button, int x, int y) {
    if (button != null) {
      button.x = x;
      button.y = y;
    }
  }

  // Draws the soft-key bar in screen coordinates
  public void paint(GraphicsContext g) {
    // Cancels any translation left by a subclass's drawing; the origin stays reset afterwards.
    g.translate(-g.getTranslateX(), -g.getTranslateY());
    g.setColor(0x202020);
    g.fillRect(0, PointerInput.screenHeight - barHeight, PointerInput.screenWidth, barHeight);
    paintButton(g, leftButton);
    paintButton(g, middleButton);
    paintButton(g, rightButton);
  }

  private static void paintButton(GraphicsContext g, Rect button) {
    if (button != null) {
      g.setColor(0x606060);
      g.fillRect(button.x + 1, button.y + 1, Rect.WIDTH - 2, Rect.HEIGHT - 2);
      UiElements.textFont.drawString(g, button.label, button.x + Rect.WIDTH / 2, button.y + 3, Alignment.HCENTER_TOP);
    }
  }
}
