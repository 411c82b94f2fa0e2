/*
 * Checks Range.cmp and generalizeWith: 10 and 20 lie 10 apart, giving 1 / 11, while 15 gives 1 /
 * 6; after widening to 10..20, 15 and 20 overlap for 1.0 and 25 gives 1 / 6.
 */
package pa3k;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RangeTest {
	@Test
	void nearerRangesAreMoreAlikeAndGeneralizingCoversBoth() {
		Range a = new Range(10), b = new Range(20);
		assertTrue(a.cmp(b) < 1.0);
		assertTrue(a.cmp(new Range(15)) > a.cmp(b));
		assertEquals(a.cmp(b), b.cmp(a), 1e-12);

		a.generalizeWith(b);
		assertEquals(1.0, a.cmp(new Range(15)), 1e-12);
		assertEquals(1.0, a.cmp(b), 1e-12);
		assertTrue(a.cmp(new Range(25)) < 1.0);
	}
}
