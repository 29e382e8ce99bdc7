/*
 * Keeps a ring of Point objects allocated once, refills it from the start points of a Beam array,
 * shifts it, and tests containment with a winding count over consecutive slots.
 */
package unnamed;

/**
 * A closed polyline of Point vertices whose last slot repeats the first point, so count is one
 * more than the number of distinct vertices.
 */
public class PointChain
{
	public Point[] points;
	int count;

	public PointChain(int size)
	{
		// A non-positive size falls back to count 5: four distinct vertices plus the closing copy.
		if (size <= 0)
		{
			this.count = 5;
		}
		else
		{
			this.count = size + 1;
		}

		this.points = new Point[this.count];
		for (int index = 0; index < this.count; index++) {
			this.points[index] = new Point();
		}

		reset();
	}

	public void destroy()
	{
		if (this.points != null)
		{
			for (int i = 0; i < this.count; i++)
			{
				this.points[i] = null;
			}
			this.points = null;
		}
	}
	
	public int lastIndex()
	{
		return this.count - 1;
	}
	
	public void copyFrom(PointChain other)
	{
		for (int i = this.count - 1; i >= 0; i--)
			this.points[i].copyFrom(other.points[i]);
	}
	
	public void setFromHoles(Beam[] holes)
	{
		if (holes != null)
		{
			reset();
			// holes needs at least count - 1 entries; the last slot copies holes[0] to close the
			// ring.
			for (int i = 0; i < count - 1; i++)
			{
				points[i].copyFrom(holes[i].start);
			}
			points[count - 1].copyFrom(holes[0].start);
		}
	}
	
	public void setFromHolesAt(Beam[] holes, int offset)
	{
		if (holes != null)
		{
			reset();
			for (int i = 0; i < count - 1; i++)
			{
				points[i].copyFrom(holes[offset + i].start);
			}
			points[count - 1].copyFrom(holes[offset].start);
		}
	}

	public void reset()
	{
		for (int i = count - 1; i >= 0; i--)
		{
			points[i].reset();
		}
	}

	public void translate(int x, int y)
	{
		for (int i = count - 1; i >= 0; i--)
		{
			points[i].x += x;
			points[i].y += y;
		}
	}
	
	public int orientation(Point p1, Point p2, Point p3)
	{
		// Cross product of p1-p2 and p1-p3; its sign gives the side of the line p3 is on, zero if
		// collinear: (0,0), (1,0), (0,1) gives 1.
		return (p2.x - p1.x) * (p3.y - p1.y) - (p3.x - p1.x) * (p2.y - p1.y);
	}

	public boolean contains(Point point)
	{		
		int crossings = 0;
		int minX = 0;
		
		// Edge i runs to slot i + 1, so the closing copy supplies the last edge; upward crossings
		// on the positive side add one, downward ones on the negative side subtract one, and any
		// nonzero total means inside.
		for (int i = 0; i < count - 1; i++)
		{
			if (points[i].y <= point.y)
			{
				if (points[i + 1].y > point.y)
				{
					if (orientation(points[i], points[i + 1], point) > 0)
					{
						crossings++;
					}
				}
			}
			else if (points[i + 1].y <= point.y)
			{
				if (orientation(points[i], points[i + 1], point) < 0)
				{
					crossings--;
				}
			}
		}
		
		if (crossings == 0) 
		{
			return false;
		}
		else 
		{
			return true;
		}
	}
}
