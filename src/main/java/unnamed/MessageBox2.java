/*
 * Shows a message box and reports which state it closed with. show wraps the text, then sizes and
 * places a Rect and resets the canvas frame timer. paint draws a layered frame, the clipped text,
 * arrows and buttons. update is polled and returns -5 until the box closes. Since init resets
 * timerMode and states, setKeys and setStates must follow show, while release restores the delay,
 * compact and wrap options that must be set before it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MessageBox2
{
	GolfCanvas canvas;

	Rect box;

	private int margin = 5;
	int gap = 0;
	/**
	 * Screen width minus four margins (20 pixels) and gap.
	 */
	private int boxWidth = GolfCanvas.screenWidth - (margin << 2) - gap;

	public TextLayout text;

	/**
	 * Static, so the latest result is shared by every instance; init sets it to -5, the same value
	 * update returns while open.
	 */
	public static int state;
	public static int lastSelected;

	int maxLines, lineCount, lineHeight;
	int scrollOffset, cancelKey, selectKey;

	int inset;
	public int delay;
	
	public int cancelState;
	
	public int okState;
	
	private boolean scrollUp;
	private boolean scrollDown;
	boolean scrollable;
	
	public boolean finished;
	public boolean timerMode;
	public boolean active;
	
	public boolean compact;
	boolean wrapText;

	public MessageBox2(GolfCanvas canvas){
		this.canvas = canvas;
		compact = true;
		wrapText = false;
		delay = FixedMath.fromInt(2);
		maxLines = 4;
	}
	
	private void init()
	{
		state = -5;
		inset = 10;
		scrollOffset = 0;
		active = false;
		scrollable = false;
		scrollUp = false;
		scrollDown = false;
		finished = false;
		timerMode = true;
		cancelState = -1;
		okState = -1;
		selectKey = 37;
		cancelKey = 37;
		canvas.frameTimer.reset();
		
		lineCount = 0;
	}

	public void release()
	{
		text = null;
		box = null;
		active = false;
		cancelState = -1;
		okState = -1;
		compact = true;
		wrapText = false;
		lineCount = 0;
		delay = FixedMath.fromInt(2);
	}
	
	public void setDelay(int delay){
		/* delay in seconds */
		this.delay = FixedMath.fromInt(delay);		
	}
	
	public void setCompact(boolean compact){
		this.compact = compact;
	}
	
	public void setWrap(boolean wrap){
		this.wrapText = wrap;
	}

	public void show(String message, int position)
	{
		init();
		active = true;
		text = canvas.getTextBox(text);

		canvas.setFont(canvas.pageRefsAlt);
		canvas.setFont(canvas.pageRefsAlt);

		lineHeight = canvas.getFontHeight();
		int textWidth = canvas.stringWidth(message);

		text.wrap(message, boxWidth - (inset << 1));

		lineCount = text.getLineCount();

		// Compact boxes show at most maxLines rows and turn on scrolling; the text starts at the
		// top, so only the down arrow is set.
		if (compact && (lineCount > maxLines))
		{
			lineCount = maxLines;
			scrollable = true;
			scrollUp = false;
			scrollDown = true;

			GolfCanvas.maxRowsConstLoad();
		}

		int boxHeight = (lineHeight * lineCount) + (inset << 1);

		if (!compact)
		{
			// Example: with screenHeight 320, any box taller than 160 becomes 213 high.
			if (boxHeight > (GolfCanvas.screenHeight >> 1)) boxHeight = (GolfCanvas.screenHeight * 2) / 3;
		}

		if (wrapText)
		{
			// Text narrower than the usable width gets a box fitted to its own width plus insets;
			// wider text keeps the full width.
			if (textWidth > (boxWidth - (inset << 1))) box = new Rect(boxWidth, boxHeight);
			else
			{
				text.wrap(message, textWidth + (inset >> 1));
				box = new Rect(textWidth + (inset << 1), boxHeight);
			}
		}
		else
		{
			box = new Rect(boxWidth, boxHeight);
		}

		// 1 = top, 2 = middle, 3 = bottom
		switch (position)
		{
			case 1:
				box.set((GolfCanvas.screenWidth - box.width) >> 1, margin << 2);

				break;
			case 2:
				box.set((GolfCanvas.screenWidth - box.width) >> 1, (GolfCanvas.screenHeight - box.height) >> 1);

				break;
			case 3:
				box.set((GolfCanvas.screenWidth - box.width) >> 1,GolfCanvas.screenHeight - box.height - (margin << 1) -
						canvas.getFontHeight() - (canvas.getFontHeight() >> 2));

				break;
		}

		canvas.frameTimer.reset();
	}

	public void setKeys(int ok, int cancel)
	{
		cancelKey = cancel;
		selectKey = ok;

		timerMode = false;
	}

	public void setStates(int ok, int cancel)
	{
		okState = ok;
		cancelState = cancel;
	}

	public void paint(Graphics g)
	{
		paintFrame(g, box);

		if (scrollable)
		{
			// Scrolling boxes start the text half an inset from the top; the clip hides lines
			// shifted outside the visible rows.
			g.setClip(box.x, box.y + (inset >> 1), box.width, lineHeight * lineCount);
			text.paint(g, box.x + inset, box.y + (inset >> 1) + scrollOffset, 17);
		}
		else
		{
			g.setClip(box.x, box.y + inset, box.width, lineHeight * lineCount);
			text.paint(g, box.x + inset, box.y + inset + scrollOffset, 17);
		}

		// The full-screen clip is restored so the arrows drawn below the box are not cut off.
		g.setClip(0, 0, GolfCanvas.screenWidth, GolfCanvas.screenHeight);

		GolfCanvas.drawArrows(g, scrollUp, scrollDown, box.y + box.height + inset, inset);
		canvas.drawButtons(selectKey, cancelKey, false, g, canvas.pageRefsAlt, null);
	}

	/**
	 * Fills four nested rounded rects from the outside in. Offset -8 grows the white one by 8 on
	 * each side. At offset -4, the extra 2 grows the blue one by 6 and the yellow one by 4, and
	 * then the box itself is filled.
	 */
	private void paintFrame(Graphics g, Rect b)
	{
		int i = 4;
		int offset = -8;

		g.setColor(0xFFFFFF);
		GameContext.fillRoundRect(g,
				b.x + offset,
				b.y + offset,
				b.width - (offset << 1),
				b.height - (offset << 1),
				10, 10);

		offset += i;
		g.setColor(0x01B9FF);
		GameContext.fillRoundRect(g,
				b.x + offset - 2,
				b.y + offset - 2,
				b.width - (offset << 1) + 4,
				b.height - (offset << 1) + 4,
				10, 10);

		g.setColor(0xFCFF00);
		GameContext.fillRoundRect(g,
				b.x + offset,
				b.y + offset,
				b.width - (offset << 1),
				b.height - (offset << 1),
				10, 10);

		g.setColor(0xFFD800);
		GameContext.fillRoundRect(g,
				b.x,
				b.y,
				b.width,
				b.height,
				10, 10);
	}

	public boolean isActionPressed()
	{
		boolean result = false;

		// The left key always counts; back and fire count only when selectKey is not 3.
		if (GolfCanvas.keyLeft == true) result = true;
		else if ((GolfCanvas.keyBack == true) && (selectKey != 3)) result = true;
		else if ((GolfCanvas.keyFire == true) && (selectKey != 3)) result = true;

		return result;
	}

	public int update()
	{
		if (!active) return -5;

		if (timerMode)
		{
			// Compares the summed deltaSec against delay, which is FixedMath.fromInt of the
			// seconds.
			if (canvas.frameTimer.getElapsed() >= delay)
			{
				finished = true;
				if (okState != -1) state = okState;
				release();
				return state;
			}
			else return -5;
		}

		if (isActionPressed())
		{
			finished = true;

			// okState -2 closes the box and tells the canvas to switch to state 3 instead of
			// returning a state.
			if (okState == -2)
			{
				release();

				finished = true;
				canvas.onStateChange(3);

				return -5;
			}
			else if (okState != -1)
			{
				state = okState;
				lastSelected = selectKey;
				finished = true;
				release();
				return state;
			}
		}
		else if (GolfCanvas.keyRight)
		{
			finished = true;

			if (cancelState != -1)
			{
				state = cancelState;
				lastSelected = cancelKey;
				finished = true;

				release();
				return state;
			}
		}
		else
		{
			// With no action or right key held, keys 1 or 18 scroll up and keys 6 or 24 scroll
			// down.
			if (canvas.isKeyPressed((byte) 1) ||
					canvas.isKeyPressed((byte) 18)) scroll(true);
			else if (canvas.isKeyPressed((byte) 6) ||
					canvas.isKeyPressed((byte) 24)) scroll(false);
		}

		return -5;
	}

	public void scroll(boolean up)
	{
		if (!scrollable) return;

		if (up)
		{
			scrollOffset += lineHeight;

			if (scrollOffset >= 0)
			{
				scrollOffset = 0;
				scrollDown = true;
				scrollUp = false;
			}
			else
			{
				scrollUp = true;
				scrollDown = true;
			}
		}
		else
		{
			scrollOffset -= lineHeight;

			// The lowest offset is minus the height of the hidden lines: 7 lines, maxLines 4 and
			// lineHeight 12 give -36.
			if (scrollOffset <= -(lineHeight * (text.getLineCount() - maxLines)))
			{
				scrollOffset = -(lineHeight * (text.getLineCount() - maxLines));
				scrollDown = false;
				scrollUp = true;
			}
			else
			{
				scrollUp = true;
				scrollDown = true;
			}
		}
	}
}
