/*
 * A mutable point whose arithmetic goes through FixedMath. multiplyBy, divideBy and normalize
 * change the point itself, while subtract and reflect return a new one.
 */
package unnamed;

/**
 * Two-dimensional point in pixels, or vector in FixedMath units. The copy constructor copies extra,
 * but copyFrom does not.
 */
public class Point {
    public int x;
    public int y;
    public int extra;

    public Point(int xIn, int yIn) {
        this.x = xIn;
        this.y = yIn;
        this.extra = 0;
    }

    public Point(Point pIn) {
        this.x = pIn.x;
        this.y = pIn.y;
        this.extra = pIn.extra;
    }

    public Point() {
        this.reset();
    }

    public void reset() {
        this.x = 0;
        this.y = 0;
        this.extra = 0;
    }

    public void set(int xIn, int yIn) {
        this.x = xIn;
        this.y = yIn;
    }

    public boolean isAt(int xIn, int yIn) {
        return this.x == xIn && this.y == yIn;
    }

    public void copyFrom(Point pIn) {
        this.x = pIn.x;
        this.y = pIn.y;
    }

    public static Point subtract(Point p0, Point p1) {
        Point result = new Point();
        result.x = p0.x - p1.x;
        result.y = p0.y - p1.y;
        return result;
    }

    public Point multiplyBy(int factor) {
        this.x = FixedMath.multiply(this.x, factor);
        this.y = FixedMath.multiply(this.y, factor);
        return this;
    }

    /**
     * A zero factor leaves the point unchanged, so normalizing a zero-length vector does nothing.
     */
    public void divideBy(int factor) {
        if (factor != 0) {
            this.x = FixedMath.divide(this.x, factor);
            this.y = FixedMath.divide(this.y, factor);
        }

    }

    public void normalize() {
        this.divideBy(this.length());
    }

    public int dot(Point p2) {
        return FixedMath.multiply(this.x, p2.x) + FixedMath.multiply(this.y, p2.y);
    }

    public int length() {
        return FixedMath.sqrt(FixedMath.multiply(this.x, this.x) + FixedMath.multiply(this.y, this.y));
    }

    /**
     * Returns p0 minus 2 times (p0 dot p1) times p1, which is the mirror of p0 about a line with
     * normal p1 when p1 has unit length. p1 itself is scaled in place, so the caller's p1 is
     * changed.
     */
    public static Point reflect(Point p0, Point p1) {
        p1.multiplyBy(2 * p0.dot(p1));
        return subtract(p0, p1);
    }

    public String toString() {
        return (new StringBuffer("x: ")).append(this.x).append(", y: ").append(this.y).toString();
    }
}
