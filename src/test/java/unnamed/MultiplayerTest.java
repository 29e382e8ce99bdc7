package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Phone.Fresh.class)
public class MultiplayerTest {

	/**
	 * Play, Multiplayer, two players (the preset names, each confirming a character), the first
	 * course, the front nine: player 1 then player 2 take each hole with the keys, each with strokes
	 * of their own; after hole 9 the scores of both players are shown and play returns to the
	 * menus.
	 */
	@Test
	public void twoPlayersTakeEachHoleOfTheFrontNineInTurn() throws Exception {
		Golfer.toMainMenu();
		Golfer.choose(0, 1);
		Golfer.choose(8, 4);
		Golfer.choose(20, 1);
		for (int player = 1; player <= 2; player++) {
			MenuDriver.await(2);
			int n = player;
			// Each player confirms a character in state 2; currentPlayer shows whose turn it is.
			Phone.await("player " + n + "'s character", () -> GolfScreen.currentPlayer == n);
			Phone.press(Phone.FIRE);
		}
		Golfer.choose(22, 1);
		Golfer.choose(27, 1);
		Profile[] players = GolfCanvas.ballsBackup;
		assertEquals(2, players.length);
		assertEquals(GolfCanvas.balls[1].getName(), players[1].getName());
		for (int hole = 0; hole < 9; hole++)
			for (int player = 0; player < 2; player++) {
				PlayScreen play = Golfer.tee(hole);
				assertEquals(player, GolfScreen.currentPlayer);
				// curveC holds 100 for a hole not yet played and the strokes once it is.
				assertEquals(100, ((ShotStats) players[player].getStats()).curveC[hole]);
				int strokes = Golfer.holeOut(play, 8);
				assertEquals(strokes, ((ShotStats) players[player].getStats()).curveC[hole]);
				// curveB holds the strokes less cellTypes[hole].
				assertEquals(strokes - GolfCanvas.cellTypes[hole], ((ShotStats) players[player].getStats()).curveB[hole]);
				// Fire moves on after each hole except player 2's last; the scores take the press
				// after the loop.
				if (hole < 8 || player == 0)
					Phone.press(Phone.FIRE);
			}
		PlayScreen play = (PlayScreen) Phone.screen();
		assertTrue(play.roundOver);
		assertEquals(3, GolfCanvas.ballMode);
		assertEquals(2, play.panel.state);
		Phone.press(Phone.FIRE);
		MenuDriver.await(0);
	}
}
