/*
 * Drives the real MIDlet under headless MicroEmulator. startGame launches it, waits for its canvas
 * and frame thread, then pauses the game and joins that thread so that only the tests advance
 * frames. Before each test, the player is put back on node 8 with no target and no visited nodes,
 * and the map is reopened and settled. Helpers press keys, tap, run updates without painting, and
 * paint into an offscreen image whose pixels the tests compare with known colours.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

// Starts the real game in MicroEmulator, stops its frame loop and plays it frame by frame
public class GameTest {
  private static final int START_NODE = 8;
  // MapScreen's places of nodes 7 and 8
  private static final int NODE7_X = 148;
  private static final int NODE7_Y = 114;
  private static final int NODE8_X = 156;
  private static final int NODE8_Y = 136;
  private static final int CURSOR = 0xFF0000;
  private static final int WHITE = 0xFFFFFF;
  // MicroEmulator's key codes
  private static final int SOFT_LEFT = -6;
  private static final int SOFT_RIGHT = -7;
  private static final int FIRE = -5;
  private static final int ARROW_UP = -1;

  private static PointerInput canvas;

  @BeforeClass
  public static void startGame() throws Exception {
    System.setProperty("java.awt.headless", "true");
    // The system class loader makes the game's classes the test's own, so the test can read and
    // set the game's statics directly.
    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Game"});
    // Polls up to 100 times at 50 ms, about five seconds, for the MIDlet, its canvas and the frame
    // thread.
    for (int i = 0; i < 100 && (Game.getInstance() == null || Game.getInstance().canvas == null
        || Game.getInstance().canvas.loop == null); i++) {
      Thread.sleep(50);
    }
    canvas = Game.getInstance().canvas;
    Thread loop = canvas.loop;
    // pauseApp nulls loop, and join waits until the thread leaves, so no update races the tests.
    Game.getInstance().pauseApp();
    loop.join();
  }

  @Before
  public void openMapOnStartNode() {
    MapResources.currentNode = START_NODE;
    MapResources.selectNode(-1);
    GameState.getInstance().visitedNodes.removeAllElements();
    MapScreen.getInstance().activate();
    // 80 updates are four seconds of game time at 50 ms a frame, enough for the full view to
    // settle.
    frames(80);
  }

  private static void frames(int n) {
    for (int i = 0; i < n; i++) {
      BaseScreen.current.update();
      PointerInput.frameCounter++;
    }
  }

  private static void key(int keyCode) {
    // Both events land before the frame, so keyStates is already false again; only soft keys and
    // FIRE, which latch on press, take effect.
    canvas.keyPressed(keyCode);
    canvas.keyReleased(keyCode);
    frames(1);
  }

  private static void tap(int x, int y) {
    // Press and release fall in separate frames, so the screen sees each one in its own update.
    canvas.pointerPressed(x, y);
    frames(1);
    canvas.pointerReleased(x, y);
    frames(1);
  }

  private static Image paint() {
    Image image = Image.createImage(PointerInput.screenWidth, PointerInput.screenHeight);
    BaseScreen.current.paint(new GraphicsContext(image.getGraphics()));
    return image;
  }

  private static int pixel(Image image, int x, int y) {
    int[] rgb = new int[1];
    image.getRGB(rgb, 0, 1, x, y, 1, 1);
    // getRGB gives ARGB; the mask drops the alpha byte.
    return rgb[0] & 0xFFFFFF;
  }

  // where the settled full view shows a node: the player's node at the centre
  private static int screenX(int nodeX) {
    // Places are relative to node 8: node 7 lands at centerX + 10 + 148 - 156 = centerX + 2, and
    // at centerY + 10 + 114 - 136 = centerY - 12.
    return PointerInput.centerX + 10 + nodeX - NODE8_X;
  }

  private static int screenY(int nodeY) {
    return PointerInput.centerY + 10 + nodeY - NODE8_Y;
  }

  @Test
  public void startOpensTheMapOnThePlayersNode() {
    assertSame(MapScreen.getInstance(), BaseScreen.current);
    assertNotNull(MapResources.miniMap);
    assertNull(UiElements.menuFont.font);
    assertNull(UiElements.infoFont.font);
    assertNotNull(UiElements.textFont.font);
    assertNotNull(UiElements.labelFont.font);
    // A point six pixels left of the node lies on the cursor's horizontal bar, which spans x-8 to
    // x+8.
    assertEquals(CURSOR, pixel(paint(), screenX(NODE8_X) - 6, screenY(NODE8_Y)));
  }

  @Test
  public void fullViewShowsCursorNameAndVisitedNodes() {
    GameState.getInstance().visitedNodes.addElement(new MapEdge(7));
    Image image = paint();
    assertEquals(CURSOR, pixel(image, screenX(NODE8_X), screenY(NODE8_Y) - 7));
    assertEquals(WHITE, pixel(image, screenX(NODE7_X), screenY(NODE7_Y)));
    boolean name = false;
    // The name is searched for 20 to 10 pixels above the node in two columns, since a thin glyph
    // can miss one column.
    for (int y = screenY(NODE8_Y) - 20; y < screenY(NODE8_Y) - 9; y++) {
      name |= pixel(image, screenX(NODE8_X), y) == WHITE || pixel(image, screenX(NODE8_X) + 1, y) == WHITE;
    }
    assertTrue("the player's node is named", name);
  }

  @Test
  public void keypadMovesTheCameraAndEntersTheNodeItHitsTwice() {
    // held across node 7, the camera only selects it
    canvas.keyPressed(Canvas.KEY_NUM2);
    frames(6);
    canvas.keyReleased(Canvas.KEY_NUM2);
    frames(1);
    assertEquals(START_NODE, MapResources.currentNode);

    // a new press that stays on it enters it; an arrow key moves the camera as its digit does
    canvas.keyPressed(ARROW_UP);
    frames(1);
    canvas.keyReleased(ARROW_UP);
    // Checked after release with no further frame, because the entry happened during that single
    // frame.
    assertEquals(7, MapResources.currentNode);
    MapEdge last = (MapEdge) GameState.getInstance().visitedNodes.lastElement();
    assertEquals(7, last.nodeIndex);
  }

  @Test
  public void dragScrollsAndTapsSelectThenEnter() {
    tap(screenX(NODE7_X), screenY(NODE7_Y));
    assertEquals(START_NODE, MapResources.currentNode);
    // a drag up from node 7 scrolls the view and is no second tap on it
    canvas.pointerPressed(screenX(NODE7_X), screenY(NODE7_Y));
    frames(1);
    canvas.pointerDragged(screenX(NODE7_X), screenY(NODE7_Y) - 30);
    frames(1);
    canvas.pointerReleased(screenX(NODE7_X), screenY(NODE7_Y) - 30);
    frames(1);
    assertEquals(START_NODE, MapResources.currentNode);
    // The 30-pixel drag moved the whole view up, so node 8's cursor is now 30 pixels higher.
    assertEquals(CURSOR, pixel(paint(), screenX(NODE8_X) - 6, screenY(NODE8_Y) - 30));

    // A tap on node 7's new place is the second tap on it, so it enters the node.
    tap(screenX(NODE7_X), screenY(NODE7_Y) - 30);
    assertEquals(7, MapResources.currentNode);
  }

  @Test
  public void selectMakesTheNodeUnderTheCameraTheTarget() {
    tap(screenX(NODE7_X), screenY(NODE7_Y));
    key(SOFT_LEFT);
    assertEquals(7, MapData.getTargetNode());
    assertEquals(MapResources.nodeNames[7], MapResources.markerLabel);
    Image image = paint();
    assertEquals(WHITE, pixel(image, screenX(NODE7_X), screenY(NODE7_Y)));
    // A pixel inside the left soft key, 12 above the bottom edge, must be white.
    assertEquals(WHITE, pixel(image, 10, PointerInput.screenHeight - 12));

    tap(10, 10);
    key(SOFT_LEFT);
    assertEquals(-1, MapData.getTargetNode());
    assertEquals("", MapResources.markerLabel);
  }

  @Test
  public void compactViewColoursNodesByLevelAndBlinksThePlayer() {
    // FIRE switches to the compact view; the finally block presses it again so that a failed check
    // still leaves that view.
    key(FIRE);
    try {
      // The minimap is centred in the area above the 20-pixel bar, then offset by 10; map points
      // shrink by 12, so x 156 maps to originX + 13.
      int originX = 10 + (PointerInput.screenWidth - GraphicsContext.getImageWidth(MapResources.miniMap)) / 2;
      int originY = 10 + (PointerInput.screenHeight - 20 - GraphicsContext.getImageHeight(MapResources.miniMap)) / 2;
      PointerInput.frameCounter = 0;
      Image image = paint();
      int level = GameState.getInstance().level;
      boolean[] seen = new boolean[3];
      for (int i = 0; i < MapData.nodes.size(); i++) {
        MapNode n = (MapNode) MapData.nodes.elementAt(i);
        // A node more than two levels below the player is grey, more than two above is red,
        // otherwise yellow: at level 5, level 2 is grey, 8 is red, and 3 to 7 are yellow.
        int expected = n.level < level - 2 ? 0xAAAAAA : n.level > level + 2 ? 0xFF0000 : 0xFFFF00;
        int kind = expected == 0xAAAAAA ? 0 : expected == 0xFF0000 ? 1 : 2;
        seen[kind] |= pixel(image, originX + n.x / 12, originY + n.y / 12) == expected;
      }
      assertTrue("grey, red and yellow nodes", seen[0] && seen[1] && seen[2]);

      MapResources.selectNode(12);
      image = paint();
      assertEquals(2, MapData.markers.size());
      for (int i = 0; i < MapData.markers.size(); i++) {
        MapMarker m = (MapMarker) MapData.markers.elementAt(i);
        assertEquals(12, m.node);
        assertEquals(WHITE, pixel(image, originX + m.x / 12, originY + m.y / 12));
      }

      int playerX = originX + GameState.getInstance().x / 12;
      // the camera frame covers the player's lower half
      int playerY = originY + GameState.getInstance().y / 12 - 1;
      assertEquals(WHITE, pixel(image, playerX, playerY));
      // The player blinks: frame 0 draws it white and frame 6 draws it blue.
      PointerInput.frameCounter = 6;
      assertEquals(0x0000FF, pixel(paint(), playerX, playerY));
    } finally {
      key(FIRE);
    }
    frames(80);
    assertEquals(CURSOR, pixel(paint(), screenX(NODE8_X) - 6, screenY(NODE8_Y)));
  }

  @Test
  public void wideTouchScreenHasTheSoftKeysAtMapScreensPlaces() {
    assertTrue(PointerInput.touchScreen);
    int width = PointerInput.screenWidth;
    // The width is changed without calling sizeChanged, so centerX keeps its old value.
    PointerInput.screenWidth = 320;
    try {
      frames(1);
      // MapScreen puts the right key at 248, 72 from the edge, where BaseScreen would use 320 - 56
      // = 264; the tap at 252 lies inside 248 to 303.
      assertEquals(248, MapScreen.getInstance().rightButton.x);
      // inside the right soft key at MapScreen's place, left of its default place
      tap(252, PointerInput.screenHeight - 20);
      assertSame(MapData.getInstance(), BaseScreen.current);
    } finally {
      PointerInput.screenWidth = width;
    }
  }

  @Test
  public void closeShowsTheGameScreenWhoseActionButtonOpensTheMap() {
    key(SOFT_RIGHT);
    assertSame(MapData.getInstance(), BaseScreen.current);
    assertSame(MapData.getInstance().actionButton, BaseScreen.middleButton);
    assertNull(MapResources.miniMap);
    assertNotNull(UiElements.menuFont.font);

    // FIRE is the middle soft key, here MapData's action button, whose CMD_OPEN_MAP reopens
    // MapScreen, which again loads the minimap and releases menuFont.
    key(FIRE);
    assertSame(MapScreen.getInstance(), BaseScreen.current);
    assertNotNull(MapResources.miniMap);
    assertNull(UiElements.menuFont.font);
  }

  @Test
  public void stringTableLoadsAndConcatJoins() {
    assertEquals("", StringTable.markerHint);
    assertEquals("ab", StringTable.concat("a", "b"));
  }
}
