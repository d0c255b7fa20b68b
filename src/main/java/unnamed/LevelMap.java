package unnamed;

// The level grid: lanes (rows) of cells, their tile size and the pixel origin of the first cell.
public final class LevelMap {

	private IntPair		size;
	private IntPair		tileSize;
	private Point		start;
	private Marker[][]	cells;

	public final void setSize( IntPair size ) {
		this.size = size;
		cells = new Marker[size.getX()][size.getY()];
	}

	public final void setTileSize( IntPair tileSize ) {
		this.tileSize = tileSize;
	}

	public final void setStart( Point start ) {
		this.start = start;
	}

	public final void release() {
		cells = null;
	}

	public final int getWidthTiles() {
		return size.getX();
	}

	public final int getHeightTiles() {
		return size.getY();
	}

	public final int getTileWidth() {
		return tileSize.getX();
	}

	public final int getTileHeight() {
		return tileSize.getY();
	}

	public final int getOriginX() {
		return start.getPosX();
	}

	public final int getOriginY() {
		return start.getPosY();
	}

	public final void setCell( Point tile, Marker cell ) {
		cell.getPosition().copyFrom( tile );
		cell.setLocator( this );
		cells[tile.getPosX()][tile.getPosY()] = cell;
	}

	public final Marker getCellAt( Point tile ) {
		return cells[tile.getPosX()][tile.getPosY()];
	}

	public final int tileToPixelX( int x ) {
		return getOriginX() + x * getTileWidth();
	}

	public final int tileToPixelY( int y ) {
		return getOriginY() + y * getTileHeight();
	}

	// pixel position of a tile
	public final Point toWorld( Point tile ) {
		return new Point( tileToPixelX( tile.getPosX() ), tileToPixelY( tile.getPosY() ) );
	}

	public final int getPixelWidth() {
		return getWidthTiles() * getTileWidth();
	}

	public final int getMaxScrollX() {
		return getOriginX() + getPixelWidth();
	}

	public final int getMaxScrollY() {
		return getOriginY() + getHeightTiles() * getTileHeight();
	}

	// lane index of a pixel position
	public final int getLane( Point position ) {
		return (position.getPosY() - getOriginY()) / getTileHeight();
	}

	// where actors stand below the top of their lane
	public final int getOffsetY() {
		return getTileHeight() >> 1;
	}

	public final int getExtentX( int halfTiles ) {
		return halfTiles * getTileWidth() >> 1;
	}

	public final int getExtentY( int halfTiles ) {
		return halfTiles * getTileHeight() >> 1;
	}

	public final int getMargin() {
		return getTileWidth() >> 1;
	}

	// where a monster leaving to the right is gone
	public final int getExitX() {
		return getMaxScrollX() + getTileWidth() * 2;
	}

}
