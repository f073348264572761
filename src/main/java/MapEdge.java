// A node the player has entered
public final class MapEdge {
  /**
   * Index into MapResources.nodeNames, as passed to Game.enterNode.
   */
  public int nodeIndex;

  public MapEdge(int nodeIndex) {
    this.nodeIndex = nodeIndex;
  }
}
