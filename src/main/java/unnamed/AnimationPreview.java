package unnamed;

import game.main.GameContext;

public final class AnimationPreview extends Panel {
	private Animation player;
	private Countdown timer = new Countdown();
	private short[] bounds = new short[4];
	
	@Override
	public final void onEnter() {
		timer.start(10);
		getBody().getAnimation().setPlaying(true);
		
		player = new Animation(getBody().getAnimation().getData());
		player.setModel(getBody().getAnimation().getModel());
		player.setAction(1);
		player.setPlaying(true);
		
		updateTarget();
	}
	
	@Override
	public final void onExit() {}
	
	private void updateTarget() {
		short[] rect = getBody().getAnimation().getFrameRect(0, 0, getBody().getPosition().getX(), 
				getBody().getPosition().getY());
		Point pos = Point.TEMP;
		
		pos.setX(0);
		pos.setY(getBody().getLane());
		pos = GameContext.getInstance().getLevel().project(pos);
		
		if (rect != null) {
			rect[2] -= GameContext.getInstance().getLevel().getMargin();
			bounds[0] = rect[0];
			bounds[1] = rect[1];
			bounds[3] = rect[3];
			bounds[2] = (short) Math.min(bounds[2] + 30, rect[2]);
			
			short[] frame = player.getFrameRect(0, 0, 0, 0);
			getView().setArea(bounds[0], pos.getY(),	bounds[0] + bounds[2] + frame[2], 
					pos.getY() + GameContext.getInstance().getLevel().getLaneHeight());
		}
	}

	@Override
	public final void onUpdate() {
		if (getInput().isCancelled()) {
			getContainer().remove();
		} else {
			updateTarget();
			player.tick();
			if (timer.isDone()) {
				getContainer().remove();
			} else {
				timer.advance(1);
			}
		}
	}

	@Override
	public final void onDraw(GameGraphics g, int offsetX, int offsetY) {
		g.setClip(bounds[0] - GameContext.getInstance().getCamera().getX(), 
				bounds[1] - GameContext.getInstance().getCamera().getY(),
				bounds[2], bounds[3]);
		getBody().getAnimation().draw(g, getBody().getPosition().getX() + offsetX, 
				getBody().getPosition().getY() + offsetY);
		
		g.setClip(0, 0, 128, 149);		
		player.draw(g, getBody().getPosition().getX() + offsetX + bounds[2], 
				getBody().getPosition().getY() + offsetY);
	}
}
