/*
 * Exposes the Board a scene owns, and scenes pass themselves to Board.setProvider.
 */
package unnamed;

public interface StageProvider {
	public Board getStage();
}
