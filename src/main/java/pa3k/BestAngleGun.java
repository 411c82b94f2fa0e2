/*
 * Chooses a target and decides when, and with how much power, to fire. The chosen shot is stored
 * in the Gun field newBullet before super.turn() runs. A new target is chosen when
 * targetReevaluate runs out, when there is no target, or when the target has gone unseen for more
 * than 3 turns. Each candidate is scored by its random hit probability plus its recorded hitting
 * ratio. Power is picked in tiers from the hit probability and then capped by our own energy and
 * by the target's energy. After a shot, waiting counts down and limits refiring to turns where the
 * odds are good.
 */
package pa3k;

import robocode.AdvancedRobot;
import robocode.Rules;

public class BestAngleGun extends Gun {
  /**
   * waiting counts down after a shot. lastHitProbability holds the previous turn's estimate.
   * targetReevaluate counts the turns until the next target choice.
   */
  protected int waiting;
  protected double lastHitProbability;
  protected long targetReevaluate;

  public BestAngleGun(final AdvancedRobot robot, final Tracking tracking) {
    super(robot, tracking);
  }

  public void init() {
    waiting = 0;
    lastHitProbability = 0.0;
  }

  public void turn() {
    Position futurePos = new Position(robot);
    // Both target scoring and aiming use this shifted position rather than the robot's current
    // one.
    futurePos.modify(1, robot.getVelocity(), robot.getHeadingRadians());
    if (targetReevaluate <= 0 || target == null || target.lastSeen(robot.getTime()) > 3) {
      // find best target
      targetReevaluate = 30;
      Object[] ops = tracking.getTargets();
      double bestP = 0;
      for (int i = 0; i < ops.length; i++) {
	Opponent o = (Opponent) ops[i];
	// Candidates must have lastSeen below 3. A current target is only dropped when lastSeen
	// exceeds 3, so a target seen exactly 3 turns ago is kept but could not be newly chosen.
	if (o.lastSeen(robot.getTime()) >= 3)
	  continue;

	BulletTracking bt = new BulletTracking(1.8, futurePos, o, robot.getTime());
	double angleP = bt.getRandomHitProbability();

	// real hitting ratio
	double hitP = o.getSelfAiming().getHittingRatio();

	if (tracking.getLastHitBy() == o) {
	  hitP += 0.4;
	}

	Log.log(3, "Opponent " + o + ", r. hit prob. " + angleP + ", hit history " + hitP);

	// Example score: angleP 0.2 plus hitting ratio 0.5 plus the 0.4 last-hitter bonus gives 1.1.
	// bestP starts at 0 and target is never cleared, so if no candidate scores above 0 the
	// previous target stays.
	if (bestP < angleP + hitP) {
	  bestP = angleP + hitP;
	  target = o;
	  lastHitProbability = angleP;
	}
      }
      if (target != null) {
	tracking.setOpponentOfInterest(target);
	Log.log(2, "Targeting " + target + " random hit probability " + lastHitProbability);
      }
    }


    if (target != null && newBullet == null) {
      int scanPrio = target.getScanPriority(robot.getTime());
      // Fires only for scan priority 0 or 1; -1 is excluded.
      if (scanPrio != -1 && scanPrio < 2) {
	BulletTracking bt = new BulletTracking(1.8, futurePos, target, robot.getTime());
	double hitP = bt.getRandomHitProbability();
	assert(hitP != Double.NaN);
	// The gun must be cool. The shot is also allowed if we are not waiting, if the probability has
	// fallen since last turn, or if it is above 0.4.
	if (robot.getGunHeat() == 0
	    && (waiting == 0 || lastHitProbability > hitP || hitP > 0.4)
	    ) {
	  // Power tiers: hitP 0.35 gives 2.4, 0.5 gives MAX_BULLET_POWER, 0.03 gives 0.6, and anything
	  // else gives 1.8. If keeping 0.1 energy leaves less than the minimum power, no shot is made.
	  double energy = 1.8;
	  if (hitP > 0.3) energy = 2.4;
	  if (hitP > 0.4) energy = Rules.MAX_BULLET_POWER;
	  if (hitP < 0.05) energy = 0.6;
	  // make sure we have enough energy to fire
	  if (energy > robot.getEnergy() - 0.1)
	    energy = robot.getEnergy() - 0.1;
	  if (energy >= Rules.MIN_BULLET_POWER) {
	    // do not fire more energy than 1/4 of oponents energy
	    double energyNeeded = target.getLastEnergy() / 4.0;
	    // Example: a target with energy 2 gives 0.5, which is raised back to MIN_BULLET_POWER.
	    if (energyNeeded < energy) {
	      energy = energyNeeded;
	      if (energy < Rules.MIN_BULLET_POWER)
		energy = Rules.MIN_BULLET_POWER;
	    }
	    bt = target.getSelfAiming().getBestAimingAngle(futurePos, target, energy, robot.getTime());
	    newBullet = bt;
	    waiting = 30;
	  }
	} else {
	  if (waiting > 0)
	    waiting--;
	}

	lastHitProbability = hitP;
      }
    }
    // This decrements every turn and can go below zero, which triggers a re-evaluation on the next
    // turn.
    targetReevaluate--;

    super.turn();
  }
}
