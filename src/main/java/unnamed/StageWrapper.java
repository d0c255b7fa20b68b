package unnamed;

/**
 * A Brain that wraps another Brain. Actor, control and action are set on both the wrapper and the
 * delegate, while finish and isComplete are answered by the delegate alone. Subclasses add steps
 * around the delegate while both share one control.
 */
public abstract class StageWrapper extends Brain {
	private Brain delegate;
	
	public StageWrapper(Brain world) {
		// The delegate must be assigned before setControl, because the overridden setControl
		// forwards to it.
		delegate = world;
		setControl(delegate.getControl());
	}
	
	public final Brain getDelegate() {
		return delegate;
	}
	
	@Override
	public final void setActor(ActorBase actor) {
		super.setActor(actor);
		delegate.setActor(actor);
	}
	
	@Override
	public final void setControl(IndexCounter control) {
		super.setControl(control);
		delegate.setControl(control);
	}

	@Override
	public final void setAction(Controller action) {
		super.setAction(action);
		delegate.setAction(action);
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
