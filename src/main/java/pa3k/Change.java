/*
 * Records a candidate transition to a target State with a likelihood weight and five Range
 * features taken from an opponent's recent behaviour. setValues fills the ranges, cmp scores
 * similarity to another Change by averaging per-range comparisons, and generalizeWith merges
 * another Change's ranges and weight into this one.
 */
package pa3k;

import robocode.AdvancedRobot;

class Change {
  protected double lkh;
  protected State newState;
  protected Range 
    lastOpponentSpeedChange,
    lastOpponentEnergyDropDelay,
    lastOpponentHitDelay,
    lastEnergyDropDelay,
    lastEnergyDrop;
  protected Range[] ranges;

  public Change(final State newState) {
    this.lkh = 1.0;
    this.newState = newState;
    // The fields are still null at this point, so ranges holds nulls until setValues rebuilds the
    // array; cmp and generalizeWith need setValues called first.
    this.ranges = new Range[] {
      this.lastOpponentSpeedChange,
      this.lastOpponentEnergyDropDelay,
      this.lastOpponentHitDelay,
      this.lastEnergyDropDelay,
      this.lastEnergyDrop,
    };
  }

  public void increaseLikelyhood() {
    this.lkh += 1.0;
  }

  public boolean isApplicable(final long lastOpponentSpeedChange,
      final long lastOpponentEnergyDropDelay,
      final long lastOpponentHitDelay,
      final long lastEnergyDropDelay,
      final double lastEnergyDrop) {
    return true;
  }

  public double getLikelyhood() {
    return this.lkh;
  }

  public State getTargetState() { return this.newState; }

  public void setValues(final AdvancedRobot r, final Opponent o, final long now) {
    lastOpponentSpeedChange = new Range(o.getLastSpeedChange(now));
    lastOpponentEnergyDropDelay = new Range(o.getLastEnergyDrop(now));
    lastOpponentHitDelay = new Range(0);
    lastEnergyDropDelay = new Range(0);
    lastEnergyDrop = new Range(0);
    this.ranges = new Range[] {
      this.lastOpponentSpeedChange,
      this.lastOpponentEnergyDropDelay,
      this.lastOpponentHitDelay,
      this.lastEnergyDropDelay,
      this.lastEnergyDrop,
    };
  }

  public boolean isSpecialCaseOf(final Change generalChange) {
    // Compares the target State by reference only; the ranges and the likelihood play no part.
    if (newState != generalChange.newState)
      return false;
    return true;
  }

  public double cmp(final Change c) {
    double score = 0.0;
    for (int i = 0; i < ranges.length; i++) {
      score += ranges[i].cmp(c.ranges[i]);
    }

    // Both Changes must have ranges arrays of equal length; with five ranges scoring 1, 1, 0, 0
    // and 1, the result is 0.6.
    return score / ranges.length;
  }

  public void generalizeWith(final Change c) {
    lkh = c.lkh + lkh;
    for (int i = 0; i < ranges.length; i++) {
      ranges[i].generalizeWith(c.ranges[i]);
    }
  }

  public String toString() {
    return "-> " + newState + " (" + lkh + ")";
  }
}
