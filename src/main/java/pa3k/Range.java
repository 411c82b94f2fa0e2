package pa3k;

//! The values a kind of change was seen at, from the lowest to the highest
class Range {
  protected double min, max;

  public Range(final double value) {
    this.min = value;
    this.max = value;
  }

  //! 1.0 when the ranges overlap, less the farther apart they lie
  public double cmp(final Range r) {
    double gap = Math.max(r.min - max, min - r.max);
    if (gap <= 0)
      return 1.0;
    return 1.0 / (1.0 + gap);
  }

  //! Widens this range to cover r too
  public void generalizeWith(final Range r) {
    min = Math.min(min, r.min);
    max = Math.max(max, r.max);
  }
}
