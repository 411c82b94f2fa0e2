package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

import robocode.util.Utils;

class Arc extends Paintable {
    Position[] p;

    /** @param p the centre, the point where the sector starts (and ends in length), the point in its end direction */
    public Arc(Position[] p, Color c, int l) {
        super(c, l);
        this.p = p;
    }

    public void paint(Graphics2D g) {
        g.setColor(c);
        double r = p[0].distance(p[1]);
        double start = p[0].getDirectionTo(p[1]);
        double size = Utils.normalRelativeAngle(p[0].getDirectionTo(p[2]) - start);
        // Arc2D counts degrees from the x axis towards y: a heading less 90 degrees
        g.fill(new Arc2D.Double(p[0].x - r, p[0].y - r, 2 * r, 2 * r,
                Math.toDegrees(start) - 90, Math.toDegrees(size), Arc2D.PIE));
    }
}
