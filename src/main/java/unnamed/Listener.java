package unnamed;

// Told by an EffectBase of each hit it takes.
public interface Listener {

	void onHit( WorldHolder source, int value );

}
