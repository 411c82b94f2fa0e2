/*
 * Base for drawings that stay for a countdown of checks, then expire.
 */
package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;

abstract class Paintable {
    protected Color c;
    protected int lasts;
    
    public Paintable(Color c, int l) {
        this.c = c;
        lasts = l;
    }
    
    public boolean shouldLast() {
        // Post-decrement, so lasts 2 gives true, true, then false.
        if (lasts-- <= 0) return false;
        return true;
    }
    public abstract void paint(Graphics2D g);
}
