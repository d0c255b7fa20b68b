package unnamed;

// A counter from 0 up to a maximum.
public final class Timer {

	private int	value;
	private int	max;

	public final void start( int max ) {
		this.max = max;
		value = 0;
	}

	public final void setValue( int value ) {
		this.value = value;
	}

	public final int getValue() {
		return value;
	}

	public final void setMax( int max ) {
		this.max = max;
	}

	public final int getMax() {
		return max;
	}

	// fills the counter to its maximum
	public final void fill() {
		value = max;
	}

	public final void add( int n ) {
		// Keeps the value in 0..max, so a negative n counts down but never below 0.
		value = Math.max( 0, Math.min( value + n, max ) );
	}

	public final boolean isFull() {
		// With max 0 the timer is full at once; a value set above max also counts as full.
		return value >= max;
	}

	public final int getRemaining() {
		// Negative after setValue above max.
		return max - value;
	}

}
