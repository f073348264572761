/*
 * MIDlet entry point. The first startApp loads the map data from a bundled resource, builds the
 * canvas and opens MapScreen. Every start, including a resume, then shows the canvas and starts
 * its frame loop, and pauseApp and destroyApp stop that loop.
 */
import java.io.IOException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public final class Game extends MIDlet {
  private static final String DATA_FILE = "/gamedata.txt";

  private static Game instance;
  PointerInput canvas;

  public Game() {
    instance = this;
  }

  public static Game getInstance() {
    return instance;
  }

  protected void startApp() throws MIDletStateChangeException {
    if (canvas == null) {
      try {
        // A read failure becomes a MIDletStateChangeException, so startApp fails instead of
        // showing the map.
        MapData.load(getClass().getResourceAsStream(DATA_FILE));
      } catch (IOException e) {
        throw new MIDletStateChangeException(e.toString());
      }
      canvas = new PointerInput();
      MapScreen.getInstance().activate();
    }
    Display.getDisplay(this).setCurrent(canvas);
    canvas.start();
  }

  protected void pauseApp() {
    canvas.stop();
  }

  protected void destroyApp(boolean unconditional) {
    if (canvas != null) {
      canvas.stop();
    }
  }

  // The player is now at the node
  public void enterNode(int node) {
    MapResources.currentNode = node;
    // A MapEdge is appended on every entry, so a node entered twice is listed twice.
    GameState.getInstance().visitedNodes.addElement(new MapEdge(node));
  }
}
