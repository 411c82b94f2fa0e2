/*
 * Collects timed samples and, once Analyze runs, reports the mean and mean squared deviation of
 * the values and of their slope between consecutive samples. addValue should be called in time
 * order, and the averages stay stale until Analyze is called again.
 */
package pa3k;

import java.util.ArrayList;

/**
 * A set of simple basic statistics: avrage and standard deviation of values and
 * the first derivative of values "faked" function.
 */

public class Stats {
	public double getD0Average() {
		return d0Average;
	}

	public double getD1Average() {
		return d1Average;
	}

	public double getD0STD() {
		return d0STD;
	}

	public double getD1STD() {
		return d1STD;
	}

	protected ArrayList<Double> d0 = new ArrayList<Double>();
	protected ArrayList<Double> d1 = new ArrayList<Double>();

	protected long lastTime;

	protected double d0Total = 0;
	protected double d1Total = 0;

	protected double d0Average;
	protected double d1Average;
	protected double d0STD;
	protected double d1STD;

	public void addValue(double point, long t) {
		if (d0.size() > 0) {
			// Slope per tick against the previous sample: 10 at t=5 then 16 at t=8 gives (16-10)/3
			// = 2. Equal times divide by zero.
			double d1p = (point - d0.get(d0.size() - 1)) / (t - lastTime);
			d1.add(d1p);
			
			d1Total += d1p;
		}
		
		d0.add(point);
		
		d0Total += point;

		lastTime = t;
	}

	public void Analyze() {
		// With no samples (or only one, for d1) this is 0/0 and yields NaN.
		d0Average = d0Total / d0.size();
		d1Average = d1Total / d1.size();

		d0STD = 0;
		for (int i = 0; i < d0.size(); i++) {
			d0STD += Math.pow(d0.get(i) - d0Average, 2);
		}
		// Mean squared deviation; no square root is taken.
		d0STD /= d0.size();

		d1STD = 0;
		for (int i = 0; i < d1.size(); i++) {
			d1STD += Math.pow(d1.get(i) - d1Average, 2);
		}
		d1STD /= d1.size();
	}

	@Override
	public String toString() {
		return "Values: " + d0.size() + ", avrg " + d0Average
				+ ", der. average " + d1Average;
	}
}
