package unnamed;

/** The level's texts, and what the message box draws them with. */
public final class TextTable {
	// filled from the level's text lines
	public static String[] strings = new String[0];
	// The device's font is not here: a fixed character width, in whole units, stands in for it.
	public static int font = 6;
	public static int lineHeight = 12;
}
