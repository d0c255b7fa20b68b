package unnamed;

public final class MenuScene extends Actor2 implements EventSource, Listener {

	public MenuScene() {
		getEvents().setListener( this );
		getTouch().setListener( this );
	}

	protected final void onInit() {
		super.onInit();
	}

	public final void onUpdate() {}

	public final void onEvent( WorldHolder source, int type ) {
		getTouch().getCounter().add( -type );
		if (source instanceof ResultScene) {
			getNavigator().goNext();
		}
		else if (source instanceof TargetScene) {
			getDirector().openScene( getNextScene() );
		}
	}

}
