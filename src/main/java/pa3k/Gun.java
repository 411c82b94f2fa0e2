/*
 * Aims and fires over successive turn() calls. While newBullet is set, each call turns the gun
 * toward its firing angle. The first call only sets toFire, and the next fires if the heading lies
 * within 1e-06 radians of that angle, reporting the bullet to tracking.bulletFired; either way the
 * pending shot is then cleared. A hot gun drops the pending shot at once.
 */
package pa3k;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.RobotDeathEvent;
import robocode.Rules;
import robocode.util.Utils;

public abstract class Gun extends RobotModule {
	protected Opponent target = null;
	protected Tracking tracking;
	private int toFire;
	protected BulletTracking newBullet;
	
	public Gun(AdvancedRobot robot, Tracking tracking) {
		super(robot);
		target = null;
		this.tracking = tracking;
		toFire = 0;
		newBullet = null;
	}
	
	public Opponent getTarget() {
		return target;
	}
	
	@Override
	public void turn() {
		if (newBullet != null) {
			double dir = robot.getGunHeadingRadians();
			dir = Utils.normalRelativeAngle(newBullet.getFiringAngle()-dir);
			robot.setTurnGunRightRadians(dir);
			// The heat check runs on every call with a pending shot, so a shot set while the gun
			// is hot is discarded rather than held.
			if (robot.getGunHeat() > 0.0) {
				Log.log(1, "Trying to fire from heated gun");
				newBullet = null;
			} else if (toFire == 1) {
				// fire only if the gun is aimed within a small tolerance
				if (robot.getGunHeadingRadians() >= newBullet.getFiringAngle()-1e-06 &&
						robot.getGunHeadingRadians() <= newBullet.getFiringAngle()+1e-06) {
					Bullet b = robot.setFireBullet(newBullet.getEnergy());
					if (b != null) {
						newBullet.setValues(b, robot.getTime());
						tracking.bulletFired(newBullet, target);
					}
				} else
					Log.log(2,  "Missed fire, gun not turned");
				toFire = 0;
				newBullet = null;
			} else {
				// Firing waits one call so the gun turn ordered above can take effect first.
				toFire = 1;
			}
		} else {
			if (target != null) {
				Position p = new Position(robot);
				double dir = robot.getGunHeadingRadians();
				dir = Utils.normalRelativeAngle(p.getDirectionTo(target.getLastPosition())-dir);
				// With no pending shot, the gun is pre-turned only when the target is more than 60
				// degrees off. For a target 90 degrees right, dir ≈ 1.57 > 1.047, so the gun turns
				// at the maximum rate; within ±60 degrees it is left alone.
				if (dir > Math.PI/3.0)
					robot.setTurnGunRightRadians(Rules.GUN_TURN_RATE_RADIANS);
				else if (dir < -Math.PI/3.0)
					robot.setTurnGunRightRadians(-Rules.GUN_TURN_RATE_RADIANS);
			}
		}
	}

	public void robotDeath(RobotDeathEvent e) {
		Opponent o = tracking.getByName(e.getName());
		if (o == target)
			target = null;
	}
	
	public void hitRobot(Opponent o) {
		// The old target is passed to tracking before target is overwritten with o.
		tracking.setOpponentOfInterest(target);
		target = o;
	}
}
