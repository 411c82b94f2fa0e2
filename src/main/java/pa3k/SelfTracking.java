package pa3k;

import robocode.AdvancedRobot;
import robocode.util.Utils;

/** Records our own robot's last positions, velocities and headings, one a tick */
public class SelfTracking extends RobotModule {
	protected Position[] positions;
	protected double[] velocities, headings;
	/** Index of the latest record and how many ticks are recorded */
	protected int last, recorded;

	public SelfTracking(AdvancedRobot robot, int history) {
		super(robot);
		positions = new Position[history];
		velocities = new double[history];
		headings = new double[history];
	}

	@Override
	public void init() {
	}

	@Override
	public void turn() {
		last = (last + 1) % positions.length;
		positions[last] = new Position(robot);
		velocities[last] = robot.getVelocity();
		headings[last] = robot.getHeadingRadians();
		if (recorded < positions.length)
			recorded++;
	}

	/** @return index of the record n ticks back, 0 the latest */
	protected int index(int n) throws Exception {
		if (n < 0 || n >= recorded)
			throw new Exception("Tick " + n + " back is not recorded");
		return (last - n + positions.length) % positions.length;
	}

	public Position getLastPosition(int n) throws Exception {
		return positions[index(n)];
	}

	public double getLastVelocity(int n) throws Exception {
		return velocities[index(n)];
	}

	public double getLastHeading(int n) throws Exception {
		return headings[index(n)];
	}

	/** @return where we will be when a bullet from source reaches us, keeping our latest velocity and heading */
	public Position projectPosition(Position source, double bulletVelocity, int timeOffset) {
		Position r;
		double velocity, heading;
		try {
			r = new Position(getLastPosition(0));
			velocity = getLastVelocity(0);
			heading = getLastHeading(0);
		} catch (Exception e) {
			return new Position(robot);
		}
		for (int i = 0; i < source.distance(r) / bulletVelocity - 1 - timeOffset; i++) {
			Position prev = new Position(r);
			r.modify(1, velocity, heading);
			r.adjustForWalls(prev, 1, null, 0,
					velocity < 0 ? Utils.normalAbsoluteAngle(heading + Math.PI) : heading);
		}
		return r;
	}
}
