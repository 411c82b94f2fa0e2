/*
 * Builds an Opponent for a named enemy, given the owning robot.
 */
package pa3k;

import robocode.AdvancedRobot;

public interface OpponentCreator {
    public Opponent createOpponent(
            String name, AdvancedRobot robot);
}
