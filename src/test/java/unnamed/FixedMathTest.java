package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FixedMathTest {

	/** Ball steps by (sin, -cos) of its heading: 0 degrees runs right, 90 degrees runs up the screen. */
	@Test
	public void headingGivesTheBallsStep() {
		int speed = FixedMath.fromInt(5);
		int up = FixedMath.fromInt(90);
		assertEquals(5, FixedMath.round(FixedMath.multiply(speed, FixedMath.sin(0))));
		assertEquals(0, FixedMath.round(-FixedMath.multiply(speed, FixedMath.cos(0))));
		assertEquals(0, FixedMath.round(FixedMath.multiply(speed, FixedMath.sin(up))));
		assertEquals(-5, FixedMath.round(-FixedMath.multiply(speed, FixedMath.cos(up))));
	}

	@Test
	public void multiplyDivideAndRoundKeepTheFixedPoint() {
		int a = FixedMath.fromInt(7);
		int b = FixedMath.fromInt(2);
		assertEquals(14, FixedMath.round(FixedMath.multiply(a, b)));
		assertEquals(FixedMath.fromInt(7) / 2, FixedMath.divide(a, b));
		assertEquals(4, FixedMath.round(FixedMath.divide(a, b)));
		assertEquals(3, FixedMath.round(FixedMath.sqrt(FixedMath.fromInt(9))));
	}
}
