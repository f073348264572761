// A mark of a node on the map
public final class MapMarker {
  /**
   * MapData.updateMarkers compares this with MapResources.targetNode.
   */
  public int node;
  public int x;
  public int y;

  public MapMarker(int node, int x, int y) {
    this.node = node;
    this.x = x;
    this.y = y;
  }
}
