package unnamed;

// Animation frame cursor backed by a SpriteSheet.
// Provides rectangle/bounds extraction and frame metadata.
public final class Cursor {

    // --- Constants ---
    private static final int STATE_X          = 0;
    private static final int STATE_Y          = 1;
    private static final int STATE_FRAME      = 2;  // current frame index
    private static final int STATE_INDEX      = 4;  // ticks spent on the current frame
    private static final int STATE_COUNTER    = 6;
    private static final int STATE_STOPPABLE  = 7;
    private static final int STATE_LOOP       = 8;
    private static final int STATE_HIDDEN     = 9;
    private static final int STATE_PLAY_STAMP = 10; // draw offset x
    private static final int STATE_FLIP_X     = 5;

    // --- Instance fields ---
    private SpriteSheet stage;
    private short[] state;
    private Sprite[] cells;

    // --- Constructor ---
    public Cursor(SpriteSheet s) {
        this.stage = s;
        state = new short[12];
        cells = new Sprite[s.getFrameCount()];
    }

    // --- Accessors / State control ---
    public final void release() {
        state = null;
        cells = null;
        stage = null;
    }
    public final SpriteSheet getStage() { return stage; }

    // --- Setters / getters / queries ---
    public final void setX(int x) { state[STATE_X] = (short) x; setY(0); }
    public final int getX() { return state[STATE_X]; }
    public final void setY(int y) {
        state[STATE_Y] = (short) y;
        // Frame reset
        setFrame(0);
    }
    public final int getY() { return state[STATE_Y]; }
    public final int getTile() { return stage.getLayerCount(state[STATE_X], state[STATE_Y]); }
    public final void setFrame(int mostLeft) {
        state[STATE_FRAME] = (short) mostLeft;
        state[STATE_INDEX] = 0;
        state[STATE_COUNTER] = 0;
        state[STATE_STOPPABLE] = 0;
        state[STATE_HIDDEN] = 0;
        setLooping(false);
    }
    public final int getFrame() { return state[STATE_FRAME]; }
    public final int getCell() { return stage.getCellType(state[STATE_X], state[STATE_Y], state[STATE_FRAME]); }
    public final void setOffset(int paletteX, int paletteY) { state[10] = (short) paletteX; state[11] = (short) paletteY; }
    public final boolean isMoving() { return state[STATE_STOPPABLE] != 0; }
    public final void setLooping(boolean paused) { state[STATE_LOOP] = (short) (paused ? 0 : 1); }
    public final boolean isFlagged() { return state[STATE_COUNTER] == 1; }
    public final void setFlagged(boolean val) { state[STATE_COUNTER] = (short) (val ? 1 : 0); }
    public final short[] getRegion(int x1, int y1, int cellOffsetX, int cellOffsetY) {
        return stage.getFrameBounds(state[STATE_X], state[STATE_Y], state[STATE_FRAME], 0, 0,
                cellOffsetX, cellOffsetY, state[STATE_FLIP_X]);
    }
    public final short[] getPixels(int x, int y, int projectileId, int notebookId) {
        return stage.getFrameRect(state[STATE_X], state[STATE_Y], state[STATE_FRAME], 0, 0,
                projectileId, notebookId, state[STATE_FLIP_X]);
    }
    public final short[][] getRows(int offsetX, int offsetY, int constSpeed) {
        return stage.getFrameClipRects(state[STATE_X], state[STATE_Y], state[STATE_FRAME], 0, 0, 0, state[STATE_FLIP_X]);
    }
    public final void draw(Painter g1) { drawAt(g1, state[STATE_PLAY_STAMP], state[11]); }
    public final void advance() {
        int tile = getTile();
        if (state[STATE_FRAME] >= tile) return;

        int cellIndex = this.stage.getCellIndex(this.state[STATE_X], this.state[STATE_Y], this.state[STATE_FRAME]);

        // No advance while flagged or stopped
        if (state[STATE_COUNTER] != 0 || state[STATE_STOPPABLE] != 0) return;

        if (state[STATE_INDEX] >= cellIndex) {
            // Advance to next frame
            state[STATE_INDEX] = 0;
            if (state[STATE_FRAME] < tile - 1) {
                state[STATE_FRAME]++;
            } else {
                // Wrap to the first frame, or hold the last one
                state[STATE_FRAME] = 0;
                if (state[STATE_LOOP] == 1) {
                    state[STATE_FRAME] = (short)(tile - 1);
                    state[STATE_INDEX] = (short)cellIndex;
                    state[STATE_STOPPABLE] = 1;  // stay at last frame
                }
            }
        } else {
            state[STATE_INDEX]++;
        }
    }
    public final void drawAt(Painter g1, int x1, int y1) {
        if (state[STATE_HIDDEN] != 0) return;
        stage.paintFrameCells(g1, x1, y1, cells, state[STATE_X], state[STATE_Y],
                state[STATE_FRAME], state[STATE_FLIP_X]);
    }
}
