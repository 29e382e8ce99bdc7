package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FixedMathTest {

	/** Ball steps by (sin, -cos) of its heading: 0 degrees runs up the screen, 90 degrees runs right. */
	@Test
	public void headingGivesTheBallsStep() {
		int speed = FixedMath.fromInt(5);
		int right = FixedMath.fromInt(90);
		assertEquals(0, FixedMath.round(FixedMath.multiply(speed, FixedMath.sin(0))));
		assertEquals(-5, FixedMath.round(-FixedMath.multiply(speed, FixedMath.cos(0))));
		assertEquals(5, FixedMath.round(FixedMath.multiply(speed, FixedMath.sin(right))));
		assertEquals(0, FixedMath.round(-FixedMath.multiply(speed, FixedMath.cos(right))));
		// sin 30 is one half, within 2 units of fixed-point rounding.
		assertEquals(FixedMath.fromInt(1) / 2, FixedMath.sin(FixedMath.fromInt(30)), 2);
	}

	@Test
	public void multiplyDivideAndRoundKeepTheFixedPoint() {
		int a = FixedMath.fromInt(7);
		int b = FixedMath.fromInt(2);
		assertEquals(14, FixedMath.round(FixedMath.multiply(a, b)));
		assertEquals(FixedMath.fromInt(7) / 2, FixedMath.divide(a, b));
		// 7 / 2 is 3.5, and a half rounds up to 4.
		assertEquals(4, FixedMath.round(FixedMath.divide(a, b)));
		assertEquals(3, FixedMath.round(FixedMath.sqrt(FixedMath.fromInt(9))));
	}

	/** The camera's generator gives no run of zeros, even from a seed of zero. */
	@Test
	public void seedZeroStillGivesValues() {
		XorShiftRandom random = new XorShiftRandom(0);
		// A plain xorshift state of 0 only ever yields 0; this passes if either of the first two
		// values is not 0.
		assertTrue(random.nextInt() != 0 || random.nextInt() != 0);
	}
}
