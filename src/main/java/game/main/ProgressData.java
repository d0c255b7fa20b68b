/*
 * Singleton holding campaign progress: current stage index, how many stages are unlocked, whether
 * the newest one is active, and the finished and reward flags. Stages come in groups of six per
 * world, split into pairs of normal, bonus and boss levels. The state is stored in the
 * "towerdefense" record as volume byte, unlocked byte, active flag, reward flag and score int.
 * load and save must keep that field order.
 */
package game.main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import unnamed.Platform;
import unnamed.ScoreTable;
import unnamed.VolumeSettings;

public final class ProgressData {

	private static ProgressData	instance;

	private int					stageIndex				= 0;;
	private int					maxStages				= 18;
	private int					unlockedCount			= 1;
	private boolean				active					= true;

	private boolean				loaded;
	private boolean				rewardTaken;
	private boolean				finished;

	public static ProgressData getInstance() {
		if (instance == null) {
			instance = new ProgressData();
		}
		return instance;
	}

	public final void setStageIndex( int index ) {
		stageIndex = index;
	}

	public final int getStageIndex() {
		return stageIndex;
	}

	/**
	 * Levels 2 and 3 of each six are bonus stages; for index 9, 9 % 6 = 3 and 3 / 2 = 1.
	 */
	public final boolean isBonusStage() {
		return (stageIndex % 6) / 2 == 1;
	}

	/**
	 * Levels 4 and 5 of each six are boss stages; for index 10, 10 % 6 = 4 and 4 / 2 = 2.
	 */
	public final boolean isBossStage() {
		return (stageIndex % 6) / 2 == 2;
	}

	public final int getWorld() {
		return stageIndex / 6;
	}

	public final int getLevel() {
		return stageIndex % 6;
	}

	public final int getUnlockedCount() {
		return unlockedCount;
	}

	/**
	 * Only the newest unlocked stage can be deactivated; with unlockedCount 3 that is index 2.
	 */
	public final void lockCurrent() {
		if (unlockedCount - 1 == stageIndex) {
			active = false;
		}
	}

	/**
	 * Progress moves only when the newest unlocked stage is cleared, and clearing it at the
	 * 18-stage limit sets finished instead.
	 */
	public final void advance() {
		if (stageIndex != unlockedCount - 1) {
			return;
		}
		if (unlockedCount < maxStages) {
			unlockedCount++;
			active = true;
		}
		else {
			finished = true;
		}
	}

	public final boolean isUnlocked( int index ) {
		if (unlockedCount > index) {
			return true;
		}
		return false;
	}

	/**
	 * Playable means the newest unlocked stage while it is active; unlockedCount 4 makes only
	 * index 3 playable.
	 */
	public final boolean isPlayableAt( int index ) {
		if (active && unlockedCount > 0 && unlockedCount == index + 1) {
			return true;
		}
		return false;
	}

	public final boolean isLoaded() {
		return loaded;
	}

	/**
	 * Returns true once after the campaign is finished, and false on every later call because
	 * rewardTaken is set.
	 */
	public final boolean claimReward() {
		if (!finished) {
			return false;
		}
		if (rewardTaken) {
			return false;
		}
		rewardTaken = true;
		return true;
	}

	/**
	 * Also zeroes the shared score, and clears loaded so that isLoaded reports whether a record
	 * was read or written since.
	 */
	public final void reset() {
		unlockedCount = 1;
		active = true;
		ScoreTable.resetScore();
		loaded = false;
		rewardTaken = false;
		finished = false;
	}

	public final void load() {
		byte[] record = Platform.readRecord( "towerdefense" );
		// A missing or empty record leaves the reset defaults in place.
		if (record == null || record.length == 0) {
			return;
		}

		try {
			// Loaded is set before parsing, so a truncated record still counts as loaded, and
			// fields read before the failure keep their new values.
			loaded = true;
			ByteArrayInputStream bis = new ByteArrayInputStream( record );
			DataInputStream dis = new DataInputStream( bis );

			VolumeSettings.getInstance().setVolumeLevel( dis.readByte() );
			unlockedCount = dis.readByte();
			active = dis.readBoolean();
			rewardTaken = dis.readBoolean();
			ScoreTable.setScore( dis.readInt() );

			dis.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public final void save() {
		try {

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream( bos );

			// Must match the read order in load; stageIndex and finished are not stored, so
			// finished is set again only by advance.
			dos.writeByte( VolumeSettings.getInstance().getVolumeLevel() );
			dos.writeByte( unlockedCount );
			dos.writeBoolean( active );
			dos.writeBoolean( rewardTaken );
			dos.writeInt( ScoreTable.getScore() );

			Platform.writeRecord( "towerdefense", bos.toByteArray() );
			dos.close();
			loaded = true;

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

}
