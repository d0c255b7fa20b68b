package unnamed;

// A screen area standing for a key.
public final class Button {

	private int	x;
	private int	y;
	private int	width;
	private int	height;
	private int	key;

	public Button( int x, int y, int width, int height, int key ) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.key = key;
	}

}
