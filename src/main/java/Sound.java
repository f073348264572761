/*
 * Frees and re-acquires the media player's resources around the map. Both calls do nothing while
 * player is null, and a failed prefetch is ignored.
 */
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

// The game's sound, freed while the map is shown; no sound ships with the game, so there is no player
public final class Sound {
  private static Player player;

  public static void release() {
    if (player != null) {
      player.deallocate();
    }
  }

  public static void restore() {
    if (player != null) {
      try {
        player.prefetch();
      } catch (MediaException e) {
        // the game goes on without sound
      }
    }
  }
}
