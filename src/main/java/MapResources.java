/*
 * Shared map state: the minimap image, which is loaded and dropped with the map, the regions from
 * the data file, the player's current and target nodes, and the target's name.
 */
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class MapResources {
  public static Image miniMap;
  public static Vector regions = new Vector();
  // the node the player is at, and the player's target (-1 for none): indexes of nodeNames
  public static int currentNode;
  public static int targetNode = -1;
  public static String[] nodeNames = new String[0];
  public static String markerLabel = "";

  public static void loadMap() {
    // loadImage never returns null, so miniMap is set even when the picture is missing.
    miniMap = PointerInput.loadImage(Text.get(""));
  }

  public static void unloadMap() {
    miniMap = null;
  }

  public static void selectNode(int node) {
    targetNode = node;
    // A node index past the end of nodeNames throws.
    markerLabel = node < 0 ? "" : nodeNames[node];
  }
}
