/*
 * Marks one position as a small cross in the stored colour, for a limited lifetime.
 */
package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;

class Point extends Paintable {
    Position p;
    
    public Point(Position p, Color c, int l) {
        super(c, l);
        this.p = p;
    }
    
    public void paint(Graphics2D g) {
        g.setColor(c);
        p.drawCross(g, 2);
    }
    
}
