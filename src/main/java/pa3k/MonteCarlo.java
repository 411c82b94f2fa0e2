/*
 * Models the opponent that last hit this robot as a walk through sixteen states. Each turn it
 * works out which state that opponent is now in and counts the transition or the stay.
 * simulatePosition starts from currentState and steps a copy of the target's position through the
 * states until a bullet of the given speed could reach it.
 */
package pa3k;

import robocode.AdvancedRobot;
import robocode.util.Utils;

public class MonteCarlo extends RobotModule {
	protected Tracking tracking;
	protected Opponent target;
	protected State[] states;
	protected State currentState;
	
	public MonteCarlo(AdvancedRobot robot, Tracking tracking) {
		super(robot);
		this.tracking = tracking;
		// Slots 0 to 7 get arguments 0 to 7 with false. Slots 8 to 15 get arguments 1 to 8 with
		// true, so slot k from 8 up maps to argument k minus 7.
		states = new State[16];
		int i;
		for (i=0;i < 8;i++)
			states[i] = new StateMomentumDirectionKeep(i, false);
		for (i=1;i <= 8;i++)
			states[7+i] = new StateMomentumDirectionKeep(i, true);
		currentState = states[0];
	}
	
	@Override
	public void turn() {
		// Until some opponent has hit this robot there is no target, and turn does nothing.
		target = tracking.getLastHitBy();
		if (target != null) {
			try {
				// A non-null Change means the target left currentState. Its count rises and
				// currentState moves; otherwise the stay count of the current state rises.
				Change c = currentState.amIStillHere(robot, target, robot.getTime(), states);
				if (c != null) {
					currentState = c.getTargetState();
					c.increaseLikelyhood();
				} else {
					currentState.increaseNoChangeLikelyhood();
				}
			} catch (Exception e) {
				e.printStackTrace();
				assert false;
			}
		}
	}

	public Position simulatePosition(Opponent target, double bulletSpeed) {
		Position p = new Position(target.getLastPosition());
		Position my = new Position(robot);
		long now = robot.getTime();
		State s = currentState;
		long lastOpponentSpeedChange = target.getLastSpeedChange(now);
		long lastOpponentEnergyDropDelay = target.getLastEnergyDrop(now);
		long lastOpponentHitDelay = 0;
		long lastEnergyDropDelay = 0;
		double lastEnergyDrop = 0.0;
		double heading = 0, lastHeading = 0;
		
		try {
			heading = target.getLastHeading(now);
			lastHeading = target.getLastHeading(now-1);
		} catch (Exception e) {
			e.printStackTrace();
			assert false;
		}

		// Zero velocity counts as moving backward, giving -1.
		int direction = target.getLastVelocity() > 0.0 ? 1 : -1;

		// step the opponent forward until a bullet of the given speed could reach it
		int turns = 0;
		// The loop stops at the first turn count where the predicted position is within
		// bulletSpeed times turns. For a target held 400 away with speed 14, that is after 29
		// turns; at distance 0 it returns at once.
		while (p.distance(my) > bulletSpeed * turns) {
			double nHeading = s.advancePosition(p, heading, lastHeading, direction);
			lastHeading = heading;
			heading = nHeading;
			s = s.advance(p, lastOpponentSpeedChange, lastOpponentEnergyDropDelay,
								  lastOpponentHitDelay, lastEnergyDropDelay, lastEnergyDrop);

			// Landing in states[0] turns both headings round by half a turn, normalised to 0..2π.
			if (s == states[0]) {
				lastHeading = Utils.normalAbsoluteAngle(lastHeading+Math.PI);
				heading = Utils.normalAbsoluteAngle(heading+Math.PI);
			}
			
			turns++;
			// Every delay counter ages by one per simulated turn.
			lastOpponentSpeedChange++;
			lastOpponentEnergyDropDelay++;
			lastOpponentHitDelay++;
			lastEnergyDropDelay++;
		}
		return p;
	}

	@Override
	public void init() {
	}
	
	public void dumpData() {
		for (State s : states) {
			Log.log(4, s+":");
			s.dumpChanges();
		}
	}
}
