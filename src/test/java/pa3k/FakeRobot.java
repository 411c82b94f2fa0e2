package pa3k;

import robocode.AdvancedRobot;

/** A robot outside the engine on an 800x600 field: the test sets its state, its commands are only kept */
class FakeRobot extends AdvancedRobot {
	/**
	 * Gun heat starts at 3, so the gun cannot fire unless a test lowers it.
	 */
	double x = 400, y = 300, velocity, heading, ahead, gunHeat = 3;
	long time;

	@Override
	public double getX() {
		return x;
	}

	@Override
	public double getY() {
		return y;
	}

	@Override
	public double getVelocity() {
		return velocity;
	}

	@Override
	public double getHeadingRadians() {
		return heading;
	}

	@Override
	public double getGunHeadingRadians() {
		// The gun always points where the body heads.
		return heading;
	}

	@Override
	public double getGunHeat() {
		return gunHeat;
	}

	@Override
	public long getTime() {
		return time;
	}

	@Override
	public double getBattleFieldWidth() {
		return 800;
	}

	@Override
	public double getBattleFieldHeight() {
		return 600;
	}

	@Override
	public void setAhead(double distance) {
		ahead = distance;
	}

	@Override
	public void setTurnRightRadians(double radians) {
	}
}
