/*
 * Holds the map's nodes, characters and marks read from the data file, and is also the screen
 * shown while the map is closed. load runs once at startup: it appends to the static vectors and
 * fills MapResources and the player. updateMarkers keeps only the marks of
 * MapResources.targetNode. As a screen, it paints black behind the soft keys, and its action
 * button reopens MapScreen through handleEvent.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

// The game screen, shown when the map is closed, and the map's data
public final class MapData extends BaseScreen implements Listener {
  private static final int CMD_OPEN_MAP = 1;

  public static Vector nodes = new Vector();
  public static Vector links = new Vector();
  // the marks of the target node
  public static Vector markers = new Vector();
  // the marks of all nodes
  private static Vector marks = new Vector();

  private static MapData instance;

  public Rect actionButton;

  public static MapData getInstance() {
    if (instance == null) {
      instance = new MapData();
    }
    return instance;
  }

  public MapData() {
    // The action button calls back into this screen with CMD_OPEN_MAP.
    actionButton = new Rect(Text.get(""), this, CMD_OPEN_MAP, null);
  }

  public final void handleEvent(int eventId, Object eventData) {
    if (eventId == CMD_OPEN_MAP) {
      MapScreen.getInstance().activate();
    }
  }

  public final void paint(GraphicsContext g) {
    g.setColor(0);
    g.fillRect(0, 0, PointerInput.screenWidth, PointerInput.screenHeight);
    super.paint(g);
  }

  public static int getTargetNode() {
    return MapResources.targetNode;
  }

  public static void updateMarkers() {
    // The list is rebuilt from scratch on each call; with no target (-1), no mark matches unless
    // one was given node -1.
    markers.removeAllElements();
    for (int i = 0; i < marks.size(); i++) {
      MapMarker m = (MapMarker) marks.elementAt(i);
      if (m.node == MapResources.targetNode) {
        markers.addElement(m);
      }
    }
  }

  // Reads the game data, one item a line (see README)
  public static void load(InputStream in) throws IOException {
    Vector names = new Vector();
    StringBuffer line = new StringBuffer();
    int c;
    // Reads one char per byte; a newline or the end of the stream ends a line, so a last line
    // without a newline is still read, and trim drops any carriage return.
    do {
      c = in.read();
      if (c == '\n' || c == -1) {
        readItem(line.toString().trim(), names);
        line.setLength(0);
      } else {
        line.append((char) c);
      }
    } while (c != -1);
    in.close();
    // A nodeNames index follows the order of the name lines.
    MapResources.nodeNames = new String[names.size()];
    names.copyInto(MapResources.nodeNames);
  }

  private static void readItem(String line, Vector names) {
    int space = line.indexOf(' ');
    // An empty or one-word line has no space, so it returns before charAt can throw.
    if (space < 0 || line.charAt(0) == '#') {
      return;
    }
    String word = line.substring(0, space);
    String rest = line.substring(space + 1).trim();
    if (word.equals("name")) {
      names.addElement(rest);
      return;
    }
    // Numbers are parsed before the word is checked, so even a line with an unknown word must hold
    // valid integers.
    int[] v = readNumbers(rest);
    if (word.equals("player")) {
      GameState player = GameState.getInstance();
      player.x = v[0];
      player.y = v[1];
      player.level = v[2];
      MapResources.currentNode = v[3];
    } else if (word.equals("node")) {
      nodes.addElement(new MapNode(v[0], v[1], v[2]));
    } else if (word.equals("link")) {
      GameState entity = new GameState();
      entity.x = v[0];
      entity.y = v[1];
      links.addElement(new MapLink(entity));
    } else if (word.equals("region")) {
      MapResources.regions.addElement(new MapRegion(v[0], v[1], v[2], v[3]));
    } else if (word.equals("mark")) {
      marks.addElement(new MapMarker(v[0], v[1], v[2]));
    }
  }

  private static int[] readNumbers(String s) {
    // Reads up to four space-separated integers: runs of spaces are skipped and missing values
    // stay 0, e.g. "12  7" gives {12, 7, 0, 0}. A fifth number or a non-number throws a runtime
    // exception.
    int[] v = new int[4];
    int n = 0;
    int start = 0;
    for (int i = 0; i <= s.length(); i++) {
      if (i == s.length() || s.charAt(i) == ' ') {
        if (i > start) {
          v[n++] = Integer.parseInt(s.substring(start, i));
        }
        start = i + 1;
      }
    }
    return v;
  }
}
