package pa3k;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import robocode.ScannedRobotEvent;

class GunTest {
	@Test
	void picksTheBestOfAllOpponentsInSight() {
		FakeRobot r = new FakeRobot();
		Position.setBattleField(r);
		r.time = 10;
		Tracking tracking = new Tracking(r, new SelfTracking(r, 4), new Viper());
		// two alike opponents ahead, left and right; the one scanned first counts as our last attacker
		for (String name : new String[] {"gunRight", "gunLeft"}) {
			// Mirror images at equal range, both seen on the same tick, so only the order of
			// scanning tells them apart.
			ScannedRobotEvent e = new ScannedRobotEvent(name, 100, name.equals("gunRight") ? 0.46 : -0.46, 220, 0, 0);
			e.setTime(r.time);
			tracking.opponentScanned(e);
		}
		BestAngleGun gun = new BestAngleGun(r, tracking);
		// init must run before the first turn.
		gun.init();
		gun.turn();
		assertSame(tracking.getByName("gunRight"), gun.getTarget());
	}
}
