/*
 * Defines one operation that carries out a CalendarMovingTask for a given CalendarMoving.
 */
package pa3k;

public interface TaskExecutor {
	public void execute(CalendarMoving moving, CalendarMovingTask task);
}
