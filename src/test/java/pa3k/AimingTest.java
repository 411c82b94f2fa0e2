/*
 * Checks the aims MonteCarloAiming and TronAiming produce, StateCircling's check and how
 * StatsRadians averages across pi. Each test scans opponents into one Tracking through scan, then
 * queries them; the fields are per instance, so JUnit's default lifecycle gives every test a fresh
 * robot, tracking and MonteCarlo.
 */
package pa3k;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

import robocode.ScannedRobotEvent;

/** The aims Gun asks for, and the models and statistics behind them */
class AimingTest {
	private final FakeRobot r = new FakeRobot();
	private final Tracking tracking = new Tracking(r, new SelfTracking(r, 4), null);
	private final MonteCarlo mc = new MonteCarlo(r, tracking);

	AimingTest() {
		// Position keeps the field size in static fields, so it is set before any scan places an
		// opponent.
		Position.setBattleField(r);
		r.time = 10;
		tracking.opponentCreator = (name, robot) -> new Opponent(name, robot,
				new MonteCarloAiming(robot, name, true, mc), new TronAiming(robot, name, false));
	}

	/** Our robot, at 400,300 heading north, scans a standing opponent */
	private Opponent scan(String name, double bearing, double heading, double velocity) {
		ScannedRobotEvent e = new ScannedRobotEvent(name, 100, bearing, 200, heading, velocity);
		e.setTime(r.time);
		tracking.opponentScanned(e);
		return tracking.getByName(name);
	}

	@Test
	void monteCarloAimsAtTheGivenTargetNotAtTheLastAttacker() {
		scan("mcAttacker", Math.PI / 2, 0, 0);
		Opponent target = scan("mcTarget", 0, 0, 0);
		mc.turn();
		Position me = new Position(r);
		BulletTracking bt = target.getSelfAiming().getBestAimingAngle(me, target, 2.0, r.time);
		// The target stands still, so the best angle is its direct bearing; AngleUtils.difference
		// keeps the comparison valid across the 0 and 2 pi seam.
		assertEquals(0, AngleUtils.difference(bt.getFiringAngle(), me.getDirectionTo(target.getLastPosition())), 1e-6);
	}

	@Test
	void tronAimingSkipsRecordsAndWavesOutOfRange() {
		Opponent o = scan("tron", 0, Math.PI / 2, 8);
		TronAiming aiming = new TronAiming(r, "tron", true);
		BulletTracking record = new BulletTracking(2.0, new Position(r), o, r.time);
		record.setFiringAngle(record.getPositiveAngle());
		// 1.5 lies outside the 0 to 1 span that getAimingRatio returns, so this record is out of
		// range.
		record.aimingRatio = 1.5;
		aiming.hit(record);
		// Passes if the call returns within two seconds, whatever it returns, which catches a
		// search that never ends.
		assertTimeoutPreemptively(Duration.ofSeconds(2),
				() -> aiming.getBestAimingAngle(new Position(r), o, 2.0, r.time));

		// a wave whose negative angle lies beyond its middle one
		BulletTracking wave = new BulletTracking(2.0, r.time);
		wave.source = new Position(r);
		wave.target = new Position(400, 500);
		wave.positiveAngle = 0.7;
		wave.middleAngle = 0;
		wave.negativeAngle = 0.5;
		assertEquals(5, aiming.getEscapeBins(wave).length);
	}

	@Test
	void circlingHeadingsOnOneLineMatchAcrossPi() throws Exception {
		// east of us, heading almost south: circling us
		Opponent o = scan("circler", Math.PI / 2 + 0.05, Math.PI - 0.05, 8);
		assertNull(new StateCircling(8).amIStillHere(r, o, r.time, new State[17]));
	}

	@Test
	void radianStatsTakeTheShortWayAroundPi() {
		Stats s = new StatsRadians();
		s.addValue(3.0, 0);
		s.addValue(-3.0, 1);
		s.Analyze();
		// 3.0 and -3.0 lie 6 apart as plain numbers but 2 pi minus 6, about 0.283, apart the short
		// way around pi.
		assertEquals(2 * Math.PI - 6, s.getD1Average(), 1e-9);
	}
}
