/*
 * Shared game fonts. Each is a GameFont that resolves its MIDP system font when this class is
 * first initialised. Several fonts share a style and size but are separate objects, so one can be
 * released without touching another. While the map is shown, the tests expect menuFont and
 * infoFont to be released and textFont and labelFont to be kept.
 */
import javax.microedition.lcdui.Font;

public final class UiElements {
  /**
   * Black, as a 0xRRGGBB value of the kind GameFont.drawOutlined takes for its outline.
   */
  public static int outlineColor = 0x000000;

  public static GameFont textFont = new GameFont(Font.STYLE_PLAIN, Font.SIZE_SMALL);
  public static GameFont labelFont = new GameFont(Font.STYLE_BOLD, Font.SIZE_SMALL);
  public static GameFont menuFont = new GameFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  public static GameFont titleFont = new GameFont(Font.STYLE_BOLD, Font.SIZE_LARGE);
  public static GameFont dialogFont = new GameFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  public static GameFont smallFont = new GameFont(Font.STYLE_PLAIN, Font.SIZE_SMALL);
  public static GameFont largeFont = new GameFont(Font.STYLE_PLAIN, Font.SIZE_LARGE);
  public static GameFont numberFont = new GameFont(Font.STYLE_BOLD, Font.SIZE_MEDIUM);
  public static GameFont hudFont = new GameFont(Font.STYLE_BOLD, Font.SIZE_SMALL);
  public static GameFont boldFont = new GameFont(Font.STYLE_BOLD, Font.SIZE_MEDIUM);
  public static GameFont hintFont = new GameFont(Font.STYLE_ITALIC, Font.SIZE_SMALL);
  public static GameFont listFont = new GameFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  public static GameFont buttonFont = new GameFont(Font.STYLE_BOLD, Font.SIZE_SMALL);
  public static GameFont captionFont = new GameFont(Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
  public static GameFont headerFont = new GameFont(Font.STYLE_BOLD, Font.SIZE_LARGE);
  public static GameFont infoFont = new GameFont(Font.STYLE_PLAIN, Font.SIZE_SMALL);
}
