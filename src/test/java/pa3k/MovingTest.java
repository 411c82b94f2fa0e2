/*
 * Places us at 400,200 below the field's centre and, for an attacker 0.2 to either side of north,
 * checks that Moving heads diveAllowance away from the attacker's bearing.
 */
package pa3k;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import robocode.ScannedRobotEvent;

class MovingTest {
	@Test
	void turnsAwayFromDivingAtTheLastAttackerOnEitherSide() {
		FakeRobot r = new FakeRobot();
		Position.setBattleField(r);
		r.y = 200;
		r.time = 10;
		Tracking tracking = new Tracking(r, new SelfTracking(r, 4), new Viper());
		Moving m = new Moving(r, tracking);
		m.init();
		for (double side : new double[] {1, -1}) {
			// the field's centre lies north of us, the attacker 0.2 off that heading
			ScannedRobotEvent e = new ScannedRobotEvent("diveTarget", 100, -0.2 * side, 300, 0, 0);
			// Each scan gets a new tick.
			e.setTime(++r.time);
			tracking.opponentScanned(e);
			m.turn();
			assertEquals(0, AngleUtils.difference(m.newHeading, -0.2 * side + m.diveAllowance * side), 1e-9);
		}
	}
}
