/*
 * Wraps an image decoded from a stream. The stream is closed whether decoding works or not, and
 * null comes back for a null stream or any failure.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

// An image read from a resource stream.
public final class Sprite {

	Image	image;

	public static Sprite create( InputStream in ) {
		if (in == null) {
			return null;
		}
		Sprite sprite = new Sprite();
		try {
			sprite.image = Image.createImage( in );
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				in.close();
			} catch (Exception ignored) {
			}
			return null;
		}
		return sprite;
	}

	public final int getWidth() {
		return image.getWidth();
	}

	public final int getHeight() {
		return image.getHeight();
	}

}
