/*
 * Fills a four-record SelfTracking from a fake robot and checks its ring-buffer lookups and
 * projectPosition.
 */
package pa3k;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class SelfTrackingTest {
	@Test
	void keepsTheLatestTicksNewestFirst() throws Exception {
		FakeRobot r = new FakeRobot();
		Position.setBattleField(r);
		SelfTracking st = new SelfTracking(r, 4);
		st.init();
		assertThrows(Exception.class, () -> st.getLastPosition(0));
		for (int i = 0; i < 5; i++) {
			r.x = 100 + i;
			r.velocity = i;
			r.heading = i / 10.0;
			st.turn();
		}
		// Five turns into four slots drop x 100; 104 is newest, velocity 3 one back, heading 0.1
		// three back, and four back is past the records.
		assertEquals(104, st.getLastPosition(0).x, 1e-9);
		assertEquals(3, st.getLastVelocity(1), 1e-9);
		assertEquals(0.1, st.getLastHeading(3), 1e-9);
		assertThrows(Exception.class, () -> st.getLastPosition(4));

		// moving east at 8: a bullet from the north finds us along our line, when its flight ends
		r.velocity = 8;
		r.heading = Math.PI / 2;
		st.turn();
		Position source = new Position(104, 600);
		Position p = st.projectPosition(source, 11, 1);
		assertEquals(300, p.y, 1e-9);
		// Heading east keeps y at 300; each tick adds 8 to x, and the tick count is compared
		// within one.
		assertEquals(source.distance(p) / 11 - 2, (p.x - 104) / 8, 1);
	}
}
