package pa3k;

import robocode.util.Utils;

/** Same as Stats class, but this one is designed for radian values. First derivative won't exceed PI and -PI ever */
class StatsRadians extends Stats {
	@Override
	public void addValue(double point, long t) {
		// Points are stored in [-π, π), so d0 averages are taken on that range.
		point = Utils.normalRelativeAngle(point);
		super.addValue(point, t);
		//Normalize d1 added in super.addValue
		if(d1.size() > 0) {
			// Wraps the slope, e.g. 3.0 then -3.0 one tick later gives -6.0, which becomes about
			// 0.283. d1Total is adjusted by the same change to stay equal to the sum of d1.
			double d1p = d1.get(d1.size() - 1);
			double normalized = Utils.normalRelativeAngle(d1p);
			d1.set(d1.size() - 1, normalized);
			d1Total += normalized - d1p;
		}
	}
}
