/*
 * Holds the Prefs key for the reader's chosen font size.
 */
package framework.home;

public class Constants {
    public static final String FONT_SIZE = "font_size";
}
