// A character shown on the map
public final class MapLink {
  /**
   * Each link has its own instance, never GameState.getInstance().
   */
  public GameState entity;

  public MapLink(GameState entity) {
    this.entity = entity;
  }
}
