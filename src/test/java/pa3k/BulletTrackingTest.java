/*
 * Feeds a robot-less Opponent hand-made scans and checks which energy drops it reports as shots,
 * how it extrapolates heading and velocity, a wave's escape angles and aiming ratio, and how an
 * event's Bullet finds our tracked bullet.
 */
package pa3k;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Deque;
import java.util.LinkedList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import robocode.Bullet;
import robocode.ScannedRobotEvent;

/** Opponent.updateInfo spotting shots, and the waves BulletTracking makes of them */
class BulletTrackingTest {
	/**
	 * A scan at bearing 0 and distance 300 from here places the opponent at 400,400, as the first
	 * test checks.
	 */
	private final Position me = new Position(400, 100);

	@BeforeAll
	static void field() {
		Position.setBattleField(new FakeRobot());
	}

	/** A scan of an opponent 300 px straight north of us */
	private static ScannedRobotEvent scan(long time, double energy, double heading, double velocity) {
		ScannedRobotEvent e = new ScannedRobotEvent("x", energy, 0, 300, heading, velocity);
		e.setTime(time);
		return e;
	}

	private static Opponent opponent(String name) {
		return new Opponent(name, null, new Aiming(null, name, true), new Aiming(null, name, false));
	}

	@Test
	void anEnergyDropBetweenConsecutiveScansIsAShot() {
		Opponent o = opponent("shooter");
		assertNull(o.updateInfo(scan(1, 100, 0, 0), 0, me));
		assertEquals(400, o.getLastPosition().x, 1e-9);
		assertEquals(400, o.getLastPosition().y, 1e-9);
		// 100 to 97 between ticks 1 and 2 is a 3.0 shot, dated to tick 1, the scan before the
		// drop.
		BulletTracking b = o.updateInfo(scan(2, 97, 0, 0), 0, me);
		assertEquals(3.0, b.getEnergy(), 1e-9);
		assertEquals(1, b.getTime());

		// more than a bullet can cost, or across a skipped scan: no shot
		assertNull(o.updateInfo(scan(3, 90, 0, 0), 0, me));
		// 97 to 90 is 7, more than the 3.0 a bullet can cost; 90 to 89 is small enough but goes
		// from tick 3 to 5.
		assertNull(o.updateInfo(scan(5, 89, 0, 0), 0, me));

		// the damage our bullets did is no shot
		o.bulletHit(new BulletTracking(2.0, 5));
		// A power 2.0 bullet does 4 x 2 + 2 x (2 - 1) = 10 damage, the whole drop from 89 to 79.
		assertNull(o.updateInfo(scan(6, 79, 0, 0), 0, me));
		o.bulletHit(new BulletTracking(2.0, 6));
		// With our hit at tick 6 taking 10, the 1.5 left over in the drop from 79 to 67.5 is the
		// shot.
		b = o.updateInfo(scan(7, 79 - 10 - 1.5, 0, 0), 0, me);
		assertEquals(1.5, b.getEnergy(), 1e-9);
	}

	@Test
	void escapeAnglesBoundTheWaveAndTheAimingRatio() {
		Opponent o = opponent("target");
		o.updateInfo(scan(1, 100, Math.PI / 4, 8), 0, me);
		o.updateInfo(scan(2, 100, Math.PI / 4, 8), 0, me);
		// A 3.0 bullet flies at 20 - 3 x 3 = 11 px a tick.
		BulletTracking bt = new BulletTracking(3.0, me, o, 2);

		double direct = me.getDirectionTo(o.getLastPosition());
		assertTrue(AngleUtils.difference(bt.getPositiveAngle(), direct) > 0);
		assertTrue(AngleUtils.difference(bt.getNegativeAngle(), direct) < 0);
		// it drives north-east: the projection lies on the positive side
		assertTrue(AngleUtils.difference(bt.getMiddleAngle(), direct) > 0);
		assertTrue(AngleUtils.difference(bt.getPositiveAngle(), bt.getMiddleAngle()) > 0);

		assertEquals(0.0, bt.getAimingRatio(bt.getNegativeAngle() - 0.1), 1e-9);
		assertEquals(0.0, bt.getAimingRatio(bt.getNegativeAngle()), 1e-9);
		// The ratio climbs from 0 at the negative angle to 0.5 at the middle, so halfway there
		// gives 0.25.
		assertEquals(0.25, bt.getAimingRatio(bt.getNegativeAngle() + AngleUtils.difference(bt.getMiddleAngle(), bt.getNegativeAngle()) / 2), 1e-9);
		assertEquals(0.5, bt.getAimingRatio(bt.getMiddleAngle()), 1e-9);
		assertEquals(1.0, bt.getAimingRatio(bt.getPositiveAngle()), 1e-9);
		assertEquals(1.0, bt.getAimingRatio(bt.getPositiveAngle() + 0.1), 1e-9);
	}

	@Test
	void headingAndVelocityAfterTheNewestScanGoOnFromIt() throws Exception {
		Opponent o = opponent("turner");
		o.updateInfo(scan(1, 100, 0, 2), 0, me);
		o.updateInfo(scan(2, 100, 0.1, 4), 0, me);
		assertEquals(0.2, o.getLastHeading(3), 1e-9);
		// Heading rose by 0.1 and velocity by 2 between the scans; 0.2 and 6 are one more such
		// step past the newest scan.
		assertEquals(6, o.getLastVelocity(3), 1e-9);
	}

	@Test
	void aBrakingOpponentIsProjectedToStopAndReverse() {
		Opponent o = opponent("braker");
		o.updateInfo(scan(1, 100, Math.PI / 2, 8), 0, me);
		o.updateInfo(scan(2, 100, Math.PI / 2, 6), 0, me);
		Position p = o.projectPosition(me, 11, 2, 0);
		// Velocity falls from 8 to 6, a braking of 2 a tick, so the projection ends west of the
		// last position.
		assertTrue(p.x < o.getLastPosition().x, "projected at " + p);
	}

	@Test
	void removeFindsOurBulletByTheEqualBulletOfTheEvent() {
		Opponent o = opponent("target");
		o.updateInfo(scan(1, 100, 0, 0), 0, me);
		Deque<BulletTracking> own = new LinkedList<BulletTracking>();
		for (int id = 1; id <= 3; id++) {
			BulletTracking bt = new BulletTracking(2.0, me, o, 1);
			bt.setValues(new Bullet(0, me.x, me.y, 2.0, "pa3k.Viper", null, true, id), 1);
			own.add(bt);
		}
		BulletTracking first = own.peekFirst();

		// Robocode hands the event a new Bullet object of the same bullet
		Bullet hit = new Bullet(0, 400, 380, 2.0, "pa3k.Viper", "target", false, 1);
		// The event's Bullet differs in position, victim and active flag but has id 1, and still
		// finds the first tracked bullet.
		assertSame(first, BulletTracking.remove(own, hit));
		assertEquals(2, own.size());
		assertNull(BulletTracking.remove(own, hit));
		assertEquals(2, own.size());
	}
}
