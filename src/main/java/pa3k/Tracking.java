package pa3k;

import java.awt.Graphics2D;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitByBulletEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/** This module handles tracking opponents and often outgoing bullets, it also handles logic radar */
public class Tracking extends RobotModule {
	/** Hash table of all opponents by their name */
	protected Map<String, Opponent> opponents;
	/** I suspect this is going to be a singleton class, just like circle moving (which we are using right now) is */
	protected SelfTracking selfTracking;
	
	/** Stores self-aiming during the round. Currently used only for observing results and not for planning */
	protected Aiming selfAiming;
	
	/** Tracked bullets shot by all other robots */
	protected Deque<BulletTracking> trackedBullets;
	/** Own shot bullets that are yet to hit something */
	protected Deque<BulletTracking> ownBullets;

	/** Specific opponent or null (normal asap scanning) */
	private Opponent scanningTarget;
	/** Enemy that hit us last (or very first opponent we ever scanned) */
	protected Opponent lastHitBy;

	/**
	 * Must be set through setMoving before a tracked bullet hits us. hitByBullet calls it with no
	 * null check.
	 */
	private CircleMoving moving;
	
	/** Creates opponents. Override this if you need more complex opponent class */
	protected OpponentCreator opponentCreator;

	public Tracking(AdvancedRobot robot, SelfTracking selfTracking, OpponentCreator oc) {
		super(robot);
		this.selfTracking = selfTracking;		
		opponents = new TreeMap<String, Opponent>();
		trackedBullets = new LinkedList<BulletTracking>();
		ownBullets = new LinkedList<BulletTracking>();
		opponentCreator = oc;
		lastHitBy = null;
	}

	@Override
	public void init() {
	}

	/**
	 * Only the head of each deque is examined, so at most one enemy and one own bullet are
	 * resolved per tick.
	 */
	protected void turnBulletTracking() {
		//Check if enemy missed
		BulletTracking b = trackedBullets.peekFirst();
		if (b != null) {
			long currentTime = robot.getTime();

			long eta = b.getETA(new Position(robot));

			// The bullet is marked evaded as soon as it has passed our current spot. It is removed
			// three ticks later.
			if (eta <= currentTime)
				b.setEvaded();

			//TODO: We should track the bullet up to the point when it crossed out playing field, instead of just abiding by this very poor rule
			if (eta < currentTime - 3) {
				Log.log(3, "Opponent " + b.getOwner() + " missed from " + b.getSource());
				//Miss!
				trackedBullets.removeFirst();
				b.getOwner().bulletMissedMe(b);

				BulletTracking possibleHit = b.clone();
				try {
					possibleHit.setFiringAngle(possibleHit.getSource().getDirectionTo(selfTracking.getLastPosition(3)));
					possibleHit.getOwner().bulletPossibleHitMe(possibleHit);
					Log.log(3, "  the correct aiming ration was: " + 100 * possibleHit.getAimingRatio() + "%");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		//Check if our bullet missed
		b = ownBullets.peekFirst();
		if (b != null) {
			long eta = b.getETA(b.getTargetOpponent().getLastPosition());
			if (eta < robot.getTime() - 3) {
				Position p = null;
				try {
					// Falls back to the latest position when the history four ticks back is not
					// available.
					p = b.getTargetOpponent().getLastPosition(robot.getTime() - 4);
				} catch (Exception e) {
					p = b.getTargetOpponent().getLastPosition();
				}
				
				BulletTracking possibleHit = b.clone();
				possibleHit.setFiringAngle(b.getSource().getDirectionTo(p));
				double correctAimingRatio = possibleHit.getAimingRatio();

				//The bullet flew to far, opponent weren't were we expected it to be
				try {
					Log.log(3, "We missed " + b.getTargetOpponent() + " at angle " + b.getAimingRatio() + ", target was at " + correctAimingRatio);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				ownBullets.removeFirst();
				b.getTargetOpponent().bulletPossibleHit(possibleHit);
				b.getTargetOpponent().bulletMiss(b);
			}
		}
	}

	@Override
	public void turn() {
		/* Radar: keep sweeping towards the opponent of interest while it was seen recently,
		 * otherwise rotate the radar right for normal, linear scanning. */
		if (scanningTarget != null) {
			// A target not seen for more than 3 ticks is dropped, and the block below then resumes
			// normal scanning in this same tick.
			if (scanningTarget.lastSeen(robot.getTime()) > 3) {
				//Stop scanning for opponent we lost already
				scanningTarget = null;
			} else {
				//This adjusts radar towards our target
				Position myPos = new Position(robot);

				double t = myPos.getDirectionTo(scanningTarget.getLastPosition());

				double current = robot.getRadarHeadingRadians();
				t = Utils.normalRelativeAngle(t - current);

				// A quarter turn toward the target's side each tick sweeps the radar past it, so
				// it swings back and forth across the target.
				if (t > 0)
					robot.setTurnRadarRightRadians(Math.PI / 2);
				else
					robot.setTurnRadarLeftRadians(Math.PI / 2);
			}
		}

		//Normal case
		if (scanningTarget == null) {
			robot.setTurnRadarRightRadians(Math.PI / 2);
		}
		
		turnBulletTracking();
	}

	public void bulletFired(BulletTracking bt, Opponent target) {
		//All bullets are ours because they were created in AIHitter and they can't be fired more often than 1 bullet a tick
		ownBullets.add(bt);
	}

	/**
	 * Any lookup by an unknown name creates and stores an opponent, including lookups from hit and
	 * death events.
	 */
	public Opponent getByName(String name) {
		Opponent o = opponents.get(name);
		if (o == null) {
			o = opponentCreator.createOpponent(name, robot);
			opponents.put(name, o);
		}
		return o;
	}

	public void opponentScanned(ScannedRobotEvent e) {
		Opponent o = getByName(e.getName());
		
		// Until something hits us, the first scanned opponent counts as the last hitter.
		if(lastHitBy == null)
			lastHitBy = o;

		// Absolute bearing is the scan bearing plus our heading.
		BulletTracking bullet = o.updateInfo(e, e.getBearingRadians() + robot.getHeadingRadians(), new Position(robot));
		if (bullet != null) {
			Log.log(3, "Energy drop detected at "+o+": "+bullet.getEnergy());
			//Bullet got fired at previous tick
			try {
				// The source is the opponent's position two ticks back. The bullet is queued even
				// if this throws.
				bullet.setValues(o.getLastPosition(robot.getTime() - 2), selfTracking, o);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			trackedBullets.add(bullet);
		}
	}

	public void hitByBullet(HitByBulletEvent e) {
		Opponent o = getByName(e.getName());
		lastHitBy = o;

		Iterator<BulletTracking> i = trackedBullets.iterator();
		BulletTracking b;
		long eta;
		while (i.hasNext()) {
			b = i.next();
			eta = b.getETA(new Position(e.getBullet()));
			Log.log(3, "Checking against bullet: " + b);
			Log.log(3, "Computed ETA: " + eta + ", actual time: " + e.getTime());
			// A match requires the same owner, the same power to 5 decimals, and an ETA within ±3
			// ticks of the hit. The first match wins.
			if (b.getOwner() == o
					&& (int) (b.getEnergy() * 100000) == (int) (e.getPower() * 100000)
					&& eta >= e.getTime() - 3
					&& eta <= e.getTime() + 3) {
				b.setFiringAngle(e.getBullet().getHeadingRadians());

				Log.log(2, "Hit by bullet from " + o + " fired at " + b.getTime() + " at " + b.getSource());
				Log.log(3, "Random hit probability " + (int) (100 * b.getRandomHitProbability()) + "%");

				trackedBullets.remove(b);
				o.bulletHitMe(b);
				
				moving.bulletHitMe(b);
				// Returning right after remove means the iterator is not used again.
				return;
			}
		}

		Log.log(2, "Hit by unidentified bullet");
	}

	public Object[] getTargets() {
		return opponents.values().toArray();
	}

	public void setOpponentOfInterest(Opponent target) {
		scanningTarget = target;
	}

	public void bulletHitBullet(BulletHitBulletEvent e) {
		Bullet other = e.getHitBullet();

		//We are interested in ours bullets, I hope we got priority here
		BulletTracking myBT = BulletTracking.remove(ownBullets, e.getBullet());
		try {
			// Counts a miss only if the collision happened farther from the source than the target
			// now is, meaning the bullet had already passed it.
			if (myBT != null && myBT.getSource().distance(other.getX(), other.getY()) > myBT.getSource().distance(myBT.getTargetOpponent().getLastPosition(robot.getTime()))
					) {
				//Our bullet was close *and* still complete it's flight
				//It does not confirm however that it's anywhere near our target lie
				myBT.getTargetOpponent().bulletMiss(myBT);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		Opponent o = getByName(other.getName());

		Iterator<BulletTracking> i = trackedBullets.iterator();
		BulletTracking b;
		long eta;
		while (i.hasNext()) {
			b = i.next();
			eta = b.getETA(new Position(other.getX(), other.getY()));

			// Power is compared exactly here, with a ±2 tick window.
			if (b.getOwner() == o && b.getEnergy() == other.getPower() && eta >= e.getTime() - 2 && eta <= e.getTime() + 2) {
				Log.log(2, "Bullet shot down by " + o + " fired at " + b.getTime() + " at " + b.getSource());
				Log.log(3, "Random hit probability " + (int) (100 * b.getRandomHitProbability()) + "%");

				trackedBullets.remove(b);
				return;
			}
		}

	}

	public void bulletMissed(BulletMissedEvent e) {
	}

	public void bulletHit(BulletHitEvent e) {
		Bullet b = e.getBullet();
		Opponent o = getByName(b.getVictim());

		BulletTracking bt = BulletTracking.remove(ownBullets, b);
		if (bt != null) {
			//Our bullet hit so I think we can assume that the hitting bullet is where the target was
			bt.setFiringAngle(bt.getSource().getDirectionTo(bt.getTargetOpponent().getLastPosition()));
			// Credit goes to the actual victim, which may differ from the intended target.
			o.bulletHit(bt);

			if (o != bt.getTargetOpponent()) {
				//It's actually possible that someone got hit with someone else linear bullet!
				try {
					// If the intended target was nearer the shooter than the victim, the bullet
					// flew past it, so the target is also charged a miss.
					if (bt.getTargetOpponent().getLastPosition(robot.getTime()).distance(bt.getSource())
							< o.getLastPosition(robot.getTime()).distance(bt.getSource())) {
						bt.getTargetOpponent().bulletMiss(bt);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		} else
			Log.log(2, "Bullet hit with no tracking");
	}

	public void robotDeath(RobotDeathEvent e) {
		Opponent o = getByName(e.getName());
		if (scanningTarget == o)
			scanningTarget = null;
		o.death();
		opponents.remove(e.getName());
	}

	@Override
	public void onPaint(Graphics2D g) {
	}

	/**
	 * Returns the live deque, so callers see and affect tracking state.
	 */
	public Deque<BulletTracking> getTrackedBullets() {
		return trackedBullets;
	}

	public BulletTracking getClosestBullet() {
		Position myPos = new Position(robot);
		Iterator<BulletTracking> i = trackedBullets.iterator();
		BulletTracking bt;

		BulletTracking nearestBullet = null;
		while (i.hasNext()) {
			bt = i.next();
			if(bt.getEvaded())
				continue;
			//In case two opponents hit us at nearly the same time at close distance we give priority to the one that hit us first
			if(nearestBullet != null && nearestBullet.getOwner() == bt.getOwner())
				continue;
			long eta = bt.getETA(myPos);
			// A later bullet replaces the first non-evaded one only if its ETA is both earlier and
			// already before the current tick.
			if (nearestBullet == null || (nearestBullet.getETA(myPos) > eta && eta < robot.getTime())) {
				nearestBullet = bt;
			}
		}

		return nearestBullet;
	}

	/**
	 * Returns the earliest detected bullet from that owner, or null if there is none.
	 */
	public BulletTracking getClosestBullet(Opponent fromOpponent) {
		Iterator<BulletTracking> i = trackedBullets.iterator();
		BulletTracking bt;

		BulletTracking nearestBullet = null;
		while (i.hasNext()) {
			bt = i.next();
			if (bt.getOwner() == fromOpponent) {
				nearestBullet = bt;
				break;
			}
		}

		return nearestBullet;
	}

	public Opponent getLastHitBy() {
		return lastHitBy;
	}

	public void setMoving(CircleMoving moving) {
		this.moving = moving;
	}
	
}
