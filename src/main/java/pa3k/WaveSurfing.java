/*
 * On each turn, checks whether the closest tracked enemy wave is new, and if so projects the
 * robot's position at that wave's arrival time for both movement directions. It reads the wave's
 * escape-bin danger at the two projected points. When the positive side is more dangerous, it
 * schedules a task with itself as executor. The parent turn runs afterwards in every case.
 */
package pa3k;

import java.awt.Color;

import robocode.AdvancedRobot;

public class WaveSurfing extends CalendarMoving implements TaskExecutor
{
	protected BulletTracking wave;
	
	public WaveSurfing(AdvancedRobot r, Tracking t)
	{
		super(r, t);
		wave = null;
	}
	
	public void turn()
	{
		Position myPos = new Position(robot);
		BulletTracking b = tracking.getClosestBullet();
		// Comparing against the stored wave means each wave is evaluated only once; null means
		// there is no wave to surf.
		if (b != wave && b != null)
		{
			wave = b;
			long t = robot.getTime();
			double [] bins = wave.getEscapeBins();
			Opponent owner = wave.getOwner();
			long timeDelta = wave.getETA(myPos) - t;
			double distance = myPos.distance(owner.getLastPosition());
			double angle = owner.getLastPosition().getDirectionTo(myPos);
			
			double positiveProjection = myPos.projectAngle(timeDelta, robot.getVelocity(), owner, 0);
			double negativeProjection = myPos.projectAngle(timeDelta, robot.getVelocity(), owner, 1);
			
			Position p = new Position(wave.getOwner().getLastPosition());
			Position n = new Position(wave.getOwner().getLastPosition());
			p.modify(1, distance, angle + positiveProjection);
			n.modify(1, distance, angle + negativeProjection);
			
			double adv = wave.getAngleAdvance();
			// Counts bin widths from half a bin below the wave's negative edge, so each bin is
			// centred on its angle; the clamps below keep out-of-range points on the edge bins.
			int pIdx = (int)(AngleUtils.difference(wave.getSource().getDirectionTo(p), wave.getNegativeAngle() - adv / 2.) / adv);
			int nIdx = (int)(AngleUtils.difference(wave.getSource().getDirectionTo(n), wave.getNegativeAngle() - adv / 2.) / adv);
			if (pIdx < 0) pIdx = 0;
			if (nIdx < 0) nIdx = 0;
			if (pIdx >= bins.length) pIdx = bins.length - 1;
			if (nIdx >= bins.length) nIdx = bins.length - 1;
			
			double pHit = bins[pIdx], nHit = bins[nIdx];
			
			Log.paintPoint(2, p, Color.RED, 3);
			Log.paintPoint(2, n, Color.RED, 3);

			// A tie keeps the current direction.
			if (pHit > nHit)
			{
				addTask(new CalendarMovingTask(t, this));
			}
		}
		super.turn();
	}

	/**
	 * Flips the sign of the inherited movement direction when the scheduled task fires.
	 */
	public void execute(CalendarMoving m, CalendarMovingTask t)
	{
		direction *= -1;
	}
}
