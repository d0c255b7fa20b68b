package unnamed;

// The selection in a list shown as a grid of rows and columns.
public final class InventoryCursor {

	private int	count;
	private int	rows;
	private int	columns;
	private int	index;
	private int	offset;

	public final void setCount( int count ) {
		this.count = count;
	}

	public final int getCount() {
		return count;
	}

	public final void setRows( int rows ) {
		this.rows = rows;
	}

	public final int getRows() {
		return rows;
	}

	public final void setColumns( int columns ) {
		this.columns = columns;
	}

	public final int getColumns() {
		return columns;
	}

	public final int getIndex() {
		return index;
	}

	// first index shown
	public final int getOffset() {
		return offset;
	}

	public final void reset() {
		index = 0;
		offset = 0;
	}

	// moves the selection with the arrow keys and scrolls the rows to keep it shown
	public final void update() {
		int next = index;
		if (KeyState.isPressed( 260 )) {
			next -= columns;
		}
		else if (KeyState.isPressed( 16392 )) {
			next += columns;
		}
		else if (KeyState.isPressed( 1040 )) {
			next--;
		}
		else if (KeyState.isPressed( 4128 )) {
			next++;
		}
		if (next >= 0 && next < count) {
			index = next;
		}
		while (index < offset) {
			offset -= columns;
		}
		while (index >= offset + rows * columns) {
			offset += columns;
		}
	}

}
