/*
 * Records bullet outcomes against one opponent, either for our shots at it or for its shots at us.
 * The constructor picks the lists from DataStorage by opponent name and direction, and every
 * recorded hit, miss or possible hit is added straight into those lists. getBestAimingAngle builds
 * a BulletTracking from the source toward the target and fires at the target's last known
 * position. The hit-to-miss ratio from getHittingRatio is used by BestAngleGun when it scores
 * targets.
 */
package pa3k;

import java.util.AbstractList;
import java.util.Iterator;

import robocode.AdvancedRobot;

public class Aiming {
  protected AbstractList<BulletTracking> hits, possibleHits, misses;

  public Aiming(final AdvancedRobot robot, final String opponentName, final boolean outgoing) {
    if (outgoing) {
      hits = DataStorage.getOutgoingHits(opponentName);
      misses = DataStorage.getOutgoingMisses(opponentName);
      possibleHits = DataStorage.getOutgoingPossibleHits(opponentName);
    } else {
      hits = DataStorage.getIncommingHits(opponentName);
      misses = DataStorage.getIncommingMisses(opponentName);
      possibleHits = DataStorage.getIncommingPossibleHits(opponentName);
    }
    Log.log(2, "Opponent " + opponentName + ", " + (outgoing ? "outgoing" : "incomming") + " aiming");
    Log.log(2, "  hits " + hits.size());
    Log.log(2, "  misses " + misses.size());
    Log.log(2, "  possible hits " + possibleHits.size());
  }

  public void hit(final BulletTracking bt) {
    hits.add(bt);
  }

  public void miss(final BulletTracking bt) {
    // misses without a firing angle are not recorded
    if (bt.getFiringAngle() == 0) {
      return;
    }
    misses.add(bt);
  }

  public void possibleHit(final BulletTracking bt) {
    possibleHits.add(bt);
  }

  /**
   * The angle is aimed straight at the target's last position. setFiringAngle then pulls it back
   * inside the escape cone, 0.03 rad from an edge. If the lookup throws, the stack trace is
   * printed and the tracking is returned with firing angle 0.
   */
  public BulletTracking getBestAimingAngle(final Position source, final Opponent target,
      final double energy, final long currentTime) {
    BulletTracking bt = new BulletTracking(energy, source, target, currentTime);
    try {
      bt.setFiringAngle(source.getDirectionTo(target.getLastPosition(currentTime)));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bt;
  }

  public double[] getEscapeBins(final BulletTracking bt) {
    return new double[1];
  }
  
  /**
   * This divides hits by misses, not by total shots, so 6 hits and 3 misses give 2.0. With no
   * misses it returns 1.0, even when there are no hits.
   */
  public double getHittingRatio() {
    if (misses.size() == 0)
      return 1.0;
    else
      return (double) hits.size() / misses.size();
  }

  public void dumpStats() {
    Log.log(1, "Hits/misses " + hits.size() + "/" + misses.size() + ", " + (int)(100*getHittingRatio()) + "%");
    Stats firing = new StatsRadians();
    int i = 0;
    for (Iterator<BulletTracking> it = hits.iterator(); it.hasNext();) {
      firing.addValue(it.next().getFiringAngle(), i++);
    }
    firing.Analyze();
    Log.log(1, "Hitting angle: average " + (int)(firing.getD0Average()*100.0) + "%, STD " + firing.getD0STD());

  }
}
