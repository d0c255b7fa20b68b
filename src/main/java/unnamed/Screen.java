package unnamed;

public interface Screen {

	void onLeave();

	void onEnter();

	void onPause();

	void render( Painter painter, int x, int y );
	
}
