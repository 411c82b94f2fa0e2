/*
 * Sets fixed gun, bullet and radar colours once, then fades the body colour one step per turn
 * between body0 and body1. init seeds the running channel values from body1, so turn must run
 * after init.
 */
package pa3k;

import java.awt.Color;

import robocode.AdvancedRobot;

public class Coloring extends RobotModule {

	protected Color body0, body1, gun, bullet, radar;
	protected double red, green, blue;
	/**
	 * dir is +1 or -1 and flips to reverse the fade; steps is how many turns one sweep from one
	 * colour to the other takes.
	 */
	protected int dir=1, steps = 30;
	
	public Coloring(AdvancedRobot robot, Color body0, Color body1, Color gun,
			Color bullet, Color radar) {
		super(robot);
		this.body0 = body0;
		this.body1 = body1;
		this.gun = gun;
		this.bullet = bullet;
		this.radar = radar;
	}

	@Override
	public void init() {
		robot.setBodyColor(body0);
		robot.setGunColor(gun);
		robot.setBulletColor(bullet);
		robot.setRadarColor(radar);
		red = body1.getRed()/255.0;
		green = body1.getGreen()/255.0;
		blue = body1.getBlue()/255.0;
	}

	@Override
	public void turn() {
		double red_diff, green_diff, blue_diff;
		
		// fade the body colour back and forth between body0 and body1
		red_diff = (body0.getRed()/255.0-body1.getRed()/255.0);
		green_diff = (body0.getGreen()/255.0-body1.getGreen()/255.0);
		blue_diff = (body0.getBlue()/255.0-body1.getBlue()/255.0);
		// Each channel moves by one thirtieth of its body0-to-body1 gap per turn, in the direction
		// dir gives.
		red += red_diff/steps*dir;
		green += green_diff/steps*dir;
		blue += blue_diff/steps*dir;
		
		// Only the red channel decides when to reverse. Green and blue change in step with red, so
		// they turn back at the same time.
		if (red >= Math.max(body0.getRed()/255.0, body1.getRed()/255.0))
			dir *= -1;
		else if (red <= Math.min(body0.getRed()/255.0, body1.getRed()/255.0))
			dir *= -1;
		// The clamps keep each channel in 0..1 so the Color constructor gets values from 0 to 255.
		if (red >= 1.0)
			red = 1.0;
		if (green >= 1.0)
			green = 1.0;
		if (blue >= 1.0)
			blue = 1.0;
		if (red < 0.0)
			red = 0.0;
		if (green < 0.0)
			green = 0.0;
		if (blue < 0.0)
			blue = 0.0;
		// The cast truncates, so 1.0 gives 255 and 0.5 gives 127.
		robot.setBodyColor(new Color((int)(red*255.0), (int)(green*255.0), (int)(blue*255.0)));
	}

}
