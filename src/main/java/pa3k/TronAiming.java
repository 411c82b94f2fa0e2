/*
 * Chooses a firing angle from a histogram of past bullet outcomes. getBestAimingAngle takes a wave
 * from the base Aiming class and builds two bin arrays: one spans from the middle angle to the
 * positive side, the other from the negative side to the middle. It then fires at the strongest
 * bin. Both arrays are filled from the inherited hits, possibleHits and misses collections,
 * weighted by how close each record's distance is to the wave's. getEscapeBins returns the same
 * data as one array, and paintBins draws either view as shaded arcs.
 */
package pa3k;

import java.awt.Color;
import java.util.Iterator;

import robocode.AdvancedRobot;

public class TronAiming extends Aiming
{
	public TronAiming(AdvancedRobot robot, String opponentName, boolean outgoing)
	{
		super(robot, opponentName, outgoing);
	}
	
	public void dumpStats()
	{
		super.dumpStats();
	}
	
	/**
	 * Shading is normalized across both arrays, with negative bins scaled by countCorrection, so
	 * alpha runs from 20 at the lowest value to 120 at the highest. If every value is equal, 0/0
	 * yields NaN, which casts to 0 and leaves alpha at 20.
	 */
	private void paintBins(double [] pBins, double [] nBins, Position source, double neg, double mid, double advance, double distance, Color c)
	{
		double countCorrection = (double)nBins.length / (double)pBins.length;
		int pMax = 0, pMin = 0, nMax = 0, nMin = 0;
		for (int i = 0; i < pBins.length; i++)
		{
			if (pBins[i] > pBins[pMax]) pMax = i;
			if (pBins[i] < pBins[pMin]) pMin = i;
		}
		for (int i = 0; i < nBins.length; i++)
		{
			if (nBins[i] > nBins[nMax]) nMax = i;
			if (nBins[i] < nBins[nMin]) nMin = i;
		}
		double min = (nBins[nMin] * countCorrection < pBins[pMin] ? nBins[nMin] * countCorrection : pBins[pMin]);
		double max = (nBins[nMax] * countCorrection > pBins[pMax] ? nBins[nMax] * countCorrection : pBins[pMax]);
		for (int i = 0; i < pBins.length; i++)
		{
			Log.paintArc(4, source, mid + advance * i - advance / 2, advance, distance, new Color(c.getRed(), c.getGreen(), c.getBlue(), 20 + (int)(100 * ((pBins[i] - min) / (max - min)))));
		}
		// The last negative bin sits on the middle angle, which is already drawn as positive bin
		// 0, so it is skipped.
		for (int i = 0; i < nBins.length - 1; i++)
		{
			Log.paintArc(4, source, mid - advance * (nBins.length - 1 - i) - advance / 2, advance, distance, new Color(c.getRed(), c.getGreen(), c.getBlue(), 20 + (int)(100 * ((nBins[i] * countCorrection - min) / (max - min)))));
		}
	}

	public BulletTracking getBestAimingAngle(Position source, Opponent target, double energy, long currentTime)
	{
		BulletTracking bt = super.getBestAimingAngle(source, target, energy, currentTime);

		Log.log(4, "neg "+bt.getNegativeAngle()+", mid "+bt.getMiddleAngle()+", pos "+bt.getPositiveAngle()+", step "+bt.getAngleAdvance());
		
		double [] pBins = getPositiveBins(bt), nBins = getNegativeBins(bt);
		// The last negative slot and the first positive slot are the same middle angle, so the
		// negative score is folded into positive bin 0.
		pBins[0] += nBins[nBins.length-1];
		double countCorrection = (double)nBins.length / (double)pBins.length;
		
		// nMax starts at the shared middle slot and the loop below skips that slot, so nMax stays
		// there only when no other negative bin scores higher.
		int pMax = 0, nMax = nBins.length - 1;
		for (int i = 0; i < pBins.length; i++)
		{
			if (pBins[i] > pBins[pMax]) pMax = i;
		}
		for (int i = 0; i < nBins.length - 1; i++)
		{
			if (nBins[i] > nBins[nMax]) nMax = i;
		}
		double dir = 0.;
		// Ties go to the positive side. Negative index i maps to the middle angle minus advance
		// times (length-1-i), so negative bin 0 is the one farthest from the middle.
		if (nBins[nMax] * countCorrection > pBins[pMax])
		{
			dir = bt.middleAngle - bt.getAngleAdvance() * (nBins.length - 1 - nMax);
		}
		else
		{
			dir = bt.middleAngle + bt.getAngleAdvance() * pMax;
		}
		
		bt.setFiringAngle(dir);
		paintBins(pBins, nBins, source, bt.getNegativeAngle(), bt.getMiddleAngle(), bt.getAngleAdvance(), bt.getSource().distance(bt.getTarget()), Color.WHITE);
		return bt;
	}
	
	public double [] getEscapeBins(BulletTracking bt)
	{
		double [] pBins = getPositiveBins(bt), nBins = getNegativeBins(bt);

		int noPositions = pBins.length + nBins.length - 1;

		double [] escapes = new double[noPositions];
	
		paintBins(pBins, nBins, bt.getSource(), bt.getNegativeAngle(), bt.getMiddleAngle(), bt.getAngleAdvance(), bt.getSource().distance(bt.getTarget()), Color.RED);

		double countCorrection = (double)nBins.length / (double)pBins.length;
		
		// Negative bins fill the front, scaled by n/p. Positive bins then start at the shared
		// middle slot nBins.length-1 and overwrite its scaled negative value; e.g. 3 negative and
		// 4 positive bins give 6 entries, with the middle at index 2.
		for (int k = 0; k < nBins.length; k++) escapes[k] = nBins[k] * countCorrection;
		for (int k = nBins.length - 1; k < nBins.length + pBins.length - 1; k++) escapes[k] = pBins[k - (nBins.length - 1)];
		
		return escapes;
	}
	
	private void fillBin(BulletTracking history, BulletTracking wave, double [] bins, boolean higher, int sign)
	{
		// Records whose firing angle is exactly 0 are ignored.
		if (history.getFiringAngle() == 0.) return;
		double ratio = history.getAimingRatio();
		if (ratio < 0. || ratio > 1.)
		{
			Log.log(1, "fffffff3:"+history);
		}
		
		// map the relevant half of the ratio range onto [0, 1]
		if (ratio >= 0.5 && higher)
		{
			ratio -= 0.5;
			ratio *= 2.;
		}
		else if (ratio < 0.5 && !higher)
		{
			ratio *= 2.;
		}
		else return;

		// Rounds to the nearest bin. For example, a ratio of 0.8 on the positive side becomes 0.6,
		// and with 5 bins 0.6*4+0.5=2.9 gives index 2. Out-of-range ratios can produce an invalid
		// index, which is logged and dropped.
		int idx = (int)(ratio * (bins.length - 1) + 0.5);
		if (idx >= bins.length || idx < 0)
		{
			Log.log(1, "ffffffff:"+history);
			return;
		}

		double diff = wave.getDistance() - history.getDistance();
		// The weight decays with the distance gap between record and wave: a gap of 0 adds 1, a
		// gap of 1 adds about 0.37, and each neighbouring bin gets half. A sign of -1 makes misses
		// subtract.
		double fullValue = sign * Math.exp(-Math.abs(diff));

		bins[idx] += fullValue;
		if (idx > 0) bins[idx - 1] += fullValue / 2.;
		if (idx < bins.length - 1) bins[idx + 1] += fullValue / 2.;
	}
	
	private double [] getPositiveBins(BulletTracking wave)
	{
		// One bin per angle step with both ends included, rounded to the nearest step; a span of
		// 0.4 with a step of 0.1 gives 5 bins, with index 0 on the middle angle.
		int count = (int)(AngleUtils.difference(wave.getPositiveAngle(), wave.getMiddleAngle()) / wave.getAngleAdvance() + .5) + 1;
		double [] bins = new double[count];
		for (int i = 0; i < bins.length; i++) bins[i] = 0.;
		
		Iterator<BulletTracking> i = hits.iterator();
		while (i.hasNext())
		{
			BulletTracking bt = i.next();
			fillBin(bt, wave, bins, true, 1);
		}
		i = possibleHits.iterator();
		while (i.hasNext())
		{
			BulletTracking bt = i.next();
			fillBin(bt, wave, bins, true, 1);
		}
		i = misses.iterator();
		while (i.hasNext())
		{
			BulletTracking bt = i.next();
			fillBin(bt, wave, bins, true, -1);
		}
		return bins;
	}

	private double [] getNegativeBins(BulletTracking wave)
	{
		int count = (int)(AngleUtils.difference(wave.getMiddleAngle(), wave.getNegativeAngle()) / wave.getAngleAdvance() + .5) + 1;
		// A non-positive count is logged and clamped to one bin, so callers that read the last
		// element still get an array.
		if (count <= 0)
		{
			Log.log(1, "Error with angles: "+wave);
			count = 1;
		}
		double [] bins = new double[count];
		for (int i = 0; i < bins.length; i++) bins[i] = 0.;
		
		Iterator<BulletTracking> i = hits.iterator();
		while (i.hasNext())
		{
			BulletTracking bt = i.next();
			// Passing false selects the lower half of the aiming ratio, so ratio 0 lands in bin 0
			// at the negative angle and ratios near 0.5 land near the middle.
			fillBin(bt, wave, bins, false, 1);
		}
		i = possibleHits.iterator();
		while (i.hasNext())
		{
			BulletTracking bt = i.next();
			fillBin(bt, wave, bins, false, 1);
		}
		i = misses.iterator();
		while (i.hasNext())
		{
			BulletTracking bt = i.next();
			fillBin(bt, wave, bins, false, -1);
		}
		return bins;
	}

}
