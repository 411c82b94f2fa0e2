/*
 * Steers the radar each turn. It spins at full rate while fewer opponents are known than are still
 * alive. Otherwise it turns toward the opponent with the highest scan priority, and then runs the
 * inherited bullet tracking.
 */
package pa3k;

import java.util.Iterator;

import robocode.AdvancedRobot;
import robocode.Rules;
import robocode.util.Utils;

public class GlobalTracking extends Tracking {
	
	public GlobalTracking(AdvancedRobot robot, SelfTracking selfTracking, OpponentCreator oc) {
		super(robot, selfTracking, oc);
	}

	@Override
	public void turn() {
		long ct = robot.getTime();
		Iterator<Opponent> i = opponents.values().iterator();
		int knownCount = 0;
		Opponent highestPriority = null;
		
		while (i.hasNext()) {
			Opponent o = i.next();
			// Opponents whose priority is -1 are not counted as known.
			if (o.getScanPriority(ct) != -1)
				knownCount++;
			if (highestPriority == null || highestPriority.getScanPriority(ct) < o.getScanPriority(ct))
				highestPriority = o;
		}
		Log.log(4, "Known count = "+knownCount);
		// More robots alive than known means some are still unscanned, so the radar keeps
		// sweeping.
		if (robot.getOthers() > knownCount) {
			robot.setTurnRadarRightRadians(Rules.RADAR_TURN_RATE_RADIANS);
		} else {
			Position p = new Position(robot);
			double d = Utils.normalRelativeAngle( p.getDirectionTo(highestPriority.getLastPosition()) -
					robot.getRadarHeadingRadians());
			double angle = Rules.RADAR_TURN_RATE_RADIANS;
			if (knownCount == 1) {
				// With one opponent, the turn is capped at the gap plus half a radar step, so the
				// beam overshoots only a little. For a 0.1 rad gap the cap is about 0.49, below
				// the 0.785 full rate.
				double maxD = Math.abs(d)+Rules.RADAR_TURN_RATE_RADIANS/2.0;
				if (Math.abs(angle) > maxD)
					angle = maxD;
			}
			if (d > 0)
				robot.setTurnRadarRightRadians(angle);
			else
				robot.setTurnRadarLeftRadians(angle);
		}
		turnBulletTracking();
	}

}
