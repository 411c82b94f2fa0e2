package pa3k;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import robocode.AdvancedRobot;
import robocode.util.Utils;

/** This is representation of one of enemy movement's "state".
 * For example circle or direct aim. Probability changes of changing the current state are stored here as would be as handling advancing this state */
abstract class State {
	protected List<Change> changes;

	protected int speed;
	protected double likelyhood = 0;

	abstract public Change amIStillHere(AdvancedRobot r, Opponent o, long now, State[] states) throws Exception;

	public State(int speed) {
		changes = new LinkedList<Change>();
		this.speed = speed;
	}
	
	public void increaseNoChangeLikelyhood() {
		likelyhood++;
	}

	public double advancePosition(Position p, double heading, double lastHeading, int direction) {
		p.modify(1, speed * direction, heading);
		return heading;
	}

	public State advance(
			Position p,
			long lastOpponentSpeedChange,
			long lastOpponentEnergyDropDelay,
			long lastOpponentHitDelay,
			long lastEnergyDropDelay,
			double lastEnergyDrop) {
		Iterator<Change> i = changes.iterator();

		if(changes.isEmpty())
			return this;

		//Check which changes are applicable now
		List<Change> applicableChanges = new LinkedList<Change>();

		Change c;
		//There is always "likelyhood" chance opponent will just keep the state
		double lkh = likelyhood;

		while(i.hasNext()) {
			c = i.next();
			if(c.isApplicable(lastOpponentSpeedChange, lastOpponentEnergyDropDelay, lastOpponentHitDelay, lastEnergyDropDelay, lastEnergyDrop)) {
				lkh += c.getLikelyhood();
				applicableChanges.add(c);
			}
		}

		if(applicableChanges.isEmpty())
			return this;

		double r = Utils.getRandom().nextDouble() * lkh;

		//State change?
		if(r < likelyhood) {
			return this;
		}

		//Which change?
		i = applicableChanges.iterator();
		lkh = likelyhood;

		while(i.hasNext()) {
			c = i.next();
			lkh += c.getLikelyhood();
			if(r <= lkh)
				return c.getTargetState();
		}

		assert(false);
		return null;
	}
	
	/** Gets a state change and checks if existing state change can't be merged with it instead */
	protected Change checkChanges(Change c) {
		Iterator<Change> i = changes.iterator();
		Change existing;

		while(i.hasNext()) {
			existing = i.next();
			if(c.isSpecialCaseOf(existing))
				return existing;
		}

		changes.add(c);
		return c;
	}
	
	public void dumpChanges() {
		Log.log(4, "  stay: " + likelyhood);
		Iterator<Change> i = changes.iterator();
		Change c;

		while(i.hasNext()) {
			c = i.next();
			Log.log(4, "  " + c);
		}
	}
}
