/*
 * Gathers debug text and drawings behind a fixed level threshold. Each paint helper drops calls
 * above logLevel, copies the positions it needs and queues a shape in the shared static list,
 * which it creates on first use. onPaint draws every queued shape and removes those whose
 * shouldLast is false.
 */
package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class Log {
	public static ArrayList<Paintable> list = null;
	/**
	 * With this value, only calls at level 0 or below get through; level 1 and up return at once.
	 */
	public static final int logLevel = 0;
	
	public static void onPaint(Graphics2D g) {
		if (list == null)
			return;
		
		System.out.println("Log-paint, list size = "+list.size());
		
		// Removing an entry shifts later ones down, so i steps back to visit the element now at
		// slot i. A removed shape is still painted this one last time.
		for (int i=0;i < list.size();i++) {
			Paintable paintable = list.get(i);
			if (!paintable.shouldLast()) {
				list.remove(paintable);
				i--;
			}
			paintable.paint(g);
		}
	}
	
	public static void paintArc(int level, Position source, double angle,
			double size, double length, Color c) {
		paintArc(level, source, angle, size, length, c, 9);
	}
	
	public static void paintArc(int level, Position source, double angle,
			double size, double length, Color c, int delay) {
		if (level > logLevel)
			return;
		Position p1 = new Position(source);
		Position p2 = new Position(source);

		// p1 and p2 are copies of source moved by modify with the arc's two bounding angles.
		// Together with source they are the three corners given to Arc.
		p1.modify(1, length, angle);
		p2.modify(1, length, angle+size);
		if (list == null)
			list = new ArrayList<Paintable>();
		list.add(new Arc(new Position[] {source, p1, p2}, c, delay));
	}
	
	public static void paintLine(int level, Position source, double angle, Color c) {
		if (level > logLevel)
			return;
		Position p1 = new Position(source);
		Position p2 = new Position(source);
		// This overload draws a ray of fixed length 1000 from source.
		p2.modify(1,  1000.0, angle);
		if (list == null)
			list = new ArrayList<Paintable>();
		list.add(new Line(new Position[] {p1, p2}, c, 9));
	}
	
	public static void paintLine(int level, Position source, Position target, Color c, int delay) {
		if (level > logLevel)
			return;
		Position p1 = new Position(source);
		Position p2 = new Position(target);
		if (list == null)
			list = new ArrayList<Paintable>();
		list.add(new Line(new Position[] {p1, p2}, c, delay));
	}
	
	public static void paintPoint(int level, Position p) {
		paintPoint(level, p, Color.WHITE);
	}
	
	public static void paintPoint(int level, Position p, Color c) {
		paintPoint(level, p, c, 0);
	}
	
	public static void paintPoint(int level, Position p, Color c, int delay) {
		if (level > logLevel)
			return;
		if (list == null)
			list = new ArrayList<Paintable>();
		list.add(new Point(new Position(p), c, delay));
	}

	public static void paintFilledCircle(int level, Position p, int radius, Color c, int delay) {
		if (level > logLevel)
			return;
		if (list == null)
			list = new ArrayList<Paintable>();
		list.add(new FilledCircle(p, radius, c, delay));
	}

	public static void log(int level, String s) {
		if (level > logLevel)
			return;
			
        // Index 0 is getStackTrace and index 1 is log itself, so index 2 is the caller. Its simple
        // class name and method name prefix the message.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        StackTraceElement module = stackTraceElements[2];
        String[] cls = module.getClassName().split("\\.");
        System.out.println(cls[cls.length-1]+"."+module.getMethodName()+"(): "+s);
	}
}
