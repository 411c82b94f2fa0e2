/*
 * Runs five-round battles on an 800x600 field in the real RobocodeEngine, with robots from the
 * robocode.home directory, and fails unless our robot damages its opponent and prints no exception
 * or stack trace. The listener gathers our robot's console output each turn and its results when
 * the battle ends.
 */
package pa3k;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.RobotSpecification;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

/** Each robot fights a sample robot that moves and fires, in the real engine, from the packaged jar */
class BattleIT {
	/**
	 * Set when the battle completes; it stays null if no result carries our robot's name, and the
	 * first assertion then throws.
	 */
	private BattleResults ours;
	private final StringBuilder console = new StringBuilder();

	private void fight(final String robot, String opponent) {
		RobocodeEngine engine = new RobocodeEngine(new File(System.getProperty("robocode.home")));
		engine.addBattleListener(new BattleAdaptor() {
			@Override
			public void onTurnEnded(TurnEndedEvent e) {
				for (IRobotSnapshot r : e.getTurnSnapshot().getRobots())
					if (r.getName().equals(robot) && r.getOutputStreamSnapshot() != null)
						console.append(r.getOutputStreamSnapshot());
			}

			@Override
			public void onBattleCompleted(BattleCompletedEvent e) {
				for (BattleResults r : e.getSortedResults())
					if (r.getTeamLeaderName().equals(robot))
						ours = r;
			}
		});
		RobotSpecification[] robots = engine.getLocalRepository(robot + "," + opponent);
		assertEquals(2, robots.length, "both robots found in robots/");
		// Passing true waits until the battle is over, so ours and console are filled before the
		// assertions.
		engine.runBattle(new BattleSpecification(5, new BattlefieldSpecification(800, 600), robots), true);
		engine.close();

		assertTrue(ours.getBulletDamage() > 0, robot + " scanned, fired and hit");
		assertFalse(console.toString().contains("Exception"), console.toString());
		// Stack trace frames start with a tab and "at ", which also catches traces whose throwable
		// is not named Exception.
		assertFalse(console.toString().contains("\tat "), console.toString());
	}

	@Test
	void mantaFightsSpinBot() {
		fight("pa3k.Manta", "sample.SpinBot");
	}

	@Test
	void viperFightsCrazy() {
		fight("pa3k.Viper", "sample.Crazy");
	}
}
