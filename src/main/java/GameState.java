/*
 * Lazily created shared player record, filled from the data file's player line; MapData also
 * builds separate, unshared instances for map characters.
 */
import java.util.Vector;

// The player; other characters of the game are of this type too
public final class GameState {
  private static GameState instance;

  public int x;
  public int y;
  public int level;
  public int counter;
  public int mode;
  // MapEdge of each node the player has entered
  public Vector visitedNodes = new Vector();

  public static GameState getInstance() {
    if (instance == null) {
      instance = new GameState();
    }
    return instance;
  }
}
