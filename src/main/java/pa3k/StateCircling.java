package pa3k;

import robocode.AdvancedRobot;
import robocode.util.Utils;

/** This is a circling state representation */
class StateCircling extends State {
	/**
	 * Speed is the rounded absolute velocity this state stands for, compared against the
	 * opponent's velocity in amIStillHere.
	 */
	public StateCircling(int speed) {
		super(speed);
	}
	
	@Override
	public double advancePosition(Position p, double heading, double lastHeading,
			int direction) {
		super.advancePosition(p, heading, lastHeading, direction);
		// Keeps turning at the last observed rate: the turn between lastHeading and heading is
		// added again, then normalized to [0, 2π).
		return Utils.normalAbsoluteAngle(heading + AngleUtils.difference(heading, lastHeading));
	}
	

	/**
	 * Returns null while the opponent still fits this state, otherwise the Change to the new
	 * state. The states array is indexed as 0 for stopped, velocity for 1..8 and 8 + velocity for
	 * 9..16, so it needs at least 17 entries.
	 */
	@Override
	public Change amIStillHere(AdvancedRobot r, Opponent o, long now, State[] states) throws Exception {
		Position my = new Position(r);
		Position op = o.getLastPosition();
		
		//Where I'd be moving?
		double angle = op.getDirectionTo(my);
		//Circling
		angle = Utils.normalAbsoluteAngle(angle + Math.PI / 2);

		//Not going anywhere
		angle = angle % Math.PI;
		// Folding both angles modulo π makes travel in either direction along a line compare
		// equal.
		double opp_heading = o.getLastHeading(now) % Math.PI;
		//We simply don't care about direction, opponent can circle both ways
		double diff = Math.abs(AngleUtils.difference(angle, opp_heading));
		// After this, diff is at most π/2, so headings near 0 and near π count as the same line.
		diff = Math.min(diff, Math.PI - diff);

		//If heading & speed is similar to previous heading & speed then we are in the same state
		int velocity = (int)Math.abs(Math.round(o.getLastVelocity(now)));
		// A speed 0 state stays matched while the opponent is still stopped, whatever its heading.
		if(velocity == speed && (diff < 0.2 || speed == 0))
			return null;

		//Otherwise the state has changed
		Change c = null;
		if(velocity == 0) {
			c = new Change(states[0]);
		} else
		if(diff < 0.2) {	//Moving nearby same direction - this is very similar to Dir (direct aim) state I think
			c = new Change(states[velocity]);
		} else {
			c = new Change(states[8 + velocity]);
		}
		// The Change is filled in before checkChanges, and the returned value, not c, is what
		// callers get.
		c.setValues(r, o, now);

		//Maybe this state change is already in our list
		c = checkChanges(c);

		return c;
	}
	
	@Override
	public String toString() {
		return "StateCircling("+speed+")";
	}
}
