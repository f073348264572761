/*
 * Anchor constants that combine MIDP Graphics flags for centred, top-centred and left-middle
 * drawing.
 */
import javax.microedition.lcdui.Graphics;

// MIDP anchors
public final class Alignment {
  public static final int HCENTER_VCENTER = Graphics.HCENTER | Graphics.VCENTER;
  public static final int HCENTER_TOP = Graphics.HCENTER | Graphics.TOP;
  public static final int LEFT_VCENTER = Graphics.LEFT | Graphics.VCENTER;
}
