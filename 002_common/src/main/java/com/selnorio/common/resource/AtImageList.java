/*
 * Loads the icons the UI uses from fixed classpath locations and exposes them as public final
 * fields of one shared instance, IMAGE_LIST. That static field is created when the class is first
 * used, which runs every instance field initializer in declaration order. Each ImageIcon built
 * from a URL waits until its image is loaded, so the first access pays for all the files at once.
 * getResource returns null for a missing file, and the ImageIcon URL constructor then throws
 * NullPointerException. So one absent icon fails class initialization and leaves every icon
 * unavailable. The paths begin with a slash, so they resolve from the classpath root whatever the
 * runtime class's package.
 */
package com.selnorio.common.resource;

import java.io.Serializable;

import javax.swing.ImageIcon;

/**
 * Application Image List.
 */
public class AtImageList implements Serializable{
    
    /**
     * Static but not final, so other code may replace the shared instance. Each extra instance
     * reloads every image. Deserializing an instance restores the icons from the stream without
     * running these initializers.
     */
    static public AtImageList IMAGE_LIST = new AtImageList();
    
    /**
     * The _16 suffix used on later fields is only part of the name; nothing here checks image
     * dimensions.
     */
    final public ImageIcon PLUS = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/plus.gif"));
    final public ImageIcon MINUS = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/minus.gif"));
    
    /**
     * Each editing icon is a separate ImageIcon read from its own file. Renaming a file under the
     * icon folder without updating its path here breaks initialization of the whole class.
     */
    final public ImageIcon CUT_16 = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/cut.gif"));
    final public ImageIcon COPY_16 = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/copy.gif"));
    final public ImageIcon NEW_16 = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/new.gif"));
    final public ImageIcon OPEN_16 = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/open.gif"));
    final public ImageIcon SAVE_16 = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/save.gif"));
    final public ImageIcon SAVE_AS_16 = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/saveas.gif"));
    final public ImageIcon CLOSE_16 = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/close.gif"));
    final public ImageIcon BOLD_16 = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/bold.gif"));
    final public ImageIcon ITALIC_16 = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/italic.gif"));
    final public ImageIcon UNDERLINE_16 = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/underline.gif"));
    final public ImageIcon PASTE_16 = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/paste.gif"));
    final public ImageIcon SELECT_ALL_16 = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/selectall.gif"));
    final public ImageIcon LEFT_ARROW_16 = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/left_arrow_16.gif"));
    final public ImageIcon RIGHT_ARROW_16 = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/right_arrow_16.gif"));
    final public ImageIcon LEFT_DOUBLE_ARROW_16 = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/left_double_arrow_16.gif"));
    final public ImageIcon RIGHT_DOUBLE_ARROW_16 = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/right_double_arrow_16.gif"));
    final public ImageIcon ARROW_DOWN_16 = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/arrow_down_16.gif"));
    final public ImageIcon ARROW_UP_16 = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/arrow_up_16.gif"));
    
    final public ImageIcon ZOOMIN = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/zoomin.gif"));
    final public ImageIcon ZOOMOUT = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/zoomout.gif"));
    final public ImageIcon FULLSCREEN = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/fullscreen.gif"));
    /**
     * Points at the very same ImageIcon object as FULLSCREEN instead of loading a copy. It must
     * stay below FULLSCREEN, since a plain-name forward reference to a later field does not
     * compile.
     */
    final public ImageIcon PREVIEW = FULLSCREEN;
    final public ImageIcon PAGE_LOCATION = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/page_location.gif"));

    final public ImageIcon NEXT = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/next.gif"));
    final public ImageIcon PREVIOUS = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/previous.gif"));
    final public ImageIcon GO = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/go.gif"));

    final public ImageIcon PRINT = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/print.gif"));
    final public ImageIcon PRINT_PREVIEW = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/print_preview.gif"));

    /**
     * PDF_BIG_ICON and PDF read the same pdf.gif but are two separate ImageIcon objects: the file
     * is loaded twice and the two fields are not the same reference.
     */
    final public ImageIcon PDF_BIG_ICON = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/pdf.gif"));
    final public ImageIcon PDF = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/pdf.gif"));
    /**
     * The field names and the file names differ here (icon.gif, component.gif); the path alone
     * decides which image is shown.
     */
    final public ImageIcon INSERT_ICON = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/icon.gif"));
    final public ImageIcon INSERT_FORM = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/component.gif"));
    final public ImageIcon CALENDAR = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/calendar.gif"));
    /**
     * The only PNG in the list; the same ImageIcon URL constructor reads it like the GIF files.
     */
    final public ImageIcon HELP = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/help.png"));

    final public ImageIcon CLOSE_X = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/close_x.gif"));
    
    final public ImageIcon LANDSCAPE=new ImageIcon(getClass().getResource("/com/selnorio/common/icon/landscape.gif"));
    final public ImageIcon PORTRAIT=new ImageIcon(getClass().getResource("/com/selnorio/common/icon/portrait.gif"));

    final public ImageIcon THUMBNAILS = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/thumbnails.gif"));
    
    final public ImageIcon SPLITPANE_ARROW_UP = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/splitpane_arrow_up.gif"));
    final public ImageIcon SPLITPANE_ARROW_DOWN = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/splitpane_arrow_down.gif"));
    final public ImageIcon SPLITPANE_ARROW_LEFT = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/splitpane_arrow_left.gif"));
    final public ImageIcon SPLITPANE_ARROW_RIGHT = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/splitpane_arrow_right.gif"));

    final public ImageIcon FONT_COLOR = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/font_color.gif"));

    /**
     * Kept as the raw URL from getResource, typed as Object and not wrapped in ImageIcon. A
     * missing file therefore leaves null here instead of stopping initialization. Users must cast
     * it to URL and check for null. Its path lies outside the common icon folder.
     */
    final public Object PUBLIC_KEY = getClass().getResource("/com/selnorio/resource/public.key");

    final public ImageIcon PNG = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/png.gif"));
    final public ImageIcon JPEG = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/jpeg.gif"));
    final public ImageIcon TIFF = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/tiff.gif"));

    final public ImageIcon WATERMARK = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/watermark.gif"));

    /**
     * Loads fullscreen.gif again, so FULL_SCREEN and FULLSCREEN show the same picture but are
     * distinct objects; only PREVIEW is the same reference as FULLSCREEN.
     */
    final public ImageIcon FULL_SCREEN = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/fullscreen.gif"));
    final public ImageIcon HUNDREAD_PERCENT = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/hundread_percent.gif"));

    final public ImageIcon GO_LIGHT_GREEN = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/go_light_green.gif"));

    final public ImageIcon BALL_GREEN = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/ball_green.gif"));
    final public ImageIcon BALL_RED = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/ball_red.gif"));
    final public ImageIcon BALL_YELLOW = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/ball_yellow.gif"));

    final public ImageIcon ERROR_STATUS = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/error_status.gif"));

    final public ImageIcon WEB_LOADING = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/web_service.gif"));
    
    final public ImageIcon FIT_TO_WIDTH = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/fit_to_width.gif"));
    final public ImageIcon FIT_TO_HEIGHT = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/fit_to_height.gif"));
    final public ImageIcon FIT_TO_PAGE = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/fit_to_page.gif"));

    /**
     * From here the fields mix public final and final public; Java treats both orders alike.
     */
    public final ImageIcon SELNORIO_ICON_SMALL = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/selnorio.gif"));

    public final ImageIcon BYTE_LOADING = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/bytedata.gif"));

    public final ImageIcon ROTATE_CLOCKWISE=new ImageIcon(getClass().getResource("/com/selnorio/common/icon/rotate_clockwise.gif"));
    public final ImageIcon ROTATE_ANTICLOCKWISE=new ImageIcon(getClass().getResource("/com/selnorio/common/icon/rotate_anticlockwise.gif"));

    /**
     * EDIT_ICON reads txt.gif and LIST_ICON reads list.gif; as elsewhere, a field name need not
     * match its file.
     */
    public final ImageIcon EDIT_ICON = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/txt.gif"));
    public final ImageIcon LIST_ICON = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/list.gif"));

    /**
     * Both hand images are loaded up front, so code that switches between them at run time does no
     * further file access.
     */
    final public ImageIcon HAND_CLOSED_ICON = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/hand_closed.gif"));
    final public ImageIcon HAND_OPEN_ICON = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/hand_open.gif"));


    public final ImageIcon PDF_PAGE_ICON = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/pdfpage.gif"));
    public final ImageIcon PDF_PAGES_ICON = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/pdfpages.gif"));

    /**
     * The justify, tab and bullet groups follow the same pattern. A new icon needs its file under
     * /com/selnorio/common/icon and one field here.
     */
    final public ImageIcon JUSTIFY_LEFT_16 = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/justify_left_16.gif"));
    final public ImageIcon JUSTIFY_CENTER_16 = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/justify_center_16.gif"));
    final public ImageIcon JUSTIFY_RIGHT_16 = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/justify_right_16.gif"));

    final public ImageIcon TAB_INCREASE_16 = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/tab_increase_16.gif"));
    final public ImageIcon TAB_DECREASE_16 = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/tab_decrease_16.gif"));

    final public ImageIcon BULLET_SQUARE_16 = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/bullet_square_16.gif"));
    final public ImageIcon BULLET_NUMBER_16 = new ImageIcon(getClass().getResource("/com/selnorio/common/icon/bullet_number_16.gif"));
    

}
