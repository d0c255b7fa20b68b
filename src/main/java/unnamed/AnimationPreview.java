/*
 * A timed effect attached to a parent that reveals its animation left to right. On each update it
 * widens a clip rectangle taken from the animation's pixel bounds and asks the parent to attack
 * everything from that rectangle's left edge to its current right edge plus one frame of a second
 * cursor. That cursor loops action 1 and is drawn at the moving edge. onStart must run before
 * onUpdate or onDraw, because it creates the cursor and fills the bounds. The entity is removed
 * once the parent is disposed or the timer fills.
 */
package unnamed;

import game.main.GameScreen;

public final class AnimationPreview extends Building {
	private Cursor player;
	private Timer timer = new Timer();
	/**
	 * Clip rectangle as x, y, width, height; the width starts at 0 and only grows through
	 * updateTarget.
	 */
	private short[] bounds = new short[4];
	
	@Override
	public final void onStart() {
		timer.start(10);
		getStats().getAnimation().setLooping(true);
		
		player = new Cursor(getStats().getAnimation().getSheet());
		player.setModel(getStats().getAnimation().getModel());
		player.setAction(1);
		player.setLooping(true);
		
		updateTarget();
	}
	
	@Override
	public final void onExit() {}
	
	private void updateTarget() {
		short[] rect = getStats().getAnimation().getPixels(0, 0, getStats().getPosition().getPosX(), 
				getStats().getPosition().getPosY());
		// Point.ORIGIN is a shared instance, so these setters overwrite it for every other user;
		// only the lane is read back below.
		Point pos = Point.ORIGIN;
		
		pos.setPosX(0);
		pos.setPosY(getStats().getLane());
		
		if (rect != null) {
			rect[2] -= GameScreen.getInstance().getLevelMap().getMargin();
			bounds[0] = rect[0];
			bounds[1] = rect[1];
			bounds[3] = rect[3];
			// Width grows by 30 per call but never past the margin-trimmed rect width; with
			// rect[2] at 70 it goes 0, 30, 60, 70, 70 and so on.
			bounds[2] = (short) Math.min(bounds[2] + 30, rect[2]);
			
			short[] frame = player.getPixels(0, 0, 0, 0);
			// The attacked span ends at the revealed width plus the cursor frame width, so the
			// leading cursor's area is hit too; vertically it covers one tile from the lane.
			getParent().attackInRange(bounds[0], pos.getPosY(),	bounds[0] + bounds[2] + frame[2], 
					pos.getPosY() + GameScreen.getInstance().getLevelMap().getTileHeight());
		}
	}

	@Override
	public final void onUpdate() {
		if (getParent().isDisposed()) {
			getEntity().remove();
		} else {
			updateTarget();
			player.advance();
			// The timer was started with 10 and rises by one on each update that doesn't remove
			// the entity.
			if (timer.isFull()) {
				getEntity().remove();
			} else {
				timer.add(1);
			}
		}
	}

	@Override
	public final void onDraw(Painter g, int offsetX, int offsetY) {
		g.setClip(bounds[0] - GameScreen.getInstance().getCamera().getPosX(), 
				bounds[1] - GameScreen.getInstance().getCamera().getPosY(),
				bounds[2], bounds[3]);
		getStats().getAnimation().drawAt(g, getStats().getPosition().getPosX() + offsetX, 
				getStats().getPosition().getPosY() + offsetY);
		
		// Resets the clip to a fixed 128 by 149 area so the cursor isn't cut by the reveal clip.
		g.setClip(0, 0, 128, 149);		
		// Shifting by the current width keeps the cursor on the reveal edge.
		player.drawAt(g, getStats().getPosition().getPosX() + offsetX + bounds[2], 
				getStats().getPosition().getPosY() + offsetY);
	}
}
