/*
 * Describes one bullet as a firing cone seen from its source. The negative and positive edge
 * angles point to where the target could get by escaping at maximum velocity in either direction.
 * The middle angle points toward a projected position and is kept inside the cone. There are two
 * ways to build it. The four-argument constructor covers our shot at an opponent. The energy/time
 * constructor, followed by setValues with SelfTracking, covers an enemy shot at us, and
 * setValues(Bullet, time) later attaches the real Bullet. getAimingRatio maps any firing angle
 * onto 0..1 across the cone. getRandomHitProbability compares the cone's width with the angle a
 * target occupies.
 */
package pa3k;

import java.awt.Graphics2D;
import java.util.Deque;
import java.util.Iterator;

import robocode.Bullet;
import robocode.Rules;
import robocode.util.Utils;

public class BulletTracking {
  protected double energy;
  protected Position source, target;
  protected double targetVelocity, targetHeading;
  protected long time;
  protected Opponent owner;
  protected Position positiveEscapePosition, negativeEscapePosition;
  protected double positiveAngle, middleAngle, negativeAngle;
  protected Bullet bullet;
  protected Opponent targetOpponent;
  /**
   * aimingRatio and distance use -1.0 to mean "not computed yet". Once computed they are cached,
   * so a later setFiringAngle does not change an already returned aimingRatio.
   */
  protected double firingAngle, aimingRatio = -1.0;
  protected boolean evaded;
  protected double distance = -1.0;

  /**
   * The clone shares the same Position, Bullet and Opponent objects as the original. It does not
   * copy aimingRatio or distance, so it computes them again on first use.
   */
  public BulletTracking clone() {
    BulletTracking clone = new BulletTracking(energy, time);

    clone.source = source;
    clone.target = target;
    clone.targetVelocity = targetVelocity;
    clone.targetHeading = targetHeading;
    clone.owner = owner;
    clone.positiveEscapePosition = positiveEscapePosition;
    clone.negativeEscapePosition = negativeEscapePosition;
    clone.positiveAngle = positiveAngle;
    clone.middleAngle = middleAngle;
    clone.negativeAngle = negativeAngle;
    clone.bullet = bullet;
    clone.targetOpponent = targetOpponent;
    clone.firingAngle = firingAngle;
    clone.evaded = evaded;

    return clone;
  }

  public BulletTracking(final double energy,
                        final Position source,
                        final Opponent target,
                        final long time) {
    this.source = new Position(source);
    this.targetOpponent = target;
    this.time = time;
    // The target state is read at this bullet's time. Failures are only printed, and
    // computeEscapes still runs afterwards.
    try {
      this.target = new Position(target.getLastPosition(time));
      this.targetVelocity = target.getLastVelocity(time);
      this.targetHeading = target.getLastHeading(time);
    } catch (Exception e) {
      e.printStackTrace();
    }
    this.energy = energy;
    this.bullet = null;
    this.evaded = false;
    computeEscapes(null);
  }

  /**
   * Builds a tracking with no cone. setValues must be called before any angle method, and time
   * must be nonzero for the assert in computeEscapes.
   */
  public BulletTracking(final double energy,
                        final long time) {
    this.energy = energy;
    this.time = time;
    this.bullet = null;
    this.evaded = false;
  }

  /**
   * Describes an enemy bullet aimed at us. Our own state comes from SelfTracking, the opponent
   * becomes the owner, and targetOpponent is cleared so that computeEscapes projects through st.
   */
  public void setValues(final Position source, final SelfTracking st, final Opponent owner) throws Exception {
    this.source = new Position(source);
    try {
      this.target = new Position(st.getLastPosition(1));
      this.targetVelocity = st.getLastVelocity(1);
      this.targetHeading = st.getLastHeading(1);
    } catch (Exception e) {
      e.printStackTrace();
    }
    this.owner = owner;
    this.targetOpponent = null;
    computeEscapes(st);
  }

  public void setValues(final Bullet bullet, final long time) {
    this.time = time;
    this.bullet = bullet;
    this.owner = null;
    computeEscapes(null);
  }

  /**
   * The projection comes from targetOpponent when it is set, otherwise from st, which must then be
   * non-null. Both escape positions use MAX_VELOCITY and the bullet speed. If the middle angle
   * falls outside the cone, the negative edge is checked first, then the positive one. The middle
   * angle is moved to 0.03 rad inside whichever edge it passed, for either orientation of the
   * cone.
   */
  private void computeEscapes(SelfTracking st) {
    assert(this.time != 0);
    double maxVelocity = Rules.MAX_VELOCITY;

    Position projection;
    if (targetOpponent != null)
      projection = targetOpponent.projectPosition(source, getVelocity(), this.time, 1);
    else
      projection = st.projectPosition(source, getVelocity(), 1);
    negativeEscapePosition = target.computeEscapePosition(targetVelocity,
			     targetHeading,
			     source,
			     getVelocity(),
			     -1,
			     maxVelocity,
			     1);
    positiveEscapePosition = target.computeEscapePosition(targetVelocity,
			     targetHeading,
			     source,
			     getVelocity(),
			     1,
			     maxVelocity,
			     1);

    positiveAngle = source.getDirectionTo(positiveEscapePosition);
    negativeAngle = source.getDirectionTo(negativeEscapePosition);
    middleAngle = source.getDirectionTo(projection);
    assert(!Double.isNaN(positiveAngle));
    assert(!Double.isNaN(middleAngle));
    assert(!Double.isNaN(negativeAngle));	

    if (AngleUtils.difference(positiveAngle, negativeAngle) > 0) {
      if (AngleUtils.difference(middleAngle, negativeAngle) < 0)
        middleAngle = Utils.normalAbsoluteAngle(negativeAngle + 0.03);
      else
        if (AngleUtils.difference(positiveAngle, middleAngle) < 0)
          middleAngle = Utils.normalAbsoluteAngle(positiveAngle - 0.03);
    } else {
      if (AngleUtils.difference(middleAngle, negativeAngle) > 0)
        middleAngle = Utils.normalAbsoluteAngle(negativeAngle - 0.03);
      else if (AngleUtils.difference(positiveAngle, middleAngle) > 0)
        middleAngle = Utils.normalAbsoluteAngle(positiveAngle + 0.03);
    }
  }

  // returns angle
  public double getAngleAdvance() {
    // This is the angle a 36-unit width spans at the source-target distance, with its sign
    // following the cone's orientation so that it divides the width as a positive number. At
    // distance 400 it is atan2(36, 400), about 0.09 rad.
    if (AngleUtils.difference(positiveAngle, negativeAngle) > 0)
      return Math.atan2(18.0 * 2, source.distance(target));
    else
      return Math.atan2(18.0 * 2, source.distance(target)) * -1;
  }

  // returns 0 - 1
  public double getRandomHitProbability() {
    // Example: cone width 0.3 rad and advance 0.09 give 0.3. A cone narrower than 0.005 rad, or a
    // ratio that is not positive, returns 1.0.
    double d = AngleUtils.difference(positiveAngle, negativeAngle);
    if (Math.abs(d) < 0.01 / 2)
      return 1.0;

    double p = getAngleAdvance() / d;

    if (p > 1.0)
      p = 1.0;
    if (p <= 0.0)
      p = 1.0;

    return p;
  }


  public double getVelocity() {
    return Rules.getBulletSpeed(energy);
  }

  public double getAimingRatio(final Position position) {
    return getAimingRatio(source.getDirectionTo(position));
  }

  public double getAimingRatio() {
    if (aimingRatio == -1.0)
      aimingRatio = getAimingRatio(firingAngle);
    return aimingRatio;
  }

  /**
   * The firing angle maps linearly: the negative edge gives 0, the middle gives 0.5 and the
   * positive edge gives 1. Each half scales separately, so halfway between the negative edge and
   * the middle gives 0.25. Angles past either edge are clamped to 0 or 1.
   */
  public double getAimingRatio(double firingAngle) {
    double negAiming = AngleUtils.difference(firingAngle, negativeAngle) / AngleUtils.difference(middleAngle, negativeAngle);
    double posAiming = AngleUtils.difference(firingAngle, middleAngle) / AngleUtils.difference(positiveAngle, middleAngle);

    if (negAiming < 0)
      return 0.0;
    if (posAiming > 1.0)
      return 1.0;

    if (negAiming < 1.0)
      return negAiming/2;
    else
      return posAiming/2 + 0.5;
  }

  /**
   * Removes and returns the first entry whose Bullet equals b, or returns null if none does.
   * Entries without a Bullet never match.
   */
  public static BulletTracking remove(final Deque<BulletTracking> queue, final Bullet b) {
    for (Iterator<BulletTracking> i = queue.iterator(); i.hasNext();) {
      BulletTracking bt = i.next();
      if (b.equals(bt.getBullet())) {
        i.remove();
        return bt;
      }
    }
    return null;
  }

  public long getETA(final Position p) {
    // Example: energy 3 gives speed 20 - 3*3 = 11. A distance of 300 takes 27.27, rounded to 27
    // ticks, so a shot at time 100 has an ETA of 126.
    return this.time + Math.round(source.distance(p) / getVelocity()) - 1;
  }
  public double getEnergy() { return energy; }
  public Opponent getOwner() { return owner; }
  public long getTime() { return time; }
  public Position getSource() { return source; }
  public Bullet getBullet() { return bullet; }
  public Opponent getTargetOpponent() { return targetOpponent; }

  public void onPaint(Graphics2D g) {
    g.drawLine((int)source.x, (int)source.y, (int)negativeEscapePosition.x, (int)negativeEscapePosition.y);
    g.drawLine((int)source.x, (int)source.y, (int)positiveEscapePosition.x, (int)positiveEscapePosition.y);
  }

  public double getDamage() {
    return Rules.getBulletDamage(energy);
  }
  public Position getPositiveEscapePosition() {
    return positiveEscapePosition;
  }
  public double getFiringAngle() {
    return firingAngle;
  }
  /**
   * The angle is clamped into the cone with the same 0.03 rad margin as the middle angle, but
   * without normalizing it.
   */
  public void setFiringAngle(double firingAngle) {
    this.firingAngle = firingAngle;
    if (AngleUtils.difference(positiveAngle, negativeAngle) > 0) {
      if (AngleUtils.difference(firingAngle, negativeAngle) < 0)
        this.firingAngle = negativeAngle + 0.03;
      else
        if (AngleUtils.difference(positiveAngle, firingAngle) < 0)
          this.firingAngle = positiveAngle - 0.03;
    } else {
      if (AngleUtils.difference(firingAngle, negativeAngle) > 0)
        this.firingAngle = negativeAngle - 0.03;
      else if (AngleUtils.difference(positiveAngle, firingAngle) > 0)
        this.firingAngle = positiveAngle + 0.03;
    }
  }
  public Position getNegativeEscapePosition() {
    return negativeEscapePosition;
  }
  public Position getTarget() {
    return target;
  }
  public double getPositiveAngle() {
    return positiveAngle;
  }
  public double getMiddleAngle() {
    return middleAngle;
  }
  public double getNegativeAngle() {
    return negativeAngle;
  }
  public String toString() {
    return "Source " +
      source +
      "@" +
      time +
      "(" + energy + ")" +
      " -> " + negativeAngle +
      ", " + middleAngle +
      ", " + positiveAngle;
  }
  public void setEvaded() {
    evaded = true;
  }

  public boolean getEvaded() {
    return evaded;
  }

  public double getDistance() {
    if (distance == -1.0)
      distance = source.distance(target);
    return distance;
  }

  //! Escape bins from the owner's aiming data regarding our movement
  public double[] getEscapeBins() {
    // Only enemy bullets, set up through setValues with SelfTracking, have an owner.
    assert(owner != null);
    return owner.getOpponentAiming().getEscapeBins(this);
  }
}
