/*
 * Lifecycle contract for a screen: init, per-frame update, rendering at an offset, and release.
 */
package unnamed;

public interface Screen {

	void init();

	void release();

	void update();

	void render( Painter painter, int x, int y );
	
}
