/*
 * Draws a straight segment in its colour from the first to the second point of its array; any
 * later points are not drawn.
 */
package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

class Line extends Paintable {
    Position[] p;

    public Line(Position[] p, Color c, int l) {
        super(c, l);
        this.p = p;
    }

    public void paint(Graphics2D g) {
        g.setColor(c);
        // Strokes the outline only.
        g.draw(new Line2D.Double(p[0].x, p[0].y, p[1].x, p[1].y));
    }
}
