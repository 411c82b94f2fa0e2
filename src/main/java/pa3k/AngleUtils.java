/*
 * Angle helpers in radians: difference gives the signed shortest turn between two headings, and
 * checkAlignment uses it to test whether a middle angle lies on the arc between two others.
 */
package pa3k;

import robocode.util.Utils;

public class AngleUtils {
  // <-PI, PI>
  static double difference(final double angle1, final double angle2) {
    // Both angles are first mapped to [0, 2PI), so d lies in (-2PI, 2PI); for example, 0.1 and 6.2
    // give -6.1, which wraps to about 0.18.
    double d = Utils.normalAbsoluteAngle(angle1) - Utils.normalAbsoluteAngle(angle2);
    if (d > Math.PI)
      d -= 2 * Math.PI;
    if (d < -Math.PI)
      d += 2 * Math.PI;
    return d;
  }

  public static boolean checkAlignment(final double negativeAngle,
			      final double middleAngle,
			      final double positiveAngle) {
    if (difference(positiveAngle, negativeAngle) > 0) {
      if (difference(middleAngle, negativeAngle) < 0
	  || difference(positiveAngle, middleAngle) < 0)
	return false;
    } else {
      if (difference(middleAngle, negativeAngle) > 0
	  || difference(positiveAngle, middleAngle) > 0)
	return false;
    }
    return true;
  }
}
