package pa3k;

import java.awt.Graphics2D;

import robocode.AdvancedRobot;

/** One part of a robot (radar, movement, gun, ...); the robot runs its modules in array order */
public abstract class RobotModule {
	protected AdvancedRobot robot;

	public RobotModule(AdvancedRobot robot) {
		this.robot = robot;
	}

	/** Called once at the start of run(), when the robot's getters work */
	public abstract void init();

	/** Called every tick before execute() */
	public abstract void turn();

	public void onPaint(Graphics2D g) {
	}

	public static void init(RobotModule[] modules) {
		for (RobotModule m : modules)
			m.init();
	}

	public static void turn(RobotModule[] modules) {
		for (RobotModule m : modules)
			m.turn();
	}

	public static void onPaint(RobotModule[] modules, Graphics2D g) {
		for (RobotModule m : modules)
			m.onPaint(g);
	}
}
