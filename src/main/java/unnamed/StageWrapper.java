package unnamed;

public abstract class StageWrapper extends Stage {
	private Stage delegate;
	
	public StageWrapper(Stage world) {
		delegate = world;
		setControl(delegate.getControl());
	}
	
	public final Stage getDelegate() {
		return delegate;
	}
	
	@Override
	public final void setActor(Actor actor) {
		super.setActor(actor);
		delegate.setActor(actor);
	}
	
	@Override
	public final void setControl(StageControl control) {
		super.setControl(control);
		delegate.setControl(control);
	}

	@Override
	public final void finish() {
		delegate.finish();
	}
	
	@Override
	public final boolean isComplete() {
		return delegate.isComplete();
	}
}
