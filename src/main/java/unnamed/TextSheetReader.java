/*
 * Turns a sheet's layer names into display lines: each text is split at its newlines, and each
 * part is wrapped to a pixel width measured with font 0.
 */
package unnamed;

import java.util.Vector;

// Reads the texts of a SpriteSheet wrapped into lines that fit a width.
public final class TextSheetReader {

	public static String[] readLines( SpriteSheet sheet, int group, int index, int width ) {
		Vector lines = new Vector();
		String text = sheet.getLayerName( group, index );
		if (text != null) {
			int start = 0;
			// Using <= keeps a last empty part, so "ab\n" gives the lines "ab" and "". A null text
			// gives no lines.
			while (start <= text.length()) {
				int end = text.indexOf( '\n', start );
				if (end < 0) {
					end = text.length();
				}
				wrap( text.substring( start, end ), width, lines );
				start = end + 1;
			}
		}
		String[] result = new String[lines.size()];
		lines.copyInto( result );
		return result;
	}

	public static String[][] readPages( SpriteSheet sheet, int group, int width ) {
		String[][] pages = new String[sheet.getLayerNameCount( group )][];
		for (int i = 0; i < pages.length; i++) {
			pages[i] = readLines( sheet, group, i, width );
		}
		return pages;
	}

	/**
	 * Raises value to power by repeated multiplication: scaleValue(10, 3) is 1000, and a power of
	 * 0 or less gives 1.
	 */
	public static int scaleValue( int value, int power ) {
		int result = 1;
		for (int i = 0; i < power; i++) {
			result *= value;
		}
		return result;
	}

	// breaks one paragraph at the spaces, a word wider than the width at any character
	private static void wrap( String text, int width, Vector lines ) {
		while (Painter.stringWidth( 0, text ) > width) {
			int cut = text.length() - 1;
			// Finds the longest prefix that fits, but never cuts below one character, so each pass
			// shortens the text.
			while (cut > 1 && Painter.stringWidth( 0, text.substring( 0, cut ) ) > width) {
				cut--;
			}
			int space = text.lastIndexOf( ' ', cut );
			if (space > 0) {
				cut = space;
			}
			lines.addElement( text.substring( 0, cut ) );
			text = text.substring( space > 0 ? cut + 1 : cut );
		}
		lines.addElement( text );
	}

}
