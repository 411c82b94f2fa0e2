/*
 * Fills a disc in its colour, centred on one point, with the colour and layer value handed to
 * Paintable.
 */
package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

class FilledCircle extends Paintable {
    Position p;
    int radius;

    public FilledCircle(Position p, int radius, Color c, int l) {
        super(c, l);
        this.p = p;
        this.radius = radius;
    }

    public void paint(Graphics2D g) {
        g.setColor(c);
        // The box corner is the centre less the radius: centre (100, 50) with radius 10 fills a 20
        // by 20 box from (90, 40).
        g.fill(new Ellipse2D.Double(p.x - radius, p.y - radius, 2 * radius, 2 * radius));
    }
}
