/*
 * Checks Position's headings and moves, wall clamping and smoothing, corners, escape points and
 * kNeighbors on FakeRobot's 800x600 field, set once since Position keeps it in static fields.
 */
package pa3k;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PositionTest {
	@BeforeAll
	static void field() {
		Position.setBattleField(new FakeRobot());
	}

	@Test
	void directionsAreHeadingsAndModifyMovesAlongThem() {
		Position p = new Position(100, 100);
		assertEquals(0, p.getDirectionTo(new Position(100, 150)), 1e-9);
		assertEquals(Math.PI / 2, p.getDirectionTo(new Position(150, 100)), 1e-9);
		assertEquals(Math.PI, p.getDirectionTo(new Position(100, 50)), 1e-9);
		assertEquals(3 * Math.PI / 2, p.getDirectionTo(new Position(50, 100)), 1e-9);

		// Two ticks at 8 heading east add 16 to x; three at -2 heading north then take 6 off y.
		p.modify(2, 8, Math.PI / 2);
		assertEquals(116, p.x, 1e-9);
		assertEquals(100, p.y, 1e-9);
		p.modify(3, -2, 0);
		assertEquals(94, p.y, 1e-9);
	}

	@Test
	void wallsKeepARobotsCentreHalfARobotAway() {
		Position p = new Position(5, 700);
		// Clamped to the 18 px margin: x 5 goes up to 18, y 700 down to 600 - 18 = 582.
		p.correctForWalls();
		assertEquals(18, p.x, 1e-9);
		assertEquals(582, p.y, 1e-9);

		// a look-ahead from near the west wall straight into it turns to run along the wall
		Position from = new Position(30, 300);
		Position stick = new Position(from);
		// 80 west of x 30 lies at x -50, off the field.
		stick.modify(1, 80, 3 * Math.PI / 2);
		assertTrue(stick.adjustForWalls(from, 1, null, 0, 3 * Math.PI / 2));
		assertTrue(stick.x >= 18 && stick.x < 30);
		assertEquals(80, from.distance(stick), 1e-9);

		// later passes leave it, and a point on the field is left alone
		Position later = new Position(-50, 300);
		assertFalse(later.adjustForWalls(from, -1, null, 0, 3 * Math.PI / 2));
		assertEquals(-50, later.x, 1e-9);
		Position free = new Position(110, 300);
		assertFalse(free.adjustForWalls(from, 1, null, 0, Math.PI / 2));
		assertEquals(110, free.x, 1e-9);

		// 30,570 is within 60 of the west wall and, being above 540, of the north wall too.
		assertTrue(new Position(30, 570).inCorner(60));
		assertFalse(new Position(30, 300).inCorner(60));
	}

	@Test
	void escapesLieOnEitherSideAsFarAsTheRobotCanGo() {
		Position target = new Position(400, 300), source = new Position(400, 100);
		Position positive = target.computeEscapePosition(0, 0, source, 11, 1, 8, 1);
		Position negative = target.computeEscapePosition(0, 0, source, 11, -1, 8, 1);
		assertTrue(positive.x > 400 && negative.x < 400);
		// no farther than 8 px for each tick the bullet flies there
		assertTrue(target.distance(positive) <= 8 * source.distance(positive) / 11);
		assertTrue(target.distance(negative) <= 8 * source.distance(negative) / 11);

		// near the east wall the escape stays on the field
		Position walled = new Position(780, 300).computeEscapePosition(8, Math.PI / 2, new Position(780, 100), 11, 1, 8, 1);
		// Driving east at top speed, each tick's clamp holds x at 800 - 18 = 782.
		assertEquals(782, walled.x, 1e-9);
	}

	@Test
	void kNeighborsPutsTheDensestSpotFirst() {
		Position[] points = { new Position(10, 10), new Position(300, 300), new Position(305, 300),
				new Position(500, 100), new Position(300, 306) };
		// For 300,300 the two nearest lie 5 and 6 away, a sum of 11, less than 5 + 7.8 for 305,300
		// or 6 + 7.8 for 300,306.
		Position best = Position.kNeighbors(points, 2)[0];
		assertEquals(300, best.x, 1e-9);
		assertEquals(300, best.y, 1e-9);
	}
}
