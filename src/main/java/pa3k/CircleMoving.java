/*
 * Moves roughly sideways around the opponent that last hit us. The path tilts toward that opponent
 * or stays square to it depending on our energy compared with its energy. An 80-unit probe ahead
 * is adjusted for walls. If that adjustment would point the path nearly at the opponent or
 * straight away from it, the loop flips direction and computes the heading again. Direction also
 * flips when we collide with a robot. A bullet fired from more than 300 units away makes the robot
 * slow down around its expected arrival. heading and direction carry over between turns, so with
 * no last hitter the previous heading is kept.
 */
package pa3k;

import java.awt.Color;

import robocode.AdvancedRobot;
import robocode.HitRobotEvent;
import robocode.util.Utils;

public class CircleMoving extends RobotModule {
  /**
   * direction is +1 or -1 and chooses which way we circle; a negative setAhead drives backwards.
   */
  protected int direction;
  protected Tracking tracking;
  protected double heading;
  protected double distanceCorrection;
  protected double diveAllowance;
  protected double slowSpeed;
  protected int slowPeriod;
  protected BulletTracking evading;

  public CircleMoving(final AdvancedRobot robot, final Tracking tracking) {
    super(robot);
    this.tracking = tracking;
    // This gives a flip boundary of 0.9 * PI/3, about 0.94 rad.
    this.diveAllowance = Math.PI/3;
    this.slowSpeed = 2;
    this.slowPeriod = 4;
    evading = null;
  }

  public void init() {
    this.heading = robot.getHeadingRadians();
    this.direction = 1;
    this.distanceCorrection = -0.3;
  }

  public void onHitRobot(final HitRobotEvent e) {
    emergencyDirectionChange();
  }

  protected void emergencyDirectionChange() {
    direction *= -1;
  }

  public void turn() {
    Position myPos = new Position(robot);

    // This is a distance for setAhead, renewed each turn, not a velocity.
    double speed = 20;

    Opponent enemy = tracking.getLastHitBy();
    
    // Normally one pass runs. A continue after a direction flip recomputes the heading for the new
    // direction.
    while (enemy != null) {
      Log.paintLine(4, myPos, enemy.getLastPosition(), new Color(0, 0, 255, 100), 0);

      if (enemy.getLastEnergy() < 0.1) {
        distanceCorrection = -0.35;
      } else {
        // Example: our energy 60 against the opponent's 50 gives 1.2, so the correction is -0.3.
        double energyRatio = robot.getEnergy() / enemy.getLastEnergy();
        if (energyRatio < 0.9) {
          distanceCorrection = 0.0;
          Log.log(4, "Away!");
        } else if (energyRatio > 1.1) {
          distanceCorrection = -0.3;
          Log.log(4, "Closer!");
        } else {
          distanceCorrection = -0.2;
          Log.log(4, "neutral!");
        }
      }

      heading = myPos.getDirectionTo(enemy.getLastPosition());

      // The heading is the bearing minus (PI/2 + direction * correction). With correction -0.3 and
      // direction 1 that is the bearing minus 1.27. With direction -1 it becomes the bearing plus
      // 1.27 after reversal. Either way the path is tilted 0.3 rad toward the opponent, and a
      // correction of 0 gives a path square to it.
      heading = Utils.normalAbsoluteAngle(heading - (Math.PI / 2 + direction * distanceCorrection));
      double actualHeading = heading;

      if (direction == -1) {
        actualHeading = Utils.normalAbsoluteAngle(actualHeading + Math.PI);
      }

      Position blindStick = new Position(myPos);
      blindStick.modify(1, 80, actualHeading);
      boolean wallCorrected = blindStick.adjustForWalls(myPos, 1, null, 0, actualHeading);
      actualHeading = myPos.getDirectionTo(blindStick);

      if (tracking.getLastHitBy() != null) {
        // changing direction on go
        if (wallCorrected
            && !myPos.inCorner(60)
           ) {
          // The direction is flipped when the wall-adjusted path lies within about 0.94 rad of the
          // opponent's bearing or of its opposite. This does not apply within 60 of a corner.
          double diveProtection = AngleUtils.difference(actualHeading, myPos.getDirectionTo(tracking.getLastHitBy().getLastPosition()));
          double boundary = 9 * diveAllowance / 10.0;
          if (diveProtection > 0.0 && diveProtection < boundary) {
            emergencyDirectionChange();
            // continue, so we get proper heading
            continue;
          } else if (diveProtection < 0.0 && diveProtection > -boundary) {
            emergencyDirectionChange();
            // continue, so we get proper heading
            continue;
          } else if (diveProtection < -(Math.PI - boundary)) {
            emergencyDirectionChange();
            // continue, so we get proper heading
            continue;
          } else if (diveProtection > Math.PI - boundary) {
            emergencyDirectionChange();
            // continue, so we get proper heading
            continue;
          }
        }
      }
      // When backing up, the stored heading is the reverse of the driving direction, so the turn
      // below faces the robot so that backwards motion follows the path.
      if (wallCorrected) {
        if (direction == -1)
          heading = Utils.normalAbsoluteAngle(actualHeading + Math.PI);
      }

      break;
    }

    evading = tracking.getClosestBullet();
    if (evading != null) {
      if (evading.getSource().distance(myPos) > 300) {
        // evading bullet, takes long
        long currentTime = robot.getTime();
        long eta = evading.getETA(myPos) - 1;
        // Example: slowPeriod 4, speed 8 and slowSpeed 2 give a border of 2 + 3 = 5. The robot
        // then slows while eta is between t-5 and t+3.
        int border = (int)(slowPeriod / 2 + (Math.abs(robot.getVelocity()) - slowSpeed) / 2.0);
        if (eta >= currentTime - border
            && eta < currentTime + border - 1) {
          speed = slowSpeed;
        }
      }
    }

    // normalRelativeAngle makes the turn go the shortest way round.
    double changeNeeded = Utils.normalRelativeAngle(heading - robot.getHeadingRadians());
    robot.setTurnRightRadians(changeNeeded);
    robot.setAhead(speed * direction);
  }

  public void bulletHitMe(BulletTracking b) {
    b.setEvaded();
  }
}
