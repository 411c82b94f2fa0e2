/*
 * Adds a time-ordered task queue on top of circle movement: tasks are kept sorted by due time, and
 * each turn runs at most one due task before the inherited circle-movement step.
 */
package pa3k;

import java.util.Iterator;
import java.util.LinkedList;

import robocode.AdvancedRobot;

public class CalendarMoving extends CircleMoving {
  protected LinkedList<CalendarMovingTask> calendar;
  public CalendarMoving(final AdvancedRobot robot, final Tracking tracking) {
    super(robot, tracking);
    this.calendar = new LinkedList<CalendarMovingTask>();
  }

  protected void addTask(CalendarMovingTask t) {
    Iterator<CalendarMovingTask> i = calendar.iterator();
    int c = 0;
    while (i.hasNext()) {
      CalendarMovingTask tmp = i.next();
      if (tmp.getTime() > t.getTime()) {
        break;
      }
      c++;
    }
    // Stops at the first task due strictly later, so tasks with equal times keep their insertion
    // order.
    calendar.add(c, t);
  }

  //! Replaces all tasks with t when t is due before the first scheduled task
  protected void addFirstTaskRemoveRest(CalendarMovingTask t) {
    // If any task is due at or before t's time, t is dropped and the calendar stays unchanged.
    if (calendar.size() == 0 || calendar.peekFirst().time > t.time) {
      calendar = new LinkedList<CalendarMovingTask>();
      calendar.add(t);
    }
  }

  public void turn() {
    long currentTime = robot.getTime();

    CalendarMovingTask t = calendar.peekFirst();
    if (t != null && t.time <= currentTime) {
      Log.log(3, "Calendar@" + currentTime + ": Executing task(" + t.time + ")");
      // The task is removed before it runs, so any tasks it schedules are queued behind the
      // current state; a backlog of several due tasks drains one per turn.
      calendar.removeFirst();
      t.execute(this);
    }

    super.turn();
  }
}
