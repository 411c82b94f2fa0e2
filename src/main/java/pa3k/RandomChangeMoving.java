package pa3k;

import robocode.AdvancedRobot;
import robocode.util.Utils;

//! CircleMoving that also reverses its circling direction at random moments
public class RandomChangeMoving extends CalendarMoving implements TaskExecutor {
  //! The next change comes MIN_DELAY to MIN_DELAY + DELAY_SPREAD - 1 ticks later
  protected static final int MIN_DELAY = 10, DELAY_SPREAD = 40;

  public RandomChangeMoving(final AdvancedRobot robot, final Tracking tracking) {
    super(robot, tracking);
    // a round starts at tick 0
    addTask(new CalendarMovingTask(MIN_DELAY + Utils.getRandom().nextInt(DELAY_SPREAD), this));
  }

  public void execute(final CalendarMoving moving, final CalendarMovingTask task) {
    emergencyDirectionChange();
    addTask(new CalendarMovingTask(robot.getTime() + MIN_DELAY + Utils.getRandom().nextInt(DELAY_SPREAD), this));
  }
}
