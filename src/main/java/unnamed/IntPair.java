package unnamed;

/**
 * Mutable pair of ints, zero by default, used here for widths and heights.
 */
public final class IntPair {
	private int posX;
	private int posY;
	
	public IntPair() {}
	
	public IntPair(int x, int y) {
		posX = x;
		posY = y;
	}
	
	public final void setX(int x) {
		posX = x;
	}
	
	public final int getX() {
		return posX;
	}
	
	public final void setY(int y) {
		posY = y;
	}
	
	public final int getY() {
		return posY;
	}
}
