/*
 * Anything that owns ActorStats; StageContext uses it as the owner and hit source.
 */
package unnamed;

public interface WorldHolder {

	public ActorStats getStats();

}
