package unnamed;

/**
 * A line segment between two integer points, the piece walls, slopes and the ball's path are
 * made of. Angles follow the ball's heading: heading a moves by (FixedMath.sin(a),
 * -FixedMath.cos(a)), so 0 degrees points up the screen and 90 right (y grows downwards).
 */
public class Beam {
    public Point start;
    public Point end;
    /** Direction of start to end in fixed-point degrees, 0 up to 360; 0 when zero-length. */
    public int angle;
    /** Whole degrees of the normal that points to side -1, the right of start to end on screen. */
    public int normalAngle;

    public Beam() {
        start = new Point();
        end = new Point();
        reset();
    }

    public Beam(Beam other) {
        this();
        copyFrom(other);
    }

    public void reset() {
        start.reset();
        end.reset();
        updateGeometry();
    }

    /**
     * Drops both points; the beam is not used afterwards.
     */
    public void destroy() {
        start = null;
        end = null;
    }

    public void setEnds(int x1, int y1, int x2, int y2) {
        start.set(x1, y1);
        end.set(x2, y2);
        updateGeometry();
    }

    /**
     * Recomputes the angles; needed after an end point was moved directly.
     */
    public void updateGeometry() {
        Point d = Point.subtract(end, start);
        angle = angleOf(FixedMath.fromInt(d.x), FixedMath.fromInt(d.y));
        // The normal is the heading turned 90 degrees clockwise: a beam pointing up (angle 0) has
        // normal 90, pointing right.
        normalAngle = (FixedMath.round(angle) + 90) % 360;
    }

    /**
     * Copies the end points and the angles, so a copy needs no updateGeometry.
     */
    public void copyFrom(Beam other) {
        start.copyFrom(other.start);
        end.copyFrom(other.end);
        angle = other.angle;
        normalAngle = other.normalAngle;
    }

    /**
     * The angles need no update, since a shift keeps the direction.
     */
    public void translate(int dx, int dy) {
        start.x += dx;
        start.y += dy;
        end.x += dx;
        end.y += dy;
    }

    /**
     * -1 when (x, y) lies right of start to end as seen on screen, 1 when left, 0 on the line.
     * GamePiece's bouncing outlines run so that side -1 is outside, where a bounced ball is put.
     */
    public int sideOf(int x, int y) {
        // The products are taken in long so two large coordinate differences do not overflow int.
        // Example: start (0, 0), end (0, -10) points up; (5, 0) gives 5 * -10 - 0 = -50, so -1, to
        // the right.
        long cross = (long) (x - start.x) * (end.y - start.y)
                - (long) (y - start.y) * (end.x - start.x);
        return cross < 0 ? -1 : (cross > 0 ? 1 : 0);
    }

    /**
     * Direction of start to end in whole degrees, 0 to 359.
     */
    public int getSegmentAngle() {
        return FixedMath.round(angle) % 360;
    }

    /**
     * Crossing point of the two segments, ends included, or a point at (-1, -1) when they do not
     * cross; parallel and zero-length segments never cross.
     */
    public static Point intersection(Beam a, Beam b) {
        Point result = new Point(-1, -1);
        long rx = a.end.x - a.start.x, ry = a.end.y - a.start.y;
        long sx = b.end.x - b.start.x, sy = b.end.y - b.start.y;
        long qx = b.start.x - a.start.x, qy = b.start.y - a.start.y;
        // Zero when the segments are parallel or either has zero length.
        long denom = rx * sy - ry * sx;
        // a.start + t/denom * r = b.start + u/denom * s; both fractions must lie in 0..1.
        long t = qx * sy - qy * sx;
        long u = qx * ry - qy * rx;
        // Making denom positive lets one pair of comparisons test that t and u each lie in
        // 0..denom.
        if (denom < 0) {
            denom = -denom;
            t = -t;
            u = -u;
        }
        if (denom != 0 && t >= 0 && t <= denom && u >= 0 && u <= denom) {
            // The point is found along a. The division truncates toward zero, so the result can
            // sit up to a pixel short of the exact crossing, toward a.start.
            result.set(a.start.x + (int) (t * rx / denom), a.start.y + (int) (t * ry / denom));
        }
        return result;
    }

    /**
     * Whole degrees, 0 to 359, of path's heading mirrored off the wall's line.
     */
    public static int bounceAngle(Beam wall, Beam path) {
        int n = wall.angle - FixedMath.fromInt(90);
        Point normal = new Point(FixedMath.sin(n), -FixedMath.cos(n));
        Point heading = new Point(FixedMath.sin(path.angle), -FixedMath.cos(path.angle));
        Point mirrored = Point.reflect(heading, normal);
        return FixedMath.round(angleOf(mirrored.x, mirrored.y)) % 360;
    }

    /**
     * Heading of the fixed-point screen vector (dx, dy) in fixed-point degrees, 0 up to 360.
     * arctan is only given ratios up to 1, so steep and vertical vectors divide by dy, not dx;
     * the angle from the x axis, counter-clockwise, is then turned into the heading.
     */
    static int angleOf(int dx, int dy) {
        int a;
        if (dx == 0 && dy == 0) {
            return 0;
        }
        if (MathUtil.abs(dx) >= MathUtil.abs(dy)) {
            // Screen y grows downwards, so dy is negated to get the usual counter-clockwise angle
            // from the x axis.
            a = FixedMath.arctan(FixedMath.divide(-dy, dx));
            if (dx < 0) {
                a += FixedMath.fromInt(180);
            }
        } else {
            a = FixedMath.fromInt(90) - FixedMath.arctan(FixedMath.divide(dx, -dy));
            if (dy > 0) {
                a += FixedMath.fromInt(180);
            }
        }
        // Example: (-1, -1), up and to the left, gives arctan(-1) = -45. Adding 180 gives 135, and
        // 90 - 135 = -45 wraps to 315.
        a = FixedMath.fromInt(90) - a;
        return a < 0 ? a + FixedMath.fromInt(360) : a;
    }
}
