package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class BeamTest {

	/** A kind-12 bumper at (100, 100); its bottom edge runs from (100, 111) to (112, 111). */
	private GamePiece bumper() {
		GamePiece piece = new GamePiece((byte) 0);
		// Bounds around the bumper and both balls' paths, set before applyKind places the kind-12
		// shape at (100, 100).
		piece.bounds.setBounds(90, 90, 40, 40);
		piece.applyKind((byte) 12, 100, 100);
		return piece;
	}

	/** A ball at (x, y) that has rolled one update straight up the screen (heading 0). */
	private Ball ballRollingUp(int x, int y) {
		Ball ball = new Ball();
		ball.x = x;
		ball.y = y;
		ball.angle = 0;
		ball.speed = FixedMath.fromInt(5);
		// One update moves the ball 5 pixels up (125 becomes 120 below), so it has a path from its
		// last place to test against the edges.
		ball.update(0);
		return ball;
	}

	@After
	public void endPreview() {
		// PlayScreen.simulating is static, so a preview left on would leak into the next test in
		// this class.
		PlayScreen.simulating = false;
	}

	@Test
	public void pathCrossingAWallBouncesAndOneStoppingShortIsLeftAlone() {
		GamePiece piece = bumper();
		// Rolls from 116 to 111, so its path reaches the bottom edge at y 111.
		Ball ball = ballRollingUp(106, 116);
		piece.updateHover(ball);
		assertTrue(piece.collideBall(ball, 0));
		assertEquals(12, GamePiece.hitKind);
		// Mirrored off the horizontal edge: up becomes down, and the ball is put back below it.
		assertEquals(FixedMath.fromInt(180), ball.angle);
		assertEquals(106, ball.x);
		assertTrue(ball.y > 111);

		// Rolls from 125 to 120 and stops 9 pixels short of the edge, so there is no hit and it
		// keeps its heading.
		Ball shortBall = ballRollingUp(106, 125);
		piece.updateHover(shortBall);
		assertFalse(piece.collideBall(shortBall, 0));
		assertEquals(0, shortBall.angle);
		assertEquals(120, shortBall.y);
	}

	@Test
	public void previewCutsTheTrailAtTheWallAndPlansTheBounce() {
		GamePiece piece = bumper();
		Ball ball = ballRollingUp(106, 135);
		PlayScreen.simulating = true;
		PlayScreen.savedAngle = 0;
		// The planned trail runs from 130 up to 90, across the edge at 111, where the preview must
		// cut it.
		PlayScreen.puttTrail.setEnds(106, 130, 106, 90);
		piece.updateHover(ball);
		assertTrue(piece.collideBall(ball, 0));
		assertTrue(PlayScreen.puttTrail.end.isAt(106, 111));
		assertTrue(PlayScreen.plannedTrail.start.isAt(106, 111));
		// The stub runs radius + 1 + 5 = 8 pixels down the mirrored heading.
		assertTrue(PlayScreen.plannedTrail.end.isAt(106, 119));
		// The preview only plans the bounce: the ball stays where its one update left it (135 less
		// 5).
		assertEquals(130, ball.y);
	}

	/** A ball whose centre is inside the bumper keeps the bumper's hit, in play and in the preview. */
	@Test
	public void ballInsideTheBumperKeepsItsHit() {
		GamePiece piece = bumper();
		Ball ball = ballRollingUp(106, 115);
		piece.updateHover(ball);
		assertTrue(piece.collideBall(ball, 0));
		assertEquals(12, GamePiece.hitKind);

		// Rolls from 112 to 107, so its centre is past the edge at 111 and inside the bumper.
		Ball deep = ballRollingUp(106, 112);
		PlayScreen.simulating = true;
		PlayScreen.savedAngle = 0;
		PlayScreen.puttTrail.setEnds(106, 107, 106, 105);
		piece.updateHover(deep);
		assertTrue(piece.collideBall(deep, 0));
		assertEquals(12, GamePiece.hitKind);
	}
}
