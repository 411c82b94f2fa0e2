/*
 * A Robocode robot that wires shared tracking into movement, gun, colouring and a state model, and
 * hands each battle event to the module that handles it. run sets the battlefield, initialises all
 * modules and frees the gun and radar from body turns. It then loops forever, calling turn on
 * every module and execute once per tick. It also builds the Opponent records that tracking
 * creates, each with a MonteCarloAiming and a TronAiming.
 */
package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;

import robocode.AdvancedRobot;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.SkippedTurnEvent;

public class Manta extends AdvancedRobot implements OpponentCreator {
	protected RobotModule[] modules;
	protected Tracking tracking;
	protected Gun gun;
	protected CircleMoving moving;
	protected MonteCarlo mc;
	
	public Manta() {
		SelfTracking st = new SelfTracking(this, 4);
		tracking = new GlobalTracking(this, st, this);
		gun = new BestAngleGun(this, tracking);
		moving = new RandomChangeMoving(this, tracking);
		mc = new MonteCarlo(this, tracking);
		// The mover is attached after construction because moving itself is built from tracking.
		tracking.setMoving(moving);

		// Coloring is held only in this array; the other five modules also sit in fields so the
		// event handlers can reach them.
		modules = new RobotModule[6];
	
		modules[0] = new Coloring(this, new Color(255, 120, 120),
				new Color(255, 255, 120), new Color(0, 0, 0), new Color(200, 200, 40),
				new Color(255, 255, 255));
		modules[1] = moving;
		modules[2] = st;
		modules[3] = tracking;
		modules[4] = mc;
		modules[5] = gun;
	}
	
	public void onBulletMissed(BulletMissedEvent e) {
		tracking.bulletMissed(e);
	}
	
	public void onScannedRobot(ScannedRobotEvent e) {
		tracking.opponentScanned(e);
	}

	public void onHitByBullet(HitByBulletEvent e) {
		tracking.hitByBullet(e);
	}

	public void onBulletHitBullet(BulletHitBulletEvent e) {
		tracking.bulletHitBullet(e);
	}
	
	public void onBulletHit(BulletHitEvent e) {
		tracking.bulletHit(e);
	}
	
	public void onHitRobot(HitRobotEvent e) {
		moving.onHitRobot(e);
		gun.hitRobot(tracking.getByName(e.getName()));
	}

	public void onRobotDeath(RobotDeathEvent e) {
		tracking.robotDeath(e);
		gun.robotDeath(e);
	}
	
	public void onPaint(Graphics2D g) {
		RobotModule.onPaint(modules, g);
		Log.onPaint(g);
	}
	
	public void onSkippedTurn(SkippedTurnEvent e) {
		Log.log(1, "Turn "+e.getTime()+" skipped!");
	}

	public void onDeath(DeathEvent e) {
		// dumpData logs each state at level 4, above logLevel 0, and asks each state to dump its
		// changes.
		mc.dumpData();
	}
	
	public void run() {
		// The battlefield is set before any module initialises.
		Position.setBattleField(this);
		RobotModule.init(modules);
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);
		setAdjustRadarForRobotTurn(true);
		while (true) {
			RobotModule.turn(modules);
			// execute sends this tick's queued set commands and waits for the next tick.
			execute();
		}
	}

	@Override
	public Opponent createOpponent(String name, AdvancedRobot robot) {
		// MonteCarloAiming is built with outgoing true and shares this robot's mc. TronAiming is
		// built with false.
		return new Opponent(name, robot, new MonteCarloAiming(robot, name, true, mc),
				new TronAiming(robot, name, false));
	}
}
