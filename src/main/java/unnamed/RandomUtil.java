/*
 * Static helpers: a random source seeded with the clock and a 0..100 clamp.
 */
package unnamed;

import java.util.Random;

public final class RandomUtil {

	private static final Random	random	= new Random( System.currentTimeMillis() );

	/**
	 * The remainder keeps nextInt's sign and abs folds it into 0..range−1; range must not be zero.
	 */
	public static int nextInt( int range ) {
		return Math.abs( random.nextInt() % range );
	}

	public static int clampPercent( int value, int min, int max ) {
		if (value < 0) {
			value = 0;
		}
		if (value > 100) {
			value = 100;
		}
		return value;
	}

}
