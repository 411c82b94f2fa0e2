/*
 * Aims by sampling. It asks MonteCarlo for ten predicted meeting positions at the bullet speed for
 * the given energy, and draws each as a faint green circle at level 3. It then fires toward the
 * first result of Position.kNeighbors over those samples with k of 2. getEscapeBins returns one
 * bin holding 0.0.
 */
package pa3k;

import java.awt.Color;

import robocode.AdvancedRobot;
import robocode.Rules;

public class MonteCarloAiming extends Aiming {
	protected MonteCarlo monteCarlo;
	
	public MonteCarloAiming(AdvancedRobot robot, String opponentName, boolean outgoing, MonteCarlo mc) {
		super(robot, opponentName, outgoing);
		monteCarlo = mc;
	}

	@Override
	public BulletTracking getBestAimingAngle(Position source, Opponent target,
			double energy, long currentTime) {
		BulletTracking bt = new BulletTracking(energy, source, target, currentTime);
		int i;
		Position p[] = new Position[10];
		for (i=0;i < p.length;i++) {
			// All ten calls pass the same target and speed, so the samples differ only as far as
			// simulatePosition's results differ.
			p[i] = monteCarlo.simulatePosition(target, Rules.getBulletSpeed(energy));
			Log.paintFilledCircle(3, p[i], 9, new Color(0, 255, 0, 40), 0);
		}
		Position r[] = Position.kNeighbors(p, 2);
		bt.setFiringAngle(source.getDirectionTo(r[0]));
		return bt;
	}

	@Override
	public double[] getEscapeBins(BulletTracking bt) {
		return new double[1];
	}

}
