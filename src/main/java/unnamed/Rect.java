/*
 * Mutable rectangle with public fields, used to position screen areas, test points against them
 * and fill them with a colour.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Rect
{
	public int x, y, width, height;

	public Rect()
	{
		x = y = width = height = 0;
		reset();
	}

	public Rect(int w, int h)
	{
		x = y = 0;
		width = w;
		height = h;
	}

	public void reset()
	{
		setBounds(0, 0, 0, 0);
	}

	public void setBounds(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void set(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public boolean contains(int nx, int ny)
	{
		// Edges are inclusive: a rect at x 0 with width 10 contains x values 0 through 10.
		if ((nx >= x) && (nx <= (x + width)) && (ny >= y) && (ny <= (y + height))) return true;
		else return false;
	}

	public void fill(Graphics g, int color)
	{
		g.setColor(color);

		g.fillRect(x,
				y,
				width,
				height);
	}
}
