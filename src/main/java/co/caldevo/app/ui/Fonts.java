/*
 * Holds the asset paths of the typefaces used on the watch face; the private constructor blocks
 * instantiation.
 */
package co.caldevo.app.ui;

public final class Fonts {
    public static final String GOTHAM_BOLD = "fonts/gotham_bold.ttf";
    public static final String GOTHAM_BLACK = "fonts/gotham_black.ttf";
    public static final String TIMES_ITALIC = "fonts/times_italic.ttf";

    private Fonts(){}
}
