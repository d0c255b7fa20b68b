/*
 * Holds the saved score and maps screen values to rewards. Each table row is a threshold and a
 * reward, and a lookup returns the reward of the last row whose threshold is not above the value.
 */
package unnamed;

import game.main.GameScreen;

public final class ScoreTable {

	private static final int[][]	worldRewards	= {
													{ 0, 10 },
													{ 1, 7 },
													{ 4, 3 },
													{ 8, 0 } };

	private static final int[][]	levelRewards	= {
													{ 0, 15 },
													{ 9, 10 },
													{ 16, 5 },
													{ 21, 0 } };

	private static int				score			= 10000;

	public static int getScore() {
		return score;
	}

	public static void setScore( int score ) {
		ScoreTable.score = score;
	}

	public static int getCoins() {
		return GameScreen.getInstance().getCoins() / 10;
	}

	/**
	 * Score 5 stops at threshold 8 and returns the previous row's 3, and a score of 8 or more
	 * returns 0. The score must not be negative, since that would index row −1.
	 */
	public static int getWorldReward() {
		for (int i = 0; i < worldRewards.length; i++) {
			if (worldRewards[i][0] > GameScreen.getInstance().getScore()) {
				return worldRewards[i - 1][1];
			}
		}
		return 0;
	}

	/**
	 * Ticks 12 stops at threshold 16 and returns 10, and ticks of 21 or more return 0.
	 */
	public static int getLevelReward() {
		for (int i = 0; i < levelRewards.length; i++) {
			if (levelRewards[i][0] > GameScreen.getInstance().getTicks()) {
				return levelRewards[i - 1][1];
			}
		}
		return 0;
	}

	public static void resetScore() {
		score = 0;
	}

}
