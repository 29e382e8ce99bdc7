package unnamed;

/**
 * Provides a set of common, fixed point math functions.
 */
public abstract class FixedMath {
	/** 
	 * The precision - the number of bits used to store the decimal portion   
	 * of the number. 
	 */
	public static int fractionBits = 12;

	/** 
	 * The max number of digits to the right of the decimal point preserved when
	 * parsing strings. 
	 */
	private static int decimalDigits;

	/** The fixed point value of 1 (in the format described by this class). */
	public static int one;

	/** The fixed point value of 0.500 (in the format described by this class). */
	public static int half;

	private static int mask;

	private static int decimalScale;

	private static int shiftRest;

	/** Fraction multiplier to convert to degrees */
	private static int radToDeg;

	/** The fixed point value of pi (in the format described by this class). */
	public static int pi;

	static {
		setPrecision(fractionBits);
	}

	private static void setPrecision(int bits) {
		// A precision outside 0 to 16 is ignored, and the previous settings stay in place.
		if (bits > 16 || bits < 0) {
			return;
		}
		fractionBits = bits;
		one = (1 << fractionBits);
		half = (one >> 1);
		shiftRest = 16 - bits;
		mask = one - 1;
		// Set common values
		pi = 205887 >> shiftRest;
		radToDeg = 3754936 >> shiftRest;
		// Set decimal string conversion values
		decimalDigits = 0;
		decimalScale = 1;
		int p = one;
		// This counts the decimal digits in one; for 4096 it gives 4 digits and a scale of 10000.
		while( p != 0 ) {
			p = p / 10;
			decimalDigits++;
			decimalScale = decimalScale * 10;
		}
	}

	/**
	 * Returns a fixed point value for the given integer.
	 */
	public static int fromInt(int intVal) {
		return intVal << fractionBits;
	}

	/**
	 * Returns a fixed point value for the given String.
	 */
	public static int parse(String value) {
		final int digits = FixedMath.decimalDigits;
		// Handle or ignore sign
		int pos = 0;
		if (value.charAt(pos) == '-') {
			pos++;
		}
		// Find region for integer
		String f = "-1";
		int d = value.indexOf('.');
		if (d >= 0) {
			// Get left and right hand side of value
			f = value.substring(d + 1, value.length());
			// Fill right hand side of fraction with zeros
			while (f.length() < digits) {
				f += "0";
			}
			// Truncate right hand side to create whole numbers
			if( f.length() > digits ) {
				f = f.substring(0, digits);
			}
		} else {
			d = value.length();
		}
		// Calculate whole number part as a long
		long left = 0;
		if( pos != d ) {
			left = Long.parseLong(value.substring(pos, d));
		}
		// Calculate fraction a whole number as a long
		long right = Long.parseLong(f);
		// Calculate result
		right = right + 1;
		long result = (left << fractionBits) + (((right << fractionBits) / decimalScale));
		// Adjust for negation
		if (pos == 1) {
			result = -result;
		}
		return (int)result;
	}

	/**
	 * Returns the integral portion of the fixed point value, rounding off as necessary.
	 */
	public static int round(int fixedVal) {
		return ( fixedVal + half ) >> fractionBits;
	}

	/**
	 * Multiply the two fixed point values.
	 */
	public static int multiply(int fixedVal1, int fixedVal2) {
		// The multiplication is done in 64 bits and half is added before the shift, which rounds
		// the result to the nearest step.
		return (int) (( ( (long)fixedVal1 * fixedVal2 ) + half) >> fractionBits);
	}

	/**
	 * Divide the two fixed point values.
	 */
	public static int divide(int fixedVal1, int fixedVal2) {
		// The dividend is widened before the shift so that it does not overflow; a divisor of zero
		// throws ArithmeticException.
		long d1 = ((long) fixedVal1 << fractionBits) + half;
		return (int) (d1 / fixedVal2);
	}

	/**
	 * Calculate the square root of the passed in long. This value must be put into fixed point befor passed in!
	 *
	 * Requires: n >= 0. Uses 16 iterations of Heron's algorithm.
	 */
	public static int sqrt(long root) {
		if (root < 0) {
			throw new ArithmeticException("Bad Input");
		}
		// Take care of root = 0 early so we don't have to trap divide by zero later.
		if (root == 0) {
			return 0;
		}
		// The input is shifted up once more, so the root of a fixed-point value comes out in the
		// same fixed-point format.
		long n = (root << fractionBits) + half;
		long guess = (root + one) >> 1;
		for (int i = 0; i < 16; i++) {
			guess = (guess + n / guess) >> 1;
		}
		if (guess < 0) {
			throw new ArithmeticException("Overflow");
		}
		return (int) guess;
	}

	/**
	 * Approximates the sine of the given fixed point angle in degrees with a polynomial.
	 */
	public static int sin(int angleFixed) {
		// The angle is brought into the range 0 to 360 degrees, then folded into -90 to 90 so that
		// the odd polynomial applies.
		int i = angleFixed % (360 << fractionBits);
		
		if (i < 0) {
			i += (360 << fractionBits);
		}
		if (i <= (90 << fractionBits)) {
			;
		} else if (i <= (270 << fractionBits)) {
			i = -(i - (180 << fractionBits));
		} else {
			i = (i - (360 << fractionBits));
		}
		/* The angle as a fraction of a quarter turn. */
		int index = i/90;
		int square = index * index + half >> fractionBits;

		int result = (-286 >> shiftRest) * square + half;
		result >>= fractionBits;
		result += (5209 >> shiftRest);
		result *= square;
		result += half;
		result >>= fractionBits;
		result -= (42331 >> shiftRest);
		result *= square;
		result += half;
		result >>= fractionBits;
		result += (102944 >> shiftRest);
		result *= index;
		result += half;
		result >>= fractionBits;
		return result;
	}

	/**
	 * Evaluates {@link #sin(int)} for the angle shifted by 90 degrees.
	 */
	public static int cos(int fx) {
		return sin(fx+(90 << fractionBits));
	}

	/**
	 * Returns the arcsine of the passed in fixed point value, in radians.
	 *
	 * Requires: abs( x ) <= 1.
	 */
	private static int arcsin(long x) {
		long arcsin;

		// Deal with negative values by making positive, then negating at end.
		boolean negate = false;
		if (x < 0) {
			negate = true;
			x = -x;
		}
		if (x > one) {
			throw new ArithmeticException("Bad Input");
		}
		arcsin = ((((((567 >> shiftRest) * x + half) >> fractionBits) - (2343 >> shiftRest)) * x + half) >> fractionBits)
				+ (5549 >> shiftRest);
		arcsin *= x;
		arcsin += half;
		arcsin >>= fractionBits;
		arcsin -= ( 14033 >> shiftRest );
		arcsin *= x;
		arcsin += half;
		arcsin >>= fractionBits;
		arcsin += (102943 >> shiftRest);
		// sqrt is passed a value already in fixed-point form, and its result is multiplied in and
		// shifted back to that form.
		arcsin = (long)sqrt(one - x) * arcsin + half;
		arcsin >>= fractionBits;
		arcsin = (pi >> 1) - arcsin;
		return negate ? (int) -arcsin : (int) arcsin;
	}

	/**
	 * Return the arctangent of the passed in value, in degrees.
	 */
	public static int arctan(long n) {
		// arctan(n) is computed as arcsin(n / sqrt(1 + n squared)) and then converted from radians
		// to degrees.
		long t1 = sqrt(one + ((n * n + half) >> fractionBits));
		long result = ((((long)arcsin( (int) (((n << fractionBits) + half)/t1) ))*radToDeg + half)
				>> fractionBits);
		return (int)result;
	}
}
