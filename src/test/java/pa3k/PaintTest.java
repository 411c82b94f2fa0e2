package pa3k;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** Log's shapes painted in battlefield coordinates (on an image, y grows down the rows) */
class PaintTest {
	@Test
	void logPaintsArcsLinesAndCirclesInTheirColours() {
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		// a quarter from north clockwise to east, 80 long
		Log.paintArc(0, new Position(100, 100), 0, Math.PI / 2, 80, Color.RED);
		Log.paintLine(0, new Position(10, 190), new Position(190, 190), Color.GREEN, 0);
		Log.paintFilledCircle(0, new Position(40, 40), 9, Color.BLUE, 0);
		// Log keeps the shapes until onPaint draws them onto the given graphics.
		Log.onPaint(g);

		// Pixel 140,140 lies 40 px east and 40 px north of the centre, 56.6 px away: inside the
		// quarter.
		assertEquals(Color.RED.getRGB(), img.getRGB(140, 140));
		// North-west and south-east of the centre, and 99 px out in the right quarter, stay empty.
		assertEquals(0, img.getRGB(60, 140));
		assertEquals(0, img.getRGB(140, 60));
		assertEquals(0, img.getRGB(170, 170));
		assertEquals(Color.GREEN.getRGB(), img.getRGB(100, 190));
		// 6 px from the centre is blue and 12 px is not, so 9 is a radius, not a diameter.
		assertEquals(Color.BLUE.getRGB(), img.getRGB(40, 46));
		assertEquals(0, img.getRGB(40, 52));
	}
}
