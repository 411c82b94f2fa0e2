/*
 * Pairs a due time with a TaskExecutor; execute hands both the calendar and this task to that
 * executor.
 */
package pa3k;

public class CalendarMovingTask {
  protected long time;
  private TaskExecutor executor;

  public CalendarMovingTask(long time, TaskExecutor executor) {
    this.time = time;
    this.executor = executor;
  }

  public void execute(CalendarMoving cm) {
    executor.execute(cm, this);
  }

  public long getTime() {
    return time;
  }
}
