/*
 * Turns a moving ball inside a zone bounded by two guide lines. update() runs each tick, using the
 * ball position or, while PlayScreen.simulating, the end of the putt trail. When that point lies
 * between the lines, checkCollision() records which line the ball's travel segment crossed in
 * state, and computeAngle() yields the turned heading. step() then brakes or boosts the live ball
 * by state and relaunches it along this aimer's angle once it stops. The static flipPending and
 * the PlayScreen fields are shared by every Aimer, so the simulated and live paths write different
 * targets.
 */
package unnamed;

public class Aimer {
    // constants
    public static final int STEP_A = Ball.FRICTION;
    public static final int STEP_B = FixedMath.parse("3");
    Beam startLine, endLine;
    Ball owner;
    /**
     * Static, so one request is shared by every Aimer; it takes effect only in an update() where
     * the ball is between the lines and state is nonzero, and the constructor, update() and
     * chooseSide() all clear it.
     */
    public static boolean flipPending;
    public int state; // 0 - idle, 1 - start line crossed, 2 - end line crossed
    /**
     * Whole degrees; computeAngle() subtracts it from angle and chooseSide() adds it to the
     * heading.
     */
    public int offset;

    /**
     * Whole degrees, wrapped once into range by the constructor.
     */
    public int angle;
    /**
     * Only 0 and 1 change behaviour; any other value keeps the ball's own heading in
     * computeAngle(), keeps startLine.normalAngle in step() and leaves state untouched in
     * chooseSide().
     */
    public byte mode;

    public Aimer(Beam aStartLine, Beam aEndLine, Ball aOwner, int setting, int aOffset, int aAngle, byte aMode) {
        startLine = new Beam(aStartLine);
        endLine = new Beam(aEndLine);
        owner = aOwner;
        offset = aOffset;
        angle = aAngle;
        mode = aMode;
        // A single wrap: 370 becomes 10 and -90 becomes 270, while values beyond one extra turn
        // stay out of range.
        if (angle >= 360) {
            angle -= 360;
        } else if (angle < 0) {
            angle += 360;
        }
        // Tests the ball's current travel segment at once, so a ball already crossing a line
        // starts in state 1 or 2.
        checkCollision();
        flipPending = false;
    }

    /**
     * Returns whole degrees: the fixed-point heading is rounded first. In modes 0 and 1, either
     * crossed state turns it by angle - offset, added when cw and subtracted otherwise, while
     * state 0 adds nothing.
     */
    public int computeAngle(boolean cw) {
        int a = 0;
        int ownerAngle = 0;
        if (PlayScreen.simulating) {
            ownerAngle = FixedMath.round(PlayScreen.savedAngle);
        } else {
            ownerAngle = FixedMath.round(owner.angle);
        }
        switch (mode) {
            case 0:
                a = 0;
                switch (state) {
                    case 1:
                        a = angle - offset;
                        break;
                    case 2:
                        a = angle - offset;
                }
                if (cw) {
                    a = ownerAngle + a;
                } else {
                    a = ownerAngle - a;
                }
                break;

            case 1:
                a = 0;
                switch (state) {
                    case 1:
                        a = angle - offset;
                        break;
                    case 2:
                        a = angle - offset;
                }
                if (cw) {
                    a = ownerAngle + a;
                } else {
                    a = ownerAngle - a;
                }
                break;

            default:
                a = ownerAngle;
                break;
        }
        // Wraps once only: heading 350, angle 40, offset 10 and cw give 380, then 20; exactly 360
        // is returned unchanged.
        if (a < 0) {
            a = a + 360;
        } else if (a > 360) {
            a = a - 360;
        }
        return a;
    }

    /**
     * Returns true while the point is on different sides of the two lines and on neither. Leaving
     * that zone applies one last counter-turn and resets state to 0; entering it with state 0 runs
     * the crossing test.
     */
    public boolean update() {
        int x = owner.x;
        int y = owner.y;
        boolean cw = false;
        int ownerAngle = 0;
        // Kept in fixed-point, unlike computeAngle(), so it can be written straight back to
        // owner.angle at the end.
        if (PlayScreen.simulating) {
            ownerAngle = PlayScreen.savedAngle;
        } else {
            ownerAngle = owner.angle;
        }
        if (PlayScreen.simulating) {
            x = PlayScreen.puttTrail.end.x;
            y = PlayScreen.puttTrail.end.y;
        }
        int sideOfStartLine;
        int sideOfEndLine;
        sideOfStartLine = startLine.sideOf(x, y);
        sideOfEndLine = endLine.sideOf(x, y);
        if (sideOfStartLine == sideOfEndLine || sideOfStartLine == 0 || sideOfEndLine == 0) {
            cw = false;
            if (state != 0) {
                // cw is false here, so the offset angle is subtracted from the heading.
                ownerAngle = FixedMath.fromInt(computeAngle(cw));
                // adjust end of planned trail
                if (PlayScreen.simulating) {
                    // Redraws the planned trail from its start along the new heading, radius + 6
                    // units long (8 for radius 2); y is subtracted because headings map to sin for
                    // x and -cos for y, as in Ball.update().
                    int EXTRA_LENGTH = 5;
                    PlayScreen.plannedTrail.end.x = PlayScreen.plannedTrail.start.x + FixedMath.round(FixedMath.sin(ownerAngle) * (owner.radius + 1 + EXTRA_LENGTH));
                    PlayScreen.plannedTrail.end.y = PlayScreen.plannedTrail.start.y - FixedMath.round(FixedMath.cos(ownerAngle) * (owner.radius + 1 + EXTRA_LENGTH));
                }
            }
            state = 0;
        } else {
            cw = true;
            if (state == 0) {
                // detect collision
                checkCollision();
                if (state != 0) {
                    ownerAngle = FixedMath.fromInt(computeAngle(cw));
                    // adjust end of planned trail
                    if (PlayScreen.simulating) {
                        int EXTRA_LENGTH = 5;
                        PlayScreen.plannedTrail.end.x = PlayScreen.plannedTrail.start.x + FixedMath.round(FixedMath.sin(ownerAngle) * (owner.radius + 1 + EXTRA_LENGTH));
                        PlayScreen.plannedTrail.end.y = PlayScreen.plannedTrail.start.y - FixedMath.round(FixedMath.cos(ownerAngle) * (owner.radius + 1 + EXTRA_LENGTH));
                    }
                }
            }
            // A pending flip lets chooseSide() overwrite the state checkCollision() just set.
            if (flipPending && state != 0) {
                chooseSide();
            }
        }
        // Cleared on every call, so a flip request lasts for one update only.
        flipPending = false;
        // The simulated path never alters the real ball's heading.
        if (!PlayScreen.simulating) {
            owner.angle = ownerAngle;
        }
        return cw;
    }

    /**
     * Intersects the travel segment with the start line first, then the end line. The first hit
     * sets state 1 or 2, so the start line wins when both are crossed, and a miss leaves state
     * unchanged. While simulating, the putt trail is cut at the hit and the planned trail starts
     * there.
     */
    public void checkCollision() {
        Point place = null;
        Beam trail = new Beam();
        if (PlayScreen.simulating) {
            trail.copyFrom(PlayScreen.puttTrail);
        } else {
            trail.copyFrom(owner.head);
        }
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                place = Beam.intersection(startLine, trail);
                // (-1, -1) marks no intersection.
                if (!place.isAt(-1, -1)) {
                    state = 1;
                    if (PlayScreen.simulating) {
                        PlayScreen.puttTrail.end.copyFrom(place);
                        PlayScreen.plannedTrail.start.copyFrom(place);
                    }
                    break;
                }
            } else {
                place = Beam.intersection(endLine, trail);
                if (!place.isAt(-1, -1)) {
                    state = 2;
                    if (PlayScreen.simulating) {
                        PlayScreen.puttTrail.end.copyFrom(place);
                        PlayScreen.plannedTrail.start.copyFrom(place);
                    }
                    break;
                }
            }
        }
        trail.destroy();
        trail = null;
        place = null;
    }

    public void reset() {
        state = 0;
    }

    public void destroy() {
        if (startLine != null) {
            startLine.destroy();
            startLine = null;
        }
        if (endLine != null) {
            endLine.destroy();
            endLine = null;
        }
    }

    /**
     * While simulating this only clears state. In live play, state 1 brakes the ball until it
     * stops, relaunches it at MIN_SPEED along the mode's heading and moves to state 2. State 2
     * speeds the ball up and relaunches it whenever it stops; state 0 does nothing.
     */
    public void step(int dt) {
        if (PlayScreen.simulating) {
            state = 0;
        } else {
            switch (state) {
                case 0:
                    break;
                case 1:
                    if (owner.stopped) {
                        owner.head.updateGeometry();
                        owner.stopped = false;
                        owner.dragging = false;
                        owner.speed = Ball.MIN_SPEED;
                        int a = startLine.normalAngle;
                        switch (mode) {
                            case 0:
                                // Mode 0 reverses the direction: angle 90 gives 270, and 300 gives
                                // 480, wrapped to 120.
                                a = angle + 180;
                                break;
                            case 1:
                                a = angle;
                                break;
                        }
                        int next = a;
                        if (next < 0) {
                            next = 360 + next;
                        } else if (next > 360) {
                            next = next - 360;
                        }
                        owner.angle = FixedMath.fromInt(next);
                        state = 2;
                    } else {
                        // Applied on top of the friction Ball.update() already subtracts.
                        owner.speed -= FixedMath.multiply(STEP_A, dt);
                        owner.speed -= FixedMath.multiply(STEP_B, dt);
                    }
                    break;
                case 2:
                    if (owner.stopped) {
                        owner.stopped = false;
                        owner.dragging = false;
                        // Ball.update() zeroes speed on stop, so this kick of twice STEP_B per
                        // unit dt is the whole restart speed.
                        owner.speed += FixedMath.multiply(STEP_B << 1, dt);
                        int a = startLine.normalAngle;
                        switch (mode) {
                            case 0:
                                a = angle + 180;
                                break;
                            case 1:
                                a = angle;
                                break;
                        }
                        int next = a;
                        if (next < 0) {
                            next = 360 + next;
                        } else if (next > 360) {
                            next = next - 360;
                        }
                        owner.angle = FixedMath.fromInt(next);
                    } else {
                        owner.speed -= FixedMath.multiply(STEP_A, dt);
                        owner.speed += FixedMath.multiply(STEP_B << 1, dt);
                    }
                    break;
            }
        }
    }

    /**
     * Adds offset to the rounded heading and wraps once at 360. Mode 0 then gives state 1 for a
     * heading strictly between 0 and 180 and state 2 otherwise, including 0 and 180; mode 1 swaps
     * these. Heading 45, offset 0, mode 0 gives state 1.
     */
    public void chooseSide() {
        flipPending = false;
        int ownerAngle = 0;
        if (PlayScreen.simulating) {
            ownerAngle = FixedMath.round(PlayScreen.savedAngle) + offset;
        } else {
            ownerAngle = FixedMath.round(owner.angle) + offset;
        }
        if (ownerAngle >= 360) {
            ownerAngle = ownerAngle - 360;
        }
        switch (mode) {
            case 0:
                if (ownerAngle > 0 && ownerAngle < 180) {
                    state = 1;
                } else {
                    state = 2;
                }
                break;

            case 1:
                if (ownerAngle > 0 && ownerAngle < 180) {
                    state = 2;
                } else {
                    state = 1;
                }
                break;

        }
    }
}
