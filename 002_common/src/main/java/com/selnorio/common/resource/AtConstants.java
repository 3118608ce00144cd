/*
 * Gathers shared numeric codes, colors, fonts, algorithm names and unit factors as static final
 * fields, with no methods of its own. The UIManager and SystemColor values are read once, when the
 * class first loads, so they follow whatever look and feel is installed then. A UIManager value is
 * null if the look and feel has no such key. Loading this class also loads the AtCommonResource
 * bundle, because ZERO is read from it.
 */
package com.selnorio.common.resource;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.UIManager;

/**
 * Application Constants.
 */
public class AtConstants {

  static public final int ERROR_NONE = 1;
  static public final int ENCRYPTION_ERROR = 2;
  static public final int LICENSE_ERROR = 3;
  static public final int IO_ERROR = 4;
  static public final int API_ERROR = 5;

  public static final int WINDOWS = 0;
  public static final int UNIX = 1;
  public static final int LINUX = 2;
  public static final int MAC = 3;

  public static final Color MS_BLUE_FG = Color.decode("#6699FF");

  /**
   * darker() multiplies each RGB part by 0.7 and truncates, keeping the alpha, so (0, 51, 204,
   * 225) becomes about (0, 35, 142, 225).
   */
  public static final Color GENERAL_HEADER_COLOR = new Color(0, 51, 204, 225).darker();
  public static final Color GENERAL_HEADER_FG1 = Color.decode("#3366cc");

  //Table Selection
  public static final Color SELECTION_BACKGROUND = new Color(153, 153, 255);
  public static final Color SELECTION_FOREGROUND = UIManager.getColor("Table.selectionForeground");
  public static final Color GRID_COLOR = UIManager.getColor("Table.gridColor");
  public static final Color DEFAULT_BACKGROUND = UIManager.getColor("Table.background");
  public static final Color DEFAULT_FOREGROUND = UIManager.getColor("Table.foreground");
  public static final Font DEFAULT_FONT = UIManager.getFont("Table.font");

  public static final Color FOCUS_BORDER = SystemColor.YELLOW.darker();
  /**
   * Keeps the RGB of the system shadow color but sets alpha to 150, so the color is partly
   * see-through.
   */
  public static final Color BUTTON_FOCUS_BG = new Color(SystemColor.controlShadow.getRed(),
      SystemColor.controlShadow.getGreen(),
      SystemColor.controlShadow.getBlue(), 150);
  /**
   * Depends on BUTTON_FOCUS_BG being set first; static fields initialize top to bottom, so moving
   * this line above it would call darker() on null.
   */
  public static final Color BUTTON_PRESS_BG = AtConstants.BUTTON_FOCUS_BG.darker();
  public static final Color BUTTON_FOCUS_BORDER = SystemColor.blue.darker().darker();


  static public final String LICENSE_DATA = "LICENSE_DATA";
  static public final int LICENSE_VALID = 1;
  static public final int LICENSE_EXPIRED = 3;
  static public final int LICENSE_CORRUPTRD = 4;

  static public final int OPEN = 1;
  static public final int SAVE = 2;

  /**
   * A missing ZERO key makes getText throw while the class initializes, so none of these constants
   * would be usable.
   */
  static public final String ZERO = com.selnorio.common.resource.AtCommonResource.MESSAGE_RESOURCE.getText("ZERO");

  public static final String KEY_PAIR_ALGORITHM = "DSA";

  public static final String SIGNATURE_ALGORITHM = "SHA1withDSA";

  public static final String RANDOM_NUMBER_GEN_ALGORITHM = "SHA1PRNG";

  public static final Color TITLE_COLOR = SystemColor.blue.darker();
  public static final Font TITLE_FONT = new Font("Arial", Font.BOLD, 11);

  public static final double CM_PER_INCH=2.54;
  public static final double MM_PER_INCH=25.4;
  public static final double PIXEL_PER_INCH=72; //72 dpi
  /**
   * These are literals, not expressions, and each equals a ratio of the three factors above, for
   * example 72 / 25.4 ≈ 2.8346 pixels per mm and 2.54 / 72 ≈ 0.03528 cm per pixel. Edit them
   * together.
   */
  public static final double PIXEL_PER_MM=2.834645669291339;
  public static final double PIXEL_PER_CM=28.346456692913385;
  public static final double INCH_PER_PIXEL=0.013888888888888888;
  public static final double MM_PER_PIXEL=0.35277777777777775;
  public static final double CM_PER_PIXEL=0.035277777777777776;

  public static final int COMPRESSION_NONE = 1;
  public static final int COMPRESSION_PACKBITS = 2;
  public static final int COMPRESSION_GROUP3_1D = 3;
  public static final int COMPRESSION_GROUP3_2D = 4;
  public static final int COMPRESSION_GROUP4 = 5;
  public static final int COMPRESSION_LZW = 6;
  public static final int COMPRESSION_JPEG_TTN2 = 7;
  public static final int COMPRESSION_DEFLATE = 8;
}
