/*
 * Wraps MIDP Graphics with a translation offset, a clip clamped to a fixed 128×149 area, three
 * cached fonts and anchor alignment. Every draw works out the anchor offsets first, then draws
 * with TOP|LEFT (20), so alignment follows this class's rules rather than the device's.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Painter {

	private static Font	smallFont;
	private static Font	mediumFont;
	private static Font	largeFont;

	private int			fontIndex;
	private Font		currentFont;
	/**
	 * Scratch results of computeAlign, shared by all painters; each draw reads them right after
	 * computing, so two painters drawing at the same time would mix offsets.
	 */
	private static int	alignOffsetX	= 0;
	private static int	alignOffsetY	= 0;

	private int			clipX;
	private int			clipY;
	private int			clipWidth;
	private int			clipHeight;

	private int			translateX;
	private int			translateY;

	private Graphics	graphics;
	private int			screenWidth;
	private int			screenHeight;

	private Painter() {
	}

	/**
	 * Must run before create, which copies mediumFont; the null check makes repeat calls do
	 * nothing. Sizes 8, 0 and 16 are MIDP small, medium and large.
	 */
	protected static final void loadFonts() {
		if (smallFont == null) {
			smallFont = Font.getFont( 0, 0, 8 );
			mediumFont = Font.getFont( 0, 0, 0 );
			largeFont = Font.getFont( 0, 0, 16 );
		}
	}

	/**
	 * The width and height parameters are not read; the screen and initial clip are fixed at 128
	 * by 149.
	 */
	protected static final Painter create( Graphics graphics, int width, int height ) {
		Painter instance = new Painter();
		instance.graphics = graphics;
		instance.screenWidth = 128;
		instance.screenHeight = 149;
		instance.clipX = 0;
		instance.clipY = 0;
		instance.clipWidth = 128;
		instance.clipHeight = 149;
		instance.currentFont = mediumFont;
		instance.translateX = 0;
		instance.translateY = 0;
		return instance;
	}

	/**
	 * dx and dy are not read; the current translation is folded into the clip origin and then
	 * zeroed, so clip (10,20) with translation (5,5) becomes clip (15,25).
	 */
	public final void moveClip( int dx, int dy ) {
		int oldX = translateX;
		int oldY = translateY;
		translateX = 0;
		translateY = 0;
		setClip( clipX + oldX, clipY + oldY, clipWidth, clipHeight );
	}

	/**
	 * The rectangle is offset by the translation and clamped to the screen, and right and bottom
	 * are kept no smaller than the origin so the size is never negative; x −10 with w 50 gives
	 * clipX 0 and width 40.
	 */
	public final void setClip( int x, int y, int w, int h ) {
		clipX = x + translateX;
		clipY = y + translateY;
		int right = clipX + w;
		int bottom = clipY + h;
		clipX = clipX < 0 ? 0 : clipX;
		clipY = clipY < 0 ? 0 : clipY;
		right = right > screenWidth ? screenWidth : right;
		bottom = bottom > screenHeight ? screenHeight : bottom;
		right = right < clipX ? clipX : right;
		bottom = bottom < clipY ? clipY : bottom;

		clipWidth = right - clipX;
		clipHeight = bottom - clipY;
		graphics.setClip( clipX, clipY, clipWidth, clipHeight );
	}

	public final void setColor( int color ) {
		graphics.setColor( color );
	}

	public final int getColor() {
		return graphics.getColor();
	}

	/**
	 * Packs the channels as 0xRRGGBB, and they are ORed without masking, so each must lie in
	 * 0..255.
	 */
	public final void setRgb( int red, int green, int blue ) {
		graphics.setColor( red << 16 | green << 8 | blue );
	}

	public final void drawRect( int x, int y, int width, int height ) {
		if (width < 0 || height < 0) {
			return;
		}
		graphics.drawRect( x + translateX, y + translateY, width, height );
	}

	public final void fillRect( int x, int y, int width, int height ) {
		graphics.fillRect( x + translateX, y + translateY, width, height );
	}

	private static final Font fontFor( int fontIndex ) {
		switch (fontIndex) {
			case 0 :
				return smallFont;
			case 1 :
				return mediumFont;
			case 2 :
				return largeFont;
			default:
				return null;
		}
	}

	/**
	 * An unknown index leaves currentFont null but keeps the previous fontIndex and Graphics font.
	 */
	public final void setFont( int fontIndex ) {
		currentFont = fontFor( fontIndex );
		if (currentFont != null) {
			this.fontIndex = fontIndex;
			graphics.setFont( currentFont );
		}
	}

	public final int getFontIndex() {
		return fontIndex;
	}

	/**
	 * Alignment uses the measured width and the fixed table height, not the font's own height.
	 */
	public final void drawString( String text, int x, int y, int anchor ) {
		int h;
		int w = stringWidth( fontIndex, text );
		computeAlign( w, h = getFontHeight( fontIndex ), anchor );
		graphics.drawString( text, x + alignOffsetX + translateX, y + alignOffsetY + translateY, 20 );
	}

	/**
	 * Every known index gives 17 whatever the font size, and an unknown one gives 0.
	 */
	public static final int getFontHeight( int fontIdx ) {
		switch (fontIdx) {
			case 0 :
				return 17;
			case 1 :
				return 17;
			case 2 :
				return 17;
			default:
				return 0;
		}
	}

	/**
	 * fontIdx must be 0, 1 or 2, since fontFor returns null otherwise.
	 */
	public static final int stringWidth( int fontIdx, String text ) {
		return fontFor( fontIdx ).stringWidth( text );
	}

	public final void drawImage( Sprite image, int x, int y, int anchor ) {
		computeAlign( image.getWidth(), image.getHeight(), anchor );
		graphics.drawImage( image.image, x + alignOffsetX + translateX, y + alignOffsetY + translateY, 20 );
	}

	public final void drawRegion( Sprite image, int x_src, int y_src, int width, int height, int transform, int x, int y, int anchor ) {
		// MIDP transforms 4 to 7 swap the axes, so the drawn box is height by width and alignment
		// uses the swapped sizes.
		if (transform <= 3) {
			computeAlign( width, height, anchor );
		}
		else {
			computeAlign( height, width, anchor );
		}
		graphics.drawRegion( image.image, x_src, y_src, width, height, transform, x + alignOffsetX + translateX, y + alignOffsetY + translateY, 20 );
	}

	/**
	 * Horizontal center takes precedence over right, and vertical center over bottom; anchor 3 on
	 * a 20×10 box gives offsets −10 and −5. Left or top gives zero.
	 */
	private static void computeAlign( int w, int h, int align ) {
		alignOffsetX = 0;
		alignOffsetY = 0;
		if ((align & 0x1) != 0) {
			alignOffsetX -= w >> 1;
		}
		else if ((align & 0x8) != 0) {
			alignOffsetX -= w;
		}
		if ((align & 0x2) != 0) {
			alignOffsetY -= h >> 1;
		}
		else if ((align & 0x20) != 0) {
			alignOffsetY -= h;
		}
	}

}
