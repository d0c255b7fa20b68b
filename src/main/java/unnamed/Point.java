/*
 * Mutable integer 2D position with copy and equality helpers.
 */
package unnamed;

public final class Point {

	/**
	 * ORIGIN is a shared mutable instance, so a setter call on it changes it for every user.
	 */
	public static Point	ORIGIN	= new Point();

	private int			posX;
	private int			posY;

	public Point() {
	}

	public Point( int posX, int posY ) {
		this.posX = posX;
		this.posY = posY;
	}

	public final void setPosX( int posX ) {
		this.posX = posX;
	}

	public final int getPosX() {
		return posX;
	}

	public final void setPosY( int posY ) {
		this.posY = posY;
	}

	public final int getPosY() {
		return posY;
	}

	public final void copyFrom( Point other ) {
		this.posX = other.posX;
		this.posY = other.posY;
	}

	/**
	 * Compares coordinates only, and a null argument throws NullPointerException.
	 */
	public final boolean sameAs( Point other ) {
		if (other.posX == this.posX && this.posY == other.posY) {
			return true;
		}
		return false;
	}

}
