/**
 * A map node's position and level, read from a node line.
 */
public final class MapNode {
  public int x;
  public int y;
  public int level;

  public MapNode(int x, int y, int level) {
    this.x = x;
    this.y = y;
    this.level = level;
  }
}
