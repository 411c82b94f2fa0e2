/*
 * Keeps ring buffers of the last HISTORY (10) scans of one enemy, holding heading, velocity,
 * position and time, and answers queries for any tick by exact match, by averaging two
 * neighbouring scans, or by extrapolating past the newest one. updateInfo writes each scan and
 * infers enemy shots from energy drops, subtracting damage our own bullets dealt (collected by
 * bulletHit) so that it is not read as firing. The two aiming objects receive hit, miss and
 * possible-hit outcomes for our fire and for the enemy's. projectPosition builds on the time
 * queries to simulate the enemy's path tick by tick.
 */
package pa3k;

import java.awt.Color;

import robocode.AdvancedRobot;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class Opponent {
    protected String name;
    
    /**
     * Parallel buffers indexed by lastIndex, the newest scan; the slot after it holds the oldest.
     * Slots never written keep time 0.
     */
    protected double [] lastHeading;
    protected double [] lastVelocity;
    protected Position [] lastPosition;
    protected long []lastTime;
    protected int lastIndex;

    public Opponent(String name, AdvancedRobot robot,
            Aiming selfAiming,
            Aiming opponentAiming) {
        this.name = name;
        lastIndex = 0;
        lastEnergyIndex = 0;
        lastHeading = new double[HISTORY];
        lastVelocity = new double[HISTORY];
        lastPosition = new Position[HISTORY];
        lastTime = new long[HISTORY];
        lastEnergy = 100;
        lastEnergyDrop = new double[HISTORY];
        lastEnergyDropTime = new long[HISTORY];
        // Positions are preallocated because updateInfo writes x and y into the existing objects.
        for (int i = 0; i < lastPosition.length; i++) {
            lastPosition[i] = new Position();
        }
        lastTime[0] = 0;
        solicitedEnergyLost = 0;
        this.selfAiming = selfAiming;
        this.opponentAiming = opponentAiming;
        dead = false;
    }
    
    /**
     * @param time actual scan time for this opponent
     * @return -1 if scan not needed, number of ticks since scan otherwise
     */
    public int getScanPriority(long time) {
        if (dead) return -1;

        // Ticks since the newest scan; more than 14 marks the opponent dead, after which this
        // returns -1.
        int d = (int) (time - getLastTime());
        
        if (d > 14) {
            // Not seen for too long: treat as dead
            dead = true;
            return -1;
        }
        
        return d;
    }
    
    public void bulletHit(BulletTracking b) {
        // A hit on the intended target counts as a hit for our aiming; a hit on this robot by a
        // bullet aimed elsewhere counts only as a possible hit.
        if (b.getTargetOpponent() == this) {
            selfAiming.hit(b);
        } else {
            selfAiming.possibleHit(b);
        }
        // Damage we dealt is summed so that the next updateInfo does not mistake it for energy
        // spent firing.
        solicitedEnergyLost += b.getDamage();
    }
    
    public void bulletPossibleHit(BulletTracking b) {
        assert (b.getTargetOpponent() == this);
        selfAiming.possibleHit(b);
    }
    
    public void bulletMiss(BulletTracking b) {
        selfAiming.miss(b);
    }
    
    public long lastSeen(long time) {
        return time - lastTime[lastIndex];
    }

    /**
     * @param p robot global position
     * @return possible bullet if missile detected!
     */
    public BulletTracking updateInfo(ScannedRobotEvent e, double bearing, Position p) {
        // Gap since the previous scan; shot detection below accepts only a gap of exactly one
        // tick.
        long timeDelta = e.getTime() - lastTime[lastIndex]; 
        if (timeDelta > 1) {
            Log.log(3, e.getTime()+": "+(timeDelta-1)+" scan(s) skipped");
        }
		lastIndex++;
		lastIndex %= HISTORY;
		lastHeading[lastIndex] = e.getHeadingRadians();
		lastVelocity[lastIndex] = e.getVelocity();
		lastTime[lastIndex] = e.getTime();
		// Robocode angles run clockwise from north, so x takes the sine and y the cosine of the
		// absolute bearing from our position p.
		lastPosition[lastIndex].x = p.x + Math.sin(bearing) * e.getDistance();
		lastPosition[lastIndex].y = p.y + Math.cos(bearing) * e.getDistance();

		lastPosition[lastIndex].correctForWalls();
		
		if (e.getEnergy() + solicitedEnergyLost < lastEnergy &&
	        timeDelta == 1) {
		    // An energy drop within bullet power range means a shot
            lastEnergyIndex++;
            lastEnergyIndex %= HISTORY;
            // Example: lastEnergy 80, our bullet dealt 4, scanned energy 74. Then 74 + 4 < 80 and
            // the drop is 80 - 74 - 4 = 2, within 0.1 to 3, so a power-2 bullet fired one tick
            // before this scan is returned.
            lastEnergyDrop[lastEnergyIndex] = 
                lastEnergy - e.getEnergy() - solicitedEnergyLost;
            lastEnergyDropTime[lastEnergyIndex] = e.getTime();
            if (lastEnergyDrop[lastEnergyIndex] >= Rules.MIN_BULLET_POWER &&
                    lastEnergyDrop[lastEnergyIndex] <= Rules.MAX_BULLET_POWER) 
		    {
	            lastEnergy = e.getEnergy();
	            solicitedEnergyLost = 0;
                return new BulletTracking(
    	                lastEnergyDrop[lastEnergyIndex], e.getTime()-1);
		    }
		}
		
        // A drop outside bullet power range stays recorded in lastEnergyDrop but reports no
        // bullet.
        solicitedEnergyLost = 0;
		lastEnergy = e.getEnergy();
		return null;
    }

    public Position getLastPosition(long time) throws Exception {
        // Walks from the newest scan backward through at most HISTORY slots, looking for the first
        // scan at or before time.
        int last = lastIndex;
	    for (int i = 0; i < HISTORY; i++) {
            // An exact match returns the stored instance itself, so changing it changes the
            // history.
            if (lastTime[last] == time) {
                return lastPosition[last];
            }
            if (lastTime[last] < time) {
                if (i > 0) {
                   // i > 0 means the newer slot last+1 lies after time, so the two bracketing
                   // positions are averaged.
                   return lastPosition[last].getAverage(
                         lastPosition[(last+1)%HISTORY]);
                } else {
                    // time is later than the newest scan: extrapolate along the last heading at
                    // the last velocity for the elapsed ticks.
                    Position estimate = new Position(lastPosition[last]);
                    estimate.modify(time-lastTime[last], lastVelocity[last], lastHeading[last]);
                    return estimate;
                }
            }
            
            // Step one slot back around the ring; index 0 wraps to 9.
            last += HISTORY-1;
            last %= HISTORY;
    	}
        // Reached when every stored scan is later than time.
        throw new Exception();
    }
    
    public double getLastHeading(long time) throws Exception {
        int last = lastIndex;
    	for (int i = 0; i < HISTORY; i++) {
            if (lastTime[last] == time) {
                return lastHeading[last];
            }
            if (lastTime[last] < time) {
                if (i > 0) {
                    // Averaging relative angles avoids the wrap: 350 and 10 degrees become -10 and
                    // 10, giving 0 rather than 180.
                    return Utils.normalAbsoluteAngle(
                    		(Utils.normalRelativeAngle(lastHeading[last])+
                    		 Utils.normalRelativeAngle(lastHeading[(last+1)%HISTORY]))/2);
                } else {
                	// Extends the turn rate of the two newest scans: headings 0.1 and 0.2 rad at
                	// ticks 10 and 11, asked for tick 13, give 0.2 + 0.1*2/1 = 0.4.
                	int idxBefore = (last+HISTORY-1)%HISTORY;
                    return Utils.normalAbsoluteAngle(
                            lastHeading[last] +
                            Utils.normalRelativeAngle(
                                    lastHeading[last]-lastHeading[idxBefore])*(time-lastTime[last])/
                                        (lastTime[last]-lastTime[idxBefore]));
                }
            }
            
            last += HISTORY-1;
            last %= HISTORY;
    	}
        throw new Exception();
    }
    public double getLastVelocity(long time) throws Exception {
    	int last = lastIndex;
		for (int i = 0; i < HISTORY; i++) {
            if (lastTime[last] == time) {
                return lastVelocity[last];
            }
            if (lastTime[last] < time) {
                if (i > 0) {
                    return (lastVelocity[last]+lastVelocity[(last+1)%HISTORY])/2;
                } else {
                	int idxBefore = (last+HISTORY-1)%HISTORY;
                    // Linear extrapolation: velocities 6 and 7 at ticks 10 and 11, asked for tick
                    // 12, give 8.
                    return lastVelocity[last]+ 
                        (lastVelocity[last]-lastVelocity[idxBefore])*(time-lastTime[last])/
                        (lastTime[last]-lastTime[idxBefore]);
                }
            }
            
            last += HISTORY-1;
            last %= HISTORY;
    	}
        throw new Exception();
    }

    public void bulletMissedMe(BulletTracking b) {
        opponentAiming.miss(b);
    }
    
    public void bulletHitMe(BulletTracking b) {
        opponentAiming.hit(b);
    }
    
    public void death() {
        dead = true;
        Log.log(1, "Opponent "+this+" died");
        Log.log(1, "Opponents aming:");
        opponentAiming.dumpStats();
        Log.log(1, "Our aming at opponent:");
        selfAiming.dumpStats();
    }

    public double getMaxVelocity() {
        // A robot with zero energy cannot move under Robocode rules.
        if (lastEnergy == 0) return 0.01;
        return Rules.MAX_VELOCITY;
    }
    
    protected double [] lastEnergyDrop;
    protected long [] lastEnergyDropTime;
    protected Aiming selfAiming;
    protected Aiming opponentAiming;
    protected double solicitedEnergyLost;
    protected boolean dead;
    protected final int HISTORY = 10;
    protected int lastEnergyIndex;
    protected double lastEnergy;

    public Aiming getSelfAiming() {
        return selfAiming;
    }

    public Aiming getOpponentAiming() {
        return opponentAiming;
    }
    
    public long getLastTime() {
        return lastTime[lastIndex];
    }

    public Position getLastPosition() {
        return lastPosition[lastIndex];
    }

    public double getLastEnergy() {
        return lastEnergy;
    }
    
    public double getLastHeading() {
        return lastHeading[lastIndex];
    }

    public double getLastVelocity() {
        return lastVelocity[lastIndex];
    }
    
    public String toString() {
        return name;
    }

    public void bulletPossibleHitMe(BulletTracking possibleHit) {
        opponentAiming.possibleHit(possibleHit);
    }
    
    public Position projectPosition(Position bulletSource, double bulletVelocity, 
            long currentTime, int timeOffset) 
    {
        // Starts from a copy of the newest position. The loop re-reads the distance from the moved
        // point each tick, so iterations stop once the simulated bullet, minus timeOffset, would
        // arrive. With the point held at 400 from the source and bullet speed 11, the bound is
        // 35.4, giving 36 ticks.
        Position r = new Position(getLastPosition());
        
        double origVelocity = 0;
        double heading = 0;
        double dHeading = 0;
        
        try {
            origVelocity = getLastVelocity(currentTime);
            heading = getLastHeading(currentTime);
            dHeading = Utils.normalRelativeAngle(
                    getLastHeading(currentTime) - getLastHeading(currentTime-1));
        } catch (Exception e) {
            // Any history lookup failure falls back to the last scanned position.
            Thread.dumpStack();
            return r;
        }
        
        double velocity = origVelocity;
        double dVelocity = getVelocityDelta();
        int direction = 1;
        
        // Velocity and its last change with opposite signs mean the enemy is braking.
        if (velocity > 0 && dVelocity < 0) direction = -1;
        if (velocity < 0 && dVelocity > 0) direction = -1;
            
        for (int i = 0; i < bulletSource.distance(r)/bulletVelocity-1-timeOffset; i++) {
        	if (direction == 1) {
        		if (origVelocity >= 0) velocity += Rules.ACCELERATION;
        		else velocity -= Rules.ACCELERATION;
        	} else {
        		// Braking sheds 2 per tick until the sign flips, then gains 1 per tick the other
        		// way.
        		if (origVelocity >= 0) {
        			if (velocity > 0) velocity -= Rules.DECELERATION;
            		else velocity -= Rules.ACCELERATION;
        		} else {
        			if (velocity < 0) velocity += Rules.DECELERATION;
            		else velocity += Rules.ACCELERATION;
        		}
        	}
        	
        	if (velocity > Rules.MAX_VELOCITY) velocity = Rules.MAX_VELOCITY;
        	else if (velocity < -Rules.MAX_VELOCITY) velocity = -Rules.MAX_VELOCITY;

        	if (velocity != 0) {
	            Position prev = new Position(r);
	            r.modify(1, velocity, heading);
	            // Walls are checked along the direction of travel, which is heading plus pi when
	            // velocity is negative.
	            r.adjustForWalls(prev, 1, 
                        null, 0, velocity < 0 ? 
                                Utils.normalAbsoluteAngle(heading+Math.PI) : heading);
                r.check();
        	}
            Log.paintPoint(3, r, Color.WHITE);
            
            
            // The turn per tick is capped by speed: 10 - 0.75*8 = 4 degrees at speed 8.
            double maxTurnRate = 
                Math.abs(Rules.getTurnRateRadians(Math.abs(velocity)));
            
            if (dHeading > maxTurnRate) dHeading = maxTurnRate;
            if (dHeading < -maxTurnRate) dHeading = -maxTurnRate;
            heading = Utils.normalAbsoluteAngle(heading+dHeading);
        }
        return r;
    }

    public double getVelocityDelta() {
        long t = getLastTime();
        try {
        	// Velocity change over the last tick, using interpolated or extrapolated values when
        	// no scan exists at t-1; 0 when a lookup fails.
        	return getLastVelocity(t)-getLastVelocity(t-1);
        } catch (Exception e) {
        	return 0;
        }
    }

    public long getLastSpeedChange(long now) {
        long t = now;
        try {
        	double speed = getLastVelocity(now);
            for (int i = 0; i < HISTORY; i++) {
                t--;
                // Steps back one tick at a time for up to HISTORY ticks; an interpolated value
                // between two differing scans also counts as a change.
                if (speed != getLastVelocity(t)) {
                    return now - t;
                }
            }
            // No speed change found within history
            return Long.MAX_VALUE;
        } catch (Exception e) {
        	return Long.MAX_VALUE;
        }
    }

    public long getLastEnergyDrop(long now) {
        // Drop times start at 0, which is read as no drop recorded yet.
        if (lastEnergyDropTime[lastEnergyIndex] == 0) return Long.MAX_VALUE;
        return now - lastEnergyDropTime[lastEnergyIndex];
    }
    
}
