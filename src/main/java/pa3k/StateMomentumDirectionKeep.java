package pa3k;

import robocode.AdvancedRobot;

/** This is a direction keeping (direct opponent) state representation 
 * which also accounts for acceleration & deceleration */
class StateMomentumDirectionKeep extends StateDirectionKeep {
	protected boolean speeding;
	
	public StateMomentumDirectionKeep(int speed, boolean speeding) {
		super(speed);
		this.speeding = speeding;
	}

	@Override
	public Change amIStillHere(AdvancedRobot r, Opponent o, long now, State[] states) throws Exception {
		//If heading & speed is similar to previous heading & speed then we are in the same state
		int velocity = (int)Math.abs(Math.round(o.getLastVelocity(now)));
		
		if(velocity > 8)
			velocity = 8;
		
		if(velocity == speed)
			return null;
	
		Change c;
		int pVelocity = (int)Math.abs(o.getLastVelocity(now - 1));
		if(pVelocity > 8)
			pVelocity = 8;
		
		if(pVelocity < velocity)
			c = new Change(states[7 + velocity]);
		else
			c = new Change(states[velocity]);
		c.setValues(r, o, now);

		//Maybe this state change is already in our list
		c = checkChanges(c);

		return c;
	}
	
	@Override
	public String toString() {
		return "StateDirKeep("+speed+" - "+(speeding?"accel":"decel")+")";
	}
}
