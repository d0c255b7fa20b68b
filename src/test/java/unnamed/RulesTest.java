/*
 * Tests level rules without a running MIDlet: LevelMap's tile, pixel and lane arithmetic,
 * Targeting's choice among bodies built here, and how EffectBase.onHit changes health. The helper
 * aim runs findTarget once, so it sees only the bodies that exist at that call.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The level's rules that need no running MIDlet: grid arithmetic, targeting, health. */
public class RulesTest {

    /** Something standing in a lane: side (+1 unit, +2 object, -1 monster, 0 none), facing (2 right, 1 left). */
    private static EffectBase body(final int x, int lane, int side, int facing, int health) {
        final ActorStats stats = new ActorStats();
        stats.getPosition().setPosX(x);
        stats.setLane(lane);
        stats.setSide(side);
        stats.setFacing(facing);
        EffectBase effect = new EffectBase(new WorldHolder() {
            public ActorStats getStats() {
                return stats;
            }
        });
        effect.getHealth().setMax(100);
        effect.getHealth().setValue(health);
        return effect;
    }

    private static Targeting aim(EffectBase owner, int back, int front) {
        final ActorStats stats = owner.getStats();
        Targeting t = new Targeting(new WorldHolder() {
            public ActorStats getStats() {
                return stats;
            }
        });
        // back and front bound the search relative to the owner's x: (0, 13) from x 100 reaches
        // 113.
        t.setRange(back, front);
        t.findTarget();
        return t;
    }

    @After
    public void clear() {
        // Without this, bodies from an earlier test would stay in the shared list and could still
        // be chosen as targets.
        EffectBase.getAll().removeAllElements();
    }

    @Test
    public void gridTilesPixelsAndLanes() {
        LevelMap map = new LevelMap();
        map.setSize(new IntPair(9, 3));
        map.setTileSize(new IntPair(20, 20));
        map.setStart(new Point(4, 62));
        // Pixels are start plus tile times size: 4 + 3*20 = 64 and 62 + 2*20 = 102.
        assertEquals(64, map.tileToPixelX(3));
        assertEquals(102, map.tileToPixelY(2));
        assertEquals(184, map.getMaxScrollX());
        assertEquals(2, map.getLane(new Point(0, 102 + map.getOffsetY())));
        // y 81 is the last pixel of the row that starts at 62, so it is still lane 0.
        assertEquals(0, map.getLane(new Point(0, 62 + 19)));
        FreeSlot cell = new FreeSlot();
        map.setCell(new Point(4, 1), cell);
        assertSame(cell, map.getCellAt(new Point(4, 1)));
        // Cell (4, 1) sits at 4 + 4*20 = 84 and 62 + 1*20 = 82.
        assertEquals(84, cell.getWorldPosition().getPosX());
        assertEquals(82, cell.getWorldPosition().getPosY());
        assertTrue(cell.isDone());
        assertTrue(map.getExitX() > map.getMaxScrollX());
    }

    @Test
    public void targetingLooksAheadInItsLaneAtTheOtherSide() {
        EffectBase unit = body(100, 62, 1, 2, 50);
        EffectBase near = body(105, 62, -1, 1, 50);
        body(112, 62, -1, 1, 50);
        body(120, 62, -1, 1, 50); // beyond the range
        body(95, 62, -1, 1, 50); // behind
        body(104, 82, -1, 1, 50); // other lane
        body(103, 62, 2, 2, 50); // own side
        body(101, 62, -1, 1, 0); // dead
        // Facing right from 100 with front 13, only monsters up to 113 in lane 62 qualify; 105 is
        // nearer than 112, and the bodies at 120, 95, lane 82, own side 103 and dead 101 are
        // excluded.
        assertSame(near, aim(unit, 0, 13).getTarget());

        // a monster faces left: the nearest of the player's side ahead, or behind with a range reaching back
        assertEquals(103, aim(body(108, 62, -1, 1, 50), 0, 13).getTarget().getStats().getPosition().getPosX());
        // A range of -6..-1 reaches back from 101 to the body at 103, behind this left-facing
        // monster.
        assertEquals(103, aim(body(101, 62, -1, 1, 50), -6, -1).getTarget().getStats().getPosition().getPosX());
        assertNull(aim(body(100, 62, 0, 1, 50), 0, 13).getTarget()); // side 0 aims at nothing
        near.destroy();
        assertTrue(near.isDead());
        assertFalse(EffectBase.getAll().contains(near));
    }

    @Test
    public void hitsLowerHealthToZeroOrGoToTheListener() {
        EffectBase wall = body(0, 62, 2, 2, 100);
        wall.onHit(null, 30);
        assertEquals(70, wall.getHealth().getValue());
        // Remaining is the health lost: 100 - 70 = 30.
        assertEquals(30, wall.getHealth().getRemaining());
        wall.onHit(null, 500);
        // A hit of 500 on 70 stops at 0 instead of going negative.
        assertEquals(0, wall.getHealth().getValue());
        final int[] told = new int[1];
        EffectBase unit = body(0, 62, 1, 2, 100);
        unit.setListener(new Listener() {
            public void onHit(WorldHolder source, int value) {
                told[0] += value;
            }
        });
        // With a listener set, the damage goes to it and health stays at 100.
        unit.onHit(null, 40);
        assertEquals(40, told[0]);
        assertEquals(100, unit.getHealth().getValue());
    }
}
