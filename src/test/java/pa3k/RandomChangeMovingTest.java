/*
 * Runs RandomChangeMoving for 1000 ticks on a fake robot and treats each sign flip of the setAhead
 * distance as a reversal, checking each gap is 10 to 49 ticks and that the gaps vary.
 */
package pa3k;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class RandomChangeMovingTest {
	@Test
	void reversesTheCirclingAtRandomMoments() {
		FakeRobot r = new FakeRobot();
		Position.setBattleField(r);
		RandomChangeMoving m = new RandomChangeMoving(r, new Tracking(r, new SelfTracking(r, 4), null));
		m.init();
		Set<Long> gaps = new HashSet<Long>();
		long lastChange = 0;
		double lastAhead = 0;
		for (r.time = 0; r.time < 1000; r.time++) {
			m.turn();
			// Flips count only once a nonzero distance was seen; lastChange starts at 0, the tick
			// the first task is timed from.
			if (lastAhead != 0 && Math.signum(r.ahead) != Math.signum(lastAhead)) {
				long gap = r.time - lastChange;
				assertTrue(gap >= RandomChangeMoving.MIN_DELAY
						&& gap < RandomChangeMoving.MIN_DELAY + RandomChangeMoving.DELAY_SPREAD, "gap " + gap);
				gaps.add(gap);
				lastChange = r.time;
			}
			lastAhead = r.ahead;
		}
		assertTrue(gaps.size() > 3, "changes come at random moments: " + gaps);
	}
}
