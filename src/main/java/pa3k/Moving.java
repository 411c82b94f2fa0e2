/*
 * Steers the robot each tick by choosing a wanted heading and an ahead distance, bending that
 * heading away from walls and from the last opponent that hit us, and then issuing a capped turn.
 * turn() reads shared state: direction (+1 forward, -1 backward), the optional hideout point, the
 * wave being dodged, and the fallback point set by init() at the battlefield centre. The wave
 * reaching us or bulletHitMe clears the hideout, so the next turn() falls back to the centre.
 * timeToPosition separately estimates the ticks needed to reach a point under Robocode's
 * acceleration limits.
 */
package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;

import robocode.AdvancedRobot;
import robocode.HitRobotEvent;
import robocode.Rules;
import robocode.util.Utils;

public class Moving extends RobotModule {
    public final int MAX_WALL_DISTANCE = 22;
    public final int BLIND_STICK = 150;
    /**
     * Sign applied to the ahead distance; when -1 the robot travels toward its body heading plus
     * pi, and every heading comparison in turn() uses that travel direction.
     */
    protected int direction = 1;
    protected double newHeading;
    protected Tracking tracking;
    /**
     * Point steered to while non-null; cleared when the dodged wave passes or hits us.
     */
    protected Position hideout = null;
    /**
     * Bullet currently being dodged; its getETA for our position decides when the dodge ends.
     */
    protected BulletTracking wave = null;
    protected Position generalPosition;
    /**
     * Half-width, 7*pi/16 (78.75 degrees), kept between our heading and the direction to the last
     * shooter; also sets how far a violating heading is rotated.
     */
    protected double diveAllowance;
    /**
     * Set to 25 by changeDirection and counted down once per turn().
     */
    protected int lastDirectionChange;

    public Moving(AdvancedRobot robot, Tracking tracking) {
        super(robot);
        newHeading = 0;
        generalPosition = null;
        this.tracking = tracking;
        diveAllowance = 7 * Math.PI / 16;
        lastDirectionChange = 0;
    }
    
    public void onHitRobot(HitRobotEvent e) {
        changeDirection();
    }
        
    @Override
    public void init() {
        // Until init() runs this is null, and turn() only crawls 20 units along the current travel
        // direction.
        generalPosition = new Position(
                robot.getBattleFieldWidth()/2, 
                robot.getBattleFieldHeight()/2);    
    }
            
    @Override
    public void turn() {
        Position myPos = new Position(robot);
        long now = robot.getTime();
        double speed = 0;

        if (lastDirectionChange > 0) lastDirectionChange--;
        
        // The dodge ends one tick before the ETA: the wave is marked evaded and the wanted heading
        // resets to the current travel direction.
        if (wave != null && now > wave.getETA(myPos) - 1) {
            wave.setEvaded();
            wave = null;
            hideout = null;
            
            if (direction == 1) {
                newHeading = robot.getHeadingRadians();
            } else {
                newHeading = 
                    Utils.normalAbsoluteAngle(
                            robot.getHeadingRadians() + Math.PI);
            }
        }
        
        if (hideout == null) {
            if (generalPosition != null) {
                Log.log(4, "Following general direction");
                this.newHeading = myPos.getDirectionTo(generalPosition);
                // The ahead distance is the whole remaining distance, signed by direction; the
                // per-tick turn cap below is what limits the path.
                speed = myPos.distance(generalPosition) * direction;
            } else {
                Log.log(4, "Not going anywhere");
                speed = 20 * direction;
                newHeading = robot.getHeadingRadians();
                if (direction == -1) {
                    newHeading = 
                        Utils.normalAbsoluteAngle(newHeading + Math.PI);
                }
            }
        } else {
            newHeading = myPos.getDirectionTo(hideout);
            speed = myPos.distance(hideout) * direction;
        }

        double changeNeeded = 0;
        
        // Correct the heading for walls and for diving towards the 
        // opponent that last hit us; at most three passes.
        int freezeProtection = 3;
        int wallBounce = 1;
        
        // Each pass projects a probe point along newHeading, fixes it for walls, and re-aims
        // newHeading at the fixed point.
        while (freezeProtection > 0) {
            freezeProtection--;
            Log.log(4, "loop start heading "+newHeading);
            Position blindStick = new Position(myPos);
            blindStick.modify(1, 80, newHeading);
            boolean wallCorrected = blindStick.adjustForWalls(
                    myPos, wallBounce, null, 0, newHeading);
            wallBounce = -1; // We'll solve only the first one
            newHeading = myPos.getDirectionTo(blindStick);

            if (wallCorrected) 
                Log.log(4, 
                        "Wall corrected heading: "+newHeading);

            // Compare against the travel heading: when reversing, a wanted heading 170 degrees off
            // the body is only 10 degrees off the direction of motion.
            double currentHeading = robot.getHeadingRadians();
            if (direction == -1) {
                currentHeading = Utils.normalAbsoluteAngle(
                        currentHeading + Math.PI);
            }
            changeNeeded = Utils.normalRelativeAngle(newHeading-currentHeading);
            
            // Test if direction change needed. Post to new iteration.
            if (Math.abs(changeNeeded) > Math.PI/2) { 
                // A turn of more than 90 degrees becomes a reversal; changeDirection also rotates
                // newHeading a quarter turn, and the next pass re-probes walls.
                Log.log(4, "New heading requires direction change");
                changeDirection();
                continue;
            }
            
            // Protect from diving to opponent.
            if (tracking.getLastHitBy() != null && freezeProtection >= 2) {
                // freezeProtection is 2 on the first pass and 1, then 0, after that, so dive
                // protection runs only on the first pass; later passes check only walls and the
                // 90-degree rule.
                double diveProtection = AngleUtils.difference(
                        newHeading, 
                        myPos.getDirectionTo(
                            tracking.getLastHitBy().getLastPosition()));
                
                // 0.9 * 7pi/16 ≈ 1.237 rad (about 70.9 degrees).
                double boundary = (9 * diveAllowance) / 10;
                
                // Heading too close to the shooter direction is rotated by diveAllowance minus the
                // difference; for example, a difference of 0.5 rad shifts it by 1.374 - 0.5 ≈
                // 0.874 rad.
                if (diveProtection > 0 && diveProtection < boundary) {
                    Log.log(4, 
                            "Positive dive protection violated: "
                                +diveProtection);
                    if (wallCorrected) {
                        // Can't correct if also wall near
                        Log.log(4, "  also wall hit, changing dir");
                        changeDirection();
                    } else {
                        double tmp = newHeading;
                        newHeading = Utils.normalAbsoluteAngle(
                                newHeading + diveAllowance - diveProtection);
                        Log.paintArc(3, myPos, tmp, 
                                Utils.normalRelativeAngle(newHeading - tmp), 
                                100, new Color(255,255,255,60), 0);
                    }
                    // Every correction restarts the loop so the rotated heading gets a fresh wall
                    // probe and turn check.
                    continue;
                }
                
                if (diveProtection < 0 && diveProtection > -boundary) {
                    Log.log(4, 
                            "Positive dive protection violated: "
                            +diveProtection);
                    if (wallCorrected) {
                        Log.log(4, "  also wall hit, changing dir");
                        changeDirection();
                    } else {
                        double tmp = newHeading;
                        newHeading = Utils.normalAbsoluteAngle(
                                newHeading - diveAllowance - diveProtection);
                        Log.paintArc(3, myPos, tmp, 
                                Utils.normalRelativeAngle(newHeading - tmp), 
                                100, new Color(255,255,255,60), 0);
                    }
                    continue;
                }

                // A difference beyond pi - 1.237 ≈ 1.905 rad, within the boundary of the opposite
                // direction, is also rotated, here by the difference plus or minus (pi -
                // diveAllowance).
                if (diveProtection < -(Math.PI - boundary)) {
                    Log.log(4, 
                            "Negative dive protection violated: "
                            +diveProtection);
                    if (wallCorrected) {
                        Log.log(4, "  also wall hit, changing dir");
                        changeDirection();
                    } else {
                        double tmp = newHeading;
                        newHeading = Utils.normalAbsoluteAngle(
                                newHeading - diveProtection - 
                                (Math.PI - diveAllowance));
                        Log.paintArc(3, myPos, tmp, 
                                Utils.normalRelativeAngle(newHeading - tmp), 
                                100, new Color(255,255,255,60), 0);
                    }
                    continue;
                    
                }

                if (diveProtection > Math.PI - boundary) {
                    Log.log(4, 
                            "Negative dive protection violated: "
                            +diveProtection);
                    if (wallCorrected) {
                        Log.log(4, "  also wall hit, changing dir");
                        changeDirection();
                    } else {
                        double tmp = newHeading;
                        newHeading = Utils.normalAbsoluteAngle(
                                newHeading - diveProtection + 
                                (Math.PI - diveAllowance));
                        Log.paintArc(3, myPos, tmp, 
                                Utils.normalRelativeAngle(newHeading - tmp), 
                                100, new Color(255,255,255,60), 0);
                    }
                    continue;
                }
            }
            // Reached only when no check forced another pass; if all three passes end in continue,
            // the last computed changeNeeded is used.
            break;
        }
        
        // Turn cap of 10 degrees at rest minus 0.375 degrees per unit of speed, so 7 degrees at
        // speed 8.
        double maxTurn = 
            10*Math.PI/180 - 0.375*Math.PI/180*Math.abs(robot.getVelocity());
        
        if (changeNeeded > maxTurn) changeNeeded = maxTurn;
        else if (changeNeeded < -maxTurn) changeNeeded = -maxTurn;
        robot.setTurnRightRadians(changeNeeded);
        robot.setAhead(speed);
    }

    /**
     * Flips direction and rotates the wanted heading by pi/2; the lockout counter restarts at 25.
     */
    private void changeDirection() {
        Log.log(4, "Changing direction");
        direction *= -1;
        newHeading = Utils.normalAbsoluteAngle(newHeading + Math.PI/2);
        lastDirectionChange = 25;
    }

    @Override
    public void onPaint(Graphics2D g) {
        if (hideout != null)
            Log.paintPoint(1, hideout, Color.YELLOW);
    }

    public void bulletHitMe(BulletTracking b) {
        // Only the bullet being dodged ends the dodge; hits from other bullets leave the hideout
        // in place.
        if (b == wave) {
            wave = null;
            hideout = null;
        }
    }
    
    
    /**
     * @param target
     * @return time (in ticks) needed to reach target position
     */
    public double timeToPosition(Position target) {
        // Brakes to a stop when motion points away from the target, then accelerates to 8 and
        // cruises. For example, at rest with the target 100 away: accelTime is 8, distance is -32,
        // and (100-32)/8 + 8 = 16.5, which the long cast truncates to 16.
        Position myPos = new Position(robot);
        double distance = 0;
        double currentHeading = robot.getHeadingRadians();
        double currentSpeed = robot.getVelocity();
        double dirToTarget = myPos.getDirectionTo(target);
        boolean dirChangeNeeded = false;
        
        double diff = Math.abs(Utils.normalRelativeAngle(currentHeading - dirToTarget));
        // Moving forward with the target behind, or backward with it ahead, means braking first.
        if (diff > Math.PI/2 && currentSpeed > 0) {
            dirChangeNeeded = true;
        }
        if (diff < Math.PI/2 && currentSpeed < 0) {
            dirChangeNeeded = true;
        }

        double decelTime = 0;
        if (dirChangeNeeded) {
            // Decelerate to stop
            decelTime = Math.abs(currentSpeed) / Rules.DECELERATION;
            // Distance rolled while braking is added to the trip; from speed 8 that is 4 ticks and
            // 16 units.
            distance += decelTime*Math.abs(currentSpeed)/2;
            currentSpeed = 0;
        }
        
        // Accelerate to 8.0
        double accelTime = (Rules.MAX_VELOCITY - Math.abs(currentSpeed)) / Rules.ACCELERATION;
        // Subtract the shortfall against cruising at full speed: accelerating from 0 covers 32
        // units in 8 ticks instead of 64.
        distance -= accelTime * (Rules.MAX_VELOCITY-Math.abs(currentSpeed))/2;
        
        // Drive in max speed
        return (long)
            ((distance + myPos.distance(target)) / Rules.MAX_VELOCITY + accelTime + decelTime);
    }
}
