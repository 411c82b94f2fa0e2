package pa3k;

import java.awt.Graphics2D;
import java.util.Arrays;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.Rules;
import robocode.util.Utils;

/** A point on the battle field, in Robocode's coordinates: (0, 0) bottom left, headings 0 north and clockwise */
public class Position {
	/** Half a robot: how close a robot's centre can come to a wall */
	protected static final double WALL_MARGIN = 18;
	/** Step by which wall smoothing turns a point around its origin */
	protected static final double WALL_STEP = 0.05;

	protected static double fieldWidth, fieldHeight;

	public double x, y;

	public Position() {
	}

	public Position(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public Position(Position p) {
		this(p.x, p.y);
	}

	public Position(AdvancedRobot robot) {
		this(robot.getX(), robot.getY());
	}

	public Position(Bullet bullet) {
		this(bullet.getX(), bullet.getY());
	}

	public static void setBattleField(AdvancedRobot robot) {
		fieldWidth = robot.getBattleFieldWidth();
		fieldHeight = robot.getBattleFieldHeight();
	}

	public double distance(Position p) {
		return distance(p.x, p.y);
	}

	public double distance(double x, double y) {
		return Math.hypot(x - this.x, y - this.y);
	}

	/** @return absolute heading from this point to p, in [0, 2PI) */
	public double getDirectionTo(Position p) {
		return Utils.normalAbsoluteAngle(Math.atan2(p.x - x, p.y - y));
	}

	/** Moves the point as a robot with this velocity (negative is backwards) and heading moves in that many ticks */
	public void modify(long ticks, double velocity, double heading) {
		x += Math.sin(heading) * velocity * ticks;
		y += Math.cos(heading) * velocity * ticks;
	}

	public Position getAverage(Position p) {
		return new Position((x + p.x) / 2, (y + p.y) / 2);
	}

	/** @return whether a robot's centre can be here */
	protected boolean onField() {
		return x >= WALL_MARGIN && x <= fieldWidth - WALL_MARGIN
				&& y >= WALL_MARGIN && y <= fieldHeight - WALL_MARGIN;
	}

	public void correctForWalls() {
		x = Math.max(WALL_MARGIN, Math.min(fieldWidth - WALL_MARGIN, x));
		y = Math.max(WALL_MARGIN, Math.min(fieldHeight - WALL_MARGIN, y));
	}

	/**
	 * Wall smoothing: this point is a look-ahead from <code>from</code> along <code>heading</code>;
	 * when a robot's centre can't be here, turns it around <code>from</code>, by the smallest angle, until it can.
	 * @param solve 1 solves a wall in the way; -1 (the passes after the first) leaves the point as it is
	 * @param unused not used, callers pass null
	 * @param unused2 not used, callers pass 0
	 * @return whether the point was moved
	 */
	public boolean adjustForWalls(Position from, int solve, Object unused, int unused2, double heading) {
		if (solve <= 0 || onField())
			return false;
		double d = from.distance(this);
		for (double turn = WALL_STEP; turn <= Math.PI; turn += WALL_STEP) {
			for (int side = 1; side >= -1; side -= 2) {
				x = from.x;
				y = from.y;
				modify(1, d, heading + side * turn);
				if (onField())
					return true;
			}
		}
		correctForWalls();
		return true;
	}

	public void check() {
		assert !Double.isNaN(x) && !Double.isNaN(y) : this;
		assert x >= 0 && x <= fieldWidth && y >= 0 && y <= fieldHeight : this;
	}

	/** @return whether the point is within that distance of two walls at once */
	public boolean inCorner(int distance) {
		return (x < distance || x > fieldWidth - distance)
				&& (y < distance || y > fieldHeight - distance);
	}

	/**
	 * @param direction 1 to escape clockwise as seen from source, -1 counter-clockwise
	 * @return the farthest point a robot here with that velocity and heading reaches driving straight across
	 *         the line from source, by the time a bullet from source gets there
	 */
	public Position computeEscapePosition(double velocity, double heading, Position source,
			double bulletVelocity, int direction, double maxVelocity, int timeOffset) {
		Position p = new Position(this);
		double escape = Utils.normalAbsoluteAngle(source.getDirectionTo(p) + direction * Math.PI / 2);
		// ahead or back, whichever faces the escape way
		int ahead = Math.abs(Utils.normalRelativeAngle(escape - heading)) <= Math.PI / 2 ? 1 : -1;
		if (ahead == -1)
			escape += Math.PI;
		for (int i = 0; i < source.distance(p) / bulletVelocity - 1 - timeOffset; i++) {
			double maxTurn = Rules.getTurnRateRadians(Math.abs(velocity));
			double turn = Utils.normalRelativeAngle(escape - heading);
			heading = Utils.normalAbsoluteAngle(heading + Math.max(-maxTurn, Math.min(maxTurn, turn)));
			if (velocity * ahead >= 0) {
				velocity = ahead * Math.min(Math.abs(velocity) + Rules.ACCELERATION, maxVelocity);
			} else {
				velocity += ahead * Rules.DECELERATION;
				if (velocity * ahead > 0)
					velocity = 0;
			}
			p.modify(1, velocity, heading);
			p.correctForWalls();
		}
		return p;
	}

	/**
	 * @param side 0 the positive (clockwise) way around the owner, 1 the negative way
	 * @param velocity positive circles the positive way, as CircleMoving's direction 1 does
	 * @return signed angle around the owner this robot can cover in that many ticks
	 */
	public double projectAngle(long ticks, double velocity, Opponent owner, int side) {
		int way = side == 0 ? 1 : -1;
		double v = velocity * way, covered = 0;
		for (long i = 0; i < ticks; i++) {
			if (v >= 0)
				v = Math.min(v + Rules.ACCELERATION, Rules.MAX_VELOCITY);
			else
				v = Math.min(v + Rules.DECELERATION, 0);
			covered += v;
		}
		return way * covered / distance(owner.getLastPosition());
	}

	/** @return the points ordered from the one whose k nearest other points lie closest outwards */
	public static Position[] kNeighbors(Position[] points, int k) {
		final double[] spread = new double[points.length];
		Integer[] order = new Integer[points.length];
		for (int i = 0; i < points.length; i++) {
			double[] d = new double[points.length];
			for (int j = 0; j < points.length; j++)
				d[j] = points[i].distance(points[j]);
			Arrays.sort(d);
			// d[0] is the point itself
			for (int j = 1; j <= k && j < d.length; j++)
				spread[i] += d[j];
			order[i] = i;
		}
		Arrays.sort(order, (a, b) -> Double.compare(spread[a], spread[b]));
		Position[] r = new Position[points.length];
		for (int i = 0; i < r.length; i++)
			r[i] = points[order[i]];
		return r;
	}

	public void drawCross(Graphics2D g, int size) {
		int px = (int) x, py = (int) y;
		g.drawLine(px - size, py - size, px + size, py + size);
		g.drawLine(px - size, py + size, px + size, py - size);
	}

	@Override
	public String toString() {
		return "(" + Math.round(x * 10) / 10.0 + ", " + Math.round(y * 10) / 10.0 + ")";
	}
}
