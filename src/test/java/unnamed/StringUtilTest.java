package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {

	/** TextLayout looks from lineStart + 1 up to the overflowing character for the last break. */
	@Test
	public void findCharGivesTheLastBreakBeforeTheOverflow() {
		String text = "Putt the ball into the hole";
		int breakIndex = 15; // "Putt the ball i" fits, 'n' would overflow
		// The last space from index 1 up to 14 is at 13, after "Putt the ball".
		assertEquals(13, StringUtil.findChar(text, ' ', 1, breakIndex));
		// The overflowing character itself is not searched.
		assertEquals(8, StringUtil.findChar(text, ' ', 1, 13));
		// A second line starts after the break: its own start is not a candidate.
		assertEquals(-1, StringUtil.findChar(text, ' ', 14, 18));
		assertEquals(-1, StringUtil.findChar(text, '-', 1, breakIndex));
	}

	/** MessageBox turns every "<br>" of a text into a line break before wrapping it. */
	@Test
	public void replaceAllTurnsEveryParagraphMarkIntoANewline() {
		// Adjacent marks give adjacent newlines; marks at both ends are replaced too.
		StringBuffer message = new StringBuffer("<br>Hole 1<br><br>Par 3<br>");
		StringUtil.replaceAll(message, "<br>", "\n");
		assertEquals("\nHole 1\n\nPar 3\n", message.toString());

		StringBuffer plain = new StringBuffer("No breaks");
		StringUtil.replaceAll(plain, "<br>", "\n");
		// With no mark, the text stays unchanged.
		assertEquals("No breaks", plain.toString());
	}
}
