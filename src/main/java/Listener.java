/**
 * Receives a soft key's id and data when that key is pressed.
 */
public interface Listener {
  void handleEvent(int eventId, Object eventData);
}
