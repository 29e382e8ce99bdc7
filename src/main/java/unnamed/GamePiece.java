/*
 * Represents one course piece as collision geometry plus an optional sprite animation, and works
 * out how a moving or simulated ball meets it. applyKind turns a numeric kind and a position into
 * either connected Beam segments (shapes) or a closed PointChain (collider), scales most of them,
 * and for animated kinds attaches an AnimPlayer. That player's frames and sheet are reused from
 * any registered piece with the same tag or id. updateHover gates testing on the piece's bounds,
 * then collideBall runs a containment check and a segment-crossing check against the ball's head
 * or the putt trail, bouncing the real ball or bending the planned trail. The static instances
 * array set through setInstances is the registry the finders search, and the static hitKind and
 * hitTeam keep only the latest collideBall result.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class GamePiece {

    /**
     * Wall segments for the crossing test. Static kinds store them in world coordinates; animated
     * kinds store them around a local origin of (0,0), and collideBall shifts them by the animator
     * position plus the camera at test time.
     */
    public Beam[]	shapes;
    /**
     * Closed outline for the point-in-outline test, built from segments by setFromHoles. It is
     * used instead of shapes by kind 9 through setShapes and by kinds 38 to 42 through applyKind.
     */
    public PointChain collider;
    /**
     * Created once, in applyKind, for animated kinds. paint, seekAnim and moveBy use it whenever
     * active is true, so active must not be true while this is null.
     */
    public AnimPlayer	animator;
    public ImageSprite[]  frames;
    /**
     * World position of an animated piece; applyKind copies the requested x and y here before
     * building the outline at (0,0).
     */
    public int  posX, posY;
    /**
     * Kind of the piece hit by the latest collideBall call, or 0x7F for no hit. The field is
     * static, so every call and every constructor overwrites it for all pieces.
     */
    public static byte hitKind;
    /**
     * Team of the piece hit by the latest collideBall call, or -1 for no hit; shared in the same
     * way as hitKind.
     */
    public static byte hitTeam;

    /**
     * Set by the constructor and read into hitTeam on a hit; destroy sets it to -1.
     */
    byte team;
    /**
     * Kind code chosen by applyKind, setShapes or setKind. 0x7F means no kind, and collideBall
     * never tests such a piece.
     */
    byte kind;
    /**
     * Index into instances, kept only when that slot holds a piece; it starts at 0 by Java
     * default.
     */
    byte selected;
    /**
     * Shared registry of all pieces; the static finders and the selection methods read it.
     */
    public static GamePiece[] instances;
    /**
     * Gates collideBall: when false, no test runs. It is forced true while simulating and for kind
     * 9, and otherwise reflects whether the ball centre lies in bounds.
     */
    public boolean hovered;
    /**
     * True only for kinds that carry an animation; it switches on camera-relative translation of
     * the geometry and the use of animator.
     */
    public boolean active;
    /**
     * Current animation frame's box widened by a tolerance; updateHover tests the ball centre
     * against it.
     */
    public Rect    bounds;
    /**
     * Copy of the latest contact point, either the ball centre for a containment hit or the
     * crossing point of a wall and the probe segment.
     */
    Point	hitPoint;
    /**
     * camX and camY hold the camera position at the time the animator was created. animTag and
     * animId are the keys findFramesByTag and findAnimById match; 0xFFFFFFFF, which is -1 as an
     * int, means unset.
     */
    int     camX, camY,
	    animTag, animId;

    /**
     * Creates an empty piece with no kind or geometry. It also resets the static hitKind and
     * hitTeam, so building a piece clears the last collision result of every piece.
     */
    public GamePiece(byte team) {
	shapes	= null;
	collider	= null;
	animator	= null;
	frames	= null;
	bounds	= new Rect();
	hitPoint	= new Point();
	hitKind	= (byte)0x7F;
	hitTeam	= -1;
	kind	= (byte)0x7F;
	hovered	= false;
	active	= false;
	camX	= camY = 0;
	animTag = animId = 0xFFFFFFFF;
	this.team	= team;
    }

    /**
     * Releases the segments and collider and drops every reference. After this, bounds and
     * hitPoint are null, so applyKind, updateHover, reposition and collideBall must not run on
     * this piece again.
     */
    public void destroy() {
	if (shapes != null) {
	    for (int i = 0, n = shapes.length; i < n; ++i) {
		shapes[i].destroy();
		shapes[i] = null;
	    }
	    shapes = null;
	}
	if (collider != null) {
	    collider.destroy();
	    collider = null;
	}
	bounds = null;
	hitPoint = null;
	animator = null;
	frames  = null;
	team	    = -1;
	animTag = animId = 0xFFFFFFFF;
    }

    /**
     * Changes only the kind code. Geometry built for an earlier kind stays as it was.
     */
    public void setKind(byte chosenKind) {
	kind = chosenKind;
    }
    
    /**
     * Keeps the previous selection when the registry is unset, when whichOne is at or past its
     * length, or when that slot is empty.
     */
    public void setSelected(byte whichOne) {
	if (instances != null && whichOne < instances.length
	    && instances[whichOne] != null)
	    selected = whichOne;
    }

    /**
     * Returns the selected registered piece, or null when the registry is unset, the index is out
     * of range or -1, or the slot is empty.
     */
    public GamePiece getSelected() {
	if (instances != null && selected < instances.length
	    && selected != -1 && instances[selected] != null)
	    return instances[selected];
	return null;
    }

    /**
     * A null argument is ignored, so the registry set earlier stays in place.
     */
    public static void setInstances(GamePiece[] allInstances) {
	if (allInstances != null)
	    instances = allInstances;
    }

    /**
     * Installs segments built elsewhere. Kind 9 folds them into a closed collider and drops
     * shapes; every other kind keeps the array itself as shapes and drops the collider. A null
     * array leaves the kind and geometry unchanged.
     */
    public void setShapes(Beam[] handedShapes, byte newKind) {
	if (handedShapes != null) {
	    kind = newKind;
	    switch (kind) {
		case 9	:
		    shapes = null;
		    collider = new PointChain(handedShapes.length);
		    collider.setFromHoles(handedShapes);
		    break;
		default				:
		    collider = null;
		    shapes  = handedShapes;
		return;
	    }
	}
    }

    /**
     * Rebuilds the piece for newKind at (x, y). Static kinds add x and y into each segment end, so
     * their segments sit in world coordinates. Animated kinds (27 to 42 and 44) store x and y in
     * posX and posY, build around (0,0), and are shifted at test time. After the switch, kinds
     * that still have scaling set are scaled as one batch, and kinds with both an animation tag
     * and an id get an animator if they have none.
     */
    public void applyKind(byte newKind, int x, int y) {
	// Number of leading segments the final batch scaling covers; each kind sets it to the size of
	// its array.
	int seglen = 0;
	// These locals shadow the fields and are copied into them only when a new animator is made. A
	// kind that sets neither keeps -1 and gets no animation.
	int		animTag = 0xFFFFFFFF, animId = 0xFFFFFFFF;
	// Default scale for the batch step is -25 in both axes; kinds 29 and 30 change it to -15.
	int		percentX = -25,
			percentY = -25;
	// Cleared by kinds that must not be batch scaled: static terrain kept at its built size, and
	// kinds that already scaled their own groups.
	boolean scaling = true;

	kind    = newKind;
	// Any previous geometry is dropped here, so kinds that build nothing (16, 26 and unknown
	// codes) end with neither shapes nor collider.
	shapes  = null;
	collider    = null;
	switch (newKind) {
	    // Kind 0: one vertical segment from y+4 to y+22 at x, left at its built size.
	    case 0	    : {
		seglen = 1;
		Beam[] trunk = new Beam[1];
		trunk[0] = new Beam();
		trunk[0].setEnds(0 + x, 4 + y, 0 + x, 22 + y);
		scaling = false;
		shapes = trunk;
	    }
	    break;
	    // Kind 1: two joined segments, from (x+37, y+10) to (x+1, y) and then down to (x+1, y+29),
	    // batch scaled.
	    case 1	    : {
		seglen = 2;
		Beam[] trunk = new Beam[2];
		trunk[0] = new Beam();
		trunk[0].setEnds(37 + x, 10 + y, 1 + x, 0 + y);
		trunk[1] = new Beam();
		// Each later segment starts at a copy of the previous end, so the outline stays connected.
		// Because its ends are written directly, updateGeometry is called after they are set,
		// whereas the first segment is set through setEnds.
		trunk[1].start.copyFrom(trunk[0].end);
		trunk[1].end.set(1 + x, 29 + y);
		trunk[1].updateGeometry();
		shapes = trunk;
	    }
	    break;
	    // Kind 2: the same two-segment pattern, from (x, y+21) to (x+36, y+30) and then up to
	    // (x+36, y).
	    case 2	    : {
		seglen = 2;
		Beam[] trunk = new Beam[2];
		trunk[0] = new Beam();
		trunk[0].setEnds(0 + x, 21 + y, 36 + x, 30 + y);
		trunk[1] = new Beam();
		trunk[1].start.copyFrom(trunk[0].end);
		trunk[1].end.set(36 + x, 0 + y);
		trunk[1].updateGeometry();
		shapes = trunk;
	    }
	    break;
	    // Kind 3: one vertical segment, 20 units tall, at x+20, batch scaled.
	    case 3	    : {
		seglen = 1;
		Beam[] glyph = new Beam[1];
		glyph[0] = new Beam();
		glyph[0].setEnds(20 + x, 20 + y, 20 + x, 0 + y);
		shapes = glyph;
	    }
	    break;
	    // Kind 6: closed rectangle 9 wide and 5 tall whose last segment returns to the first
	    // start, left at its built size.
	    case 6	    : {
		scaling = false;
		seglen = 4;
		Beam[] terrain = new Beam[4];
		terrain[0] = new Beam();
		terrain[0].setEnds(0 + x, 0 + y, 9 + x, 0 + y);
		terrain[1] = new Beam();
		terrain[1].start.copyFrom(terrain[0].end);
		terrain[1].end.set(9 + x, 5 + y);
		terrain[1].updateGeometry();
		terrain[2] = new Beam();
		terrain[2].start.copyFrom(terrain[1].end);
		terrain[2].end.set(0 + x, 5 + y);
		terrain[2].updateGeometry();
		terrain[3] = new Beam();
		terrain[3].start.copyFrom(terrain[2].end);
		terrain[3].end.set(0 + x, 0 + y);
		terrain[3].updateGeometry();
		shapes = terrain;
	    }
	    break;
	    // Kind 7: closed seven-segment outline about 10 by 6, not scaled.
	    case 7	    : {
		scaling = false;
		seglen = 7;
		Beam[] terrain = new Beam[7];
		terrain[0] = new Beam();
		terrain[0].setEnds(0 + x, 0 + y, 5 + x, 0 + y);
		terrain[1] = new Beam();
		terrain[1].start.copyFrom(terrain[0].end);
		terrain[1].end.set(10 + x, 3 + y);
		terrain[1].updateGeometry();
		terrain[2] = new Beam();
		terrain[2].start.copyFrom(terrain[1].end);
		terrain[2].end.set(10 + x, 5 + y);
		terrain[2].updateGeometry();
		terrain[3] = new Beam();
		terrain[3].start.copyFrom(terrain[2].end);
		terrain[3].end.set(8 + x, 6 + y);
		terrain[3].updateGeometry();
		terrain[4] = new Beam();
		terrain[4].start.copyFrom(terrain[3].end);
		terrain[4].end.set(5 + x, 6 + y);
		terrain[4].updateGeometry();
		terrain[5] = new Beam();
		terrain[5].start.copyFrom(terrain[4].end);
		terrain[5].end.set(0 + x, 3 + y);
		terrain[5].updateGeometry();
		terrain[6] = new Beam();
		terrain[6].start.copyFrom(terrain[5].end);
		terrain[6].end.set(0 + x, 0 + y);
		terrain[6].updateGeometry();
		shapes = terrain;
	    }
	    break;
	    // Kind 8: closed four-segment outline 8 wide and 9 tall, not scaled.
	    case 8		    : {
		scaling = false;
		seglen = 4;
		Beam[] terrain = new Beam[4];
		terrain[0] = new Beam();
		terrain[0].setEnds(0 + x, 4 + y, 8 + x, 0 + y);
		terrain[1] = new Beam();
		terrain[1].start.copyFrom(terrain[0].end);
		terrain[1].end.set(8 + x, 6 + y);
		terrain[1].updateGeometry();
		terrain[2] = new Beam();
		terrain[2].start.copyFrom(terrain[1].end);
		terrain[2].end.set(0 + x, 9 + y);
		terrain[2].updateGeometry();
		terrain[3] = new Beam();
		terrain[3].start.copyFrom(terrain[2].end);
		terrain[3].end.set(0 + x, 4 + y);
		terrain[3].updateGeometry();
		shapes = terrain;
	    }
	    break;
	    // Kind 11: closed five-segment outline. collideBall also tests whether the ball centre
	    // lies inside it.
	    case 11	    : {
		scaling = false;
		seglen = 5;
		Beam[] terrain = new Beam[5];
		terrain[0] = new Beam();
		terrain[0].setEnds(3 + x, 10 + y, 23 + x, 5 + y);
		terrain[1] = new Beam();
		terrain[1].start.copyFrom(terrain[0].end);
		terrain[1].end.set(22 + x, 1 + y);
		terrain[1].updateGeometry();
		terrain[2] = new Beam();
		terrain[2].start.copyFrom(terrain[1].end);
		terrain[2].end.set(9 + x, 0 + y);
		terrain[2].updateGeometry();
		terrain[3] = new Beam();
		terrain[3].start.copyFrom(terrain[2].end);
		terrain[3].end.set(0 + x, 6 + y);
		terrain[3].updateGeometry();
		terrain[4] = new Beam();
		terrain[4].start.copyFrom(terrain[3].end);
		terrain[4].end.set(3 + x, 10 + y);
		terrain[4].updateGeometry();
		shapes = terrain;
	    }
	    break;
	    // Kind 12: closed five-segment outline, not scaled, with the same inside test as kind 11.
	    case 12	    : {
		scaling = false;
		seglen = 5;
		Beam[] terrain = new Beam[5];
		terrain[0] = new Beam();
		terrain[0].setEnds(0 + x, 11 + y, 12 + x, 11 + y);
		terrain[1] = new Beam();
		terrain[1].start.copyFrom(terrain[0].end);
		terrain[1].end.set(22 + x, 6 + y);
		terrain[1].updateGeometry();
		terrain[2] = new Beam();
		terrain[2].start.copyFrom(terrain[1].end);
		terrain[2].end.set(20 + x, 1 + y);
		terrain[2].updateGeometry();
		terrain[3] = new Beam();
		terrain[3].start.copyFrom(terrain[2].end);
		terrain[3].end.set(0 + x, 5 + y);
		terrain[3].updateGeometry();
		terrain[4] = new Beam();
		terrain[4].start.copyFrom(terrain[3].end);
		terrain[4].end.set(0 + x, 11 + y);
		terrain[4].updateGeometry();
		shapes = terrain;
	    }
	    break;	    
	    // Kind 15: closed six-segment outline, batch scaled.
	    case 15	    : {
		seglen = 6;
		Beam[] terrain = new Beam[6];
		terrain[0] = new Beam();
		terrain[0].setEnds(0 + x, 7 + y, 10 + x, 12 + y);
		terrain[1] = new Beam();
		terrain[1].start.copyFrom(terrain[0].end);
		terrain[1].end.set(16 + x, 10 + y);
		terrain[1].updateGeometry();
		terrain[2] = new Beam();
		terrain[2].start.copyFrom(terrain[1].end);
		terrain[2].end.set(16 + x, 4 + y);
		terrain[2].updateGeometry();
		terrain[3] = new Beam();
		terrain[3].start.copyFrom(terrain[2].end);
		terrain[3].end.set(5 + x, 0 + y);
		terrain[3].updateGeometry();
		terrain[4] = new Beam();
		terrain[4].start.copyFrom(terrain[3].end);
		terrain[4].end.set(0 + x, 3 + y);
		terrain[4].updateGeometry();
		terrain[5] = new Beam();
		terrain[5].start.copyFrom(terrain[4].end);
		terrain[5].end.set(0 + x, 7 + y);
		terrain[5].updateGeometry();
		shapes = terrain;
	    }
	    break;	    
	    // Kind 16 builds no geometry and keeps its kind, so collideBall returns false for it
	    // straight away.
	    case 16	    :
		scaling = false;
	    break;
	    // Kind 23: closed five-segment outline about 43 by 24, batch scaled.
	    case 23	    : {
		seglen = 5;
		Beam[] terrain = new Beam[5];
		terrain[0] = new Beam();
		terrain[0].setEnds(14 + x, 24 + y, 43 + x, 10 + y);
		terrain[1] = new Beam();
		terrain[1].start.copyFrom(terrain[0].end);
		terrain[1].end.set(25 + x, 0 + y);
		terrain[1].updateGeometry();
		terrain[2] = new Beam();
		terrain[2].start.copyFrom(terrain[1].end);
		terrain[2].end.set(0 + x, 12 + y);
		terrain[2].updateGeometry();
		terrain[3] = new Beam();
		terrain[3].start.copyFrom(terrain[2].end);
		terrain[3].end.set(0 + x, 18 + y);
		terrain[3].updateGeometry();
		terrain[4] = new Beam();
		terrain[4].start.copyFrom(terrain[3].end);
		terrain[4].end.set(14 + x, 24 + y);
		terrain[4].updateGeometry();
		shapes = terrain;
	    }
	    break;	    
	    // Kind 24: closed eight-segment outline about 46 by 27, batch scaled.
	    case 24    : {
		seglen = 8;
		Beam[] terrain = new Beam[8];
		terrain[0] = new Beam();
		terrain[0].setEnds(20 + x, 27 + y, 46 + x, 14 + y);
		terrain[1] = new Beam();
		terrain[1].start.copyFrom(terrain[0].end);
		terrain[1].end.set(46 + x, 8 + y);
		terrain[1].updateGeometry();
		terrain[2] = new Beam();
		terrain[2].start.copyFrom(terrain[1].end);
		terrain[2].end.set(28 + x, 0 + y);
		terrain[2].updateGeometry();
		terrain[3] = new Beam();
		terrain[3].start.copyFrom(terrain[2].end);
		terrain[3].end.set(26 + x, 0 + y);
		terrain[3].updateGeometry();
		terrain[4] = new Beam();
		terrain[4].start.copyFrom(terrain[3].end);
		terrain[4].end.set(0 + x, 13 + y);
		terrain[4].updateGeometry();
		terrain[5] = new Beam();
		terrain[5].start.copyFrom(terrain[4].end);
		terrain[5].end.set(0 + x, 19 + y);
		terrain[5].updateGeometry();
		terrain[6] = new Beam();
		terrain[6].start.copyFrom(terrain[5].end);
		terrain[6].end.set(17 + x, 27 + y);
		terrain[6].updateGeometry();
		terrain[7] = new Beam();
		terrain[7].start.copyFrom(terrain[6].end);
		terrain[7].end.set(20 + x, 27 + y);
		terrain[7].updateGeometry();
		shapes = terrain;
	    }
	    break;	    
	    // Kind 26 builds nothing but keeps its kind, unlike the default case, which resets it to
	    // 0x7F.
	    case 26	    :
	    break;
	    // Kinds 27 and 33 share one closed six-segment outline and differ only in the animation id
	    // chosen below.
	    case 27  : 
	    case 33: {
		posX = x;
		posY = y;
		// From here on, x and y are the local origin, so the batch scaling pivot below is (0,0)
		// and the outline scales toward the animation's origin.
		x = y = 0;
		seglen = 6;
		Beam[] beast = new Beam[6];
		beast[0] = new Beam();
		beast[0].setEnds(0, 10, 19, 19);
		beast[1] = new Beam();
		beast[1].start.copyFrom(beast[0].end);
		beast[1].end.set(28, 14);
		beast[1].updateGeometry();
		beast[2] = new Beam();
		beast[2].start.copyFrom(beast[1].end);
		beast[2].end.set(28, 9);
		beast[2].updateGeometry();
		beast[3] = new Beam();
		beast[3].start.copyFrom(beast[2].end);
		beast[3].end.set(10, 0);
		beast[3].updateGeometry();
		beast[4] = new Beam();
		beast[4].start.copyFrom(beast[3].end);
		beast[4].end.set(0, 4);
		beast[4].updateGeometry();
		beast[5] = new Beam();
		beast[5].start.copyFrom(beast[4].end);
		beast[5].end.set(0, 10);
		beast[5].updateGeometry();
		shapes	= beast;
		// Marks the piece as animated, so the block after the switch creates the animator and
		// collideBall translates this outline.
		active	= true;
		animTag	= 19467;
		if (kind == 27)
		    animId = 19456;
		else if (kind == 33)
		    animId = 19464;
	    }
	    break;	    
	    // Kinds 28 and 34 share a second six-segment outline and differ only in the animation id.
	    case 28  : 
	    case 34: {
		posX = x;
		posY = y;
		x = y = 0;
		seglen = 6;
		Beam[] beast = new Beam[6];
		beast[0] = new Beam();
		beast[0].setEnds(0, 14, 9, 18);
		beast[1] = new Beam();
		beast[1].start.copyFrom(beast[0].end);
		beast[1].end.set(28, 10);
		beast[1].updateGeometry();
		beast[2] = new Beam();
		beast[2].start.copyFrom(beast[1].end);
		beast[2].end.set(28, 5);
		beast[2].updateGeometry();
		beast[3] = new Beam();
		beast[3].start.copyFrom(beast[2].end);
		beast[3].end.set(18, 0);
		beast[3].updateGeometry();
		beast[4] = new Beam();
		beast[4].start.copyFrom(beast[3].end);
		beast[4].end.set(0, 8);
		beast[4].updateGeometry();
		beast[5] = new Beam();
		beast[5].start.copyFrom(beast[4].end);
		beast[5].end.set(0, 14);
		beast[5].updateGeometry();
		shapes	= beast;
		active	= true;
		animTag	= 19467;
		if (kind == 28)
		    animId = 19460;
		else if (kind == 34)
		    animId = 19465;
	    }
	    break;	    
	    // Kinds 29 and 30 share a closed eight-segment outline. collideBall ignores one or two of
	    // these segments, chosen by the current frame.
	    case 29  : 
	    case 30	: {
		posX = x;
		posY = y;
		x = y = 0;
		seglen = 8;
		Beam[] beast = new Beam[8];
		beast[0] = new Beam();
		beast[0].setEnds(11, 19, 20, 19);
		beast[1] = new Beam();
		beast[1].start.copyFrom(beast[0].end);
		beast[1].end.set(30, 14);
		beast[1].updateGeometry();
		beast[2] = new Beam();
		beast[2].start.copyFrom(beast[1].end);
		beast[2].end.set(30, 7);
		beast[2].updateGeometry();
		beast[3] = new Beam();
		beast[3].start.copyFrom(beast[2].end);
		beast[3].end.set(21, 1);
		beast[3].updateGeometry();
		beast[4] = new Beam();
		beast[4].start.copyFrom(beast[3].end);
		beast[4].end.set(11, 1);
		beast[4].updateGeometry();
		beast[5] = new Beam();
		beast[5].start.copyFrom(beast[4].end);
		beast[5].end.set(1, 6);
		beast[5].updateGeometry();
		beast[6] = new Beam();
		beast[6].start.copyFrom(beast[5].end);
		beast[6].end.set(1, 13);
		beast[6].updateGeometry();
		beast[7] = new Beam();
		beast[7].start.copyFrom(beast[6].end);
		beast[7].end.set(11, 19);
		beast[7].updateGeometry();
		// These two kinds shrink less than the default: -15 instead of -25 in the batch step.
		percentX = percentY = -15;
		shapes	= beast;
		active	= true;
		animTag	= 19470;
		if (kind == 29)
		    animId = 19461;
		else if (kind == 30)
		    animId = 19462;
	    }
	    break;	    
	    // Kind 32: fifteen segments forming five closed triangles of three, one per animation
	    // frame, which collideBall picks as frame times 3.
	    case 32   : {
		posX = x;
		posY = y;
		x = y = 0;
		seglen = 15;
		Beam[] beast = new Beam[15];
		beast[0] = new Beam();
		// Triangle for frame 0, running from (0,19) to (20,19), up to (11,0) and back.
		beast[0].setEnds(0, 19, 20, 19);
		beast[1] = new Beam();
		beast[1].start.copyFrom(beast[0].end);
		beast[1].end.set(11, 0);
		beast[1].updateGeometry();
		beast[2] = new Beam();
		beast[2].start.copyFrom(beast[1].end);
		beast[2].end.set(0, 19);
		beast[2].updateGeometry();
		beast[3] = new Beam();
		// Each frame's triangle starts with its own setEnds, so it is not joined to the previous
		// triangle.
		beast[3].setEnds(0, 20, 20, 10);
		beast[4] = new Beam();
		beast[4].start.copyFrom(beast[3].end);
		beast[4].end.set(0, 0);
		beast[4].updateGeometry();
		beast[5] = new Beam();
		beast[5].start.copyFrom(beast[4].end);
		beast[5].end.set(0, 20);
		beast[5].updateGeometry();
		beast[6] = new Beam();
		beast[6].setEnds(10, 20, 20, 0);
		beast[7] = new Beam();
		beast[7].start.copyFrom(beast[6].end);
		beast[7].end.set(0, 0);
		beast[7].updateGeometry();
		beast[8] = new Beam();
		beast[8].start.copyFrom(beast[7].end);
		beast[8].end.set(10, 20);
		beast[8].updateGeometry();
		beast[9] = new Beam();
		beast[9].setEnds(0, 10, 20, 20);
		beast[10] = new Beam();
		beast[10].start.copyFrom(beast[9].end);
		beast[10].end.set(20, 0);
		beast[10].updateGeometry();
		beast[11] = new Beam();
		beast[11].start.copyFrom(beast[10].end);
		beast[11].end.set(0, 10);
		beast[11].updateGeometry();
		beast[12] = new Beam();
		// Frame 4's triangle, segments 12 to 14, repeats frame 0's points in new Beam objects.
		beast[12].setEnds(0, 19, 20, 19);
		beast[13] = new Beam();
		beast[13].start.copyFrom(beast[12].end);
		beast[13].end.set(11, 0);
		beast[13].updateGeometry();
		beast[14] = new Beam();
		beast[14].start.copyFrom(beast[13].end);
		beast[14].end.set(0, 19);
		beast[14].updateGeometry();
		shapes	= beast;
		active	= true;
		animTag	= 19471;
		animId  = 19463;
	    }
	    break;	    
	    // Kind 36: three frame outlines of 4, 6 and 6 segments occupy slots 0 to 15, and slots 16
	    // to 25 repeat the 6- and 4-segment outlines, giving groups that start at 0, 4, 10, 16 and
	    // 22. These are the GROUP_START values collideBall uses.
	    case 36	    : {
		posX = x;
		posY = y;
		x = y = 0;
		// 26 is 4 + 6 + 6 + 6 + 4 segments across the five groups.
		seglen = 26;
		Beam[] glyph = new Beam[26];
		glyph[0] = new Beam();
		glyph[0].setEnds(0, 2, 21, 12);
		glyph[1] = new Beam();
		glyph[1].start.copyFrom(glyph[0].end);
		glyph[1].end.set(26, 9);
		glyph[1].updateGeometry();
		glyph[2] = new Beam();
		glyph[2].start.copyFrom(glyph[1].end);
		glyph[2].end.set(6, 0);
		glyph[2].updateGeometry();
		glyph[3] = new Beam();
		glyph[3].start.copyFrom(glyph[2].end);
		glyph[3].end.set(0, 2);
		glyph[3].updateGeometry();
		// Each frame's group is scaled by itself, right after it is built, by the same -25
		// percent. The copies made below are already scaled.
		GolfCanvas.scaleSegments(glyph, 0, 4, -25, -25, 0, 0);
		glyph[4] = new Beam();
		glyph[4].setEnds(0, 4, 21, 15);
		glyph[5] = new Beam();
		glyph[5].start.copyFrom(glyph[4].end);
		glyph[5].end.set(26, 12);
		glyph[5].updateGeometry();
		glyph[6] = new Beam();
		glyph[6].start.copyFrom(glyph[5].end);
		glyph[6].end.set(26, 9);
		glyph[6].updateGeometry();
		glyph[7] = new Beam();
		glyph[7].start.copyFrom(glyph[6].end);
		glyph[7].end.set(6, 0);
		glyph[7].updateGeometry();
		glyph[8] = new Beam();
		glyph[8].start.copyFrom(glyph[7].end);
		glyph[8].end.set(0, 3);
		glyph[8].updateGeometry();
		glyph[9] = new Beam();
		glyph[9].start.copyFrom(glyph[8].end);
		glyph[9].end.set(0, 4);
		glyph[9].updateGeometry();
		GolfCanvas.scaleSegments(glyph, 4, 10, -25, -25, 0, 0);
		glyph[10] = new Beam();
		glyph[10].setEnds(0, 7, 21, 17);
		glyph[11] = new Beam();
		glyph[11].start.copyFrom(glyph[10].end);
		glyph[11].end.set(26, 14);
		glyph[11].updateGeometry();
		glyph[12] = new Beam();
		glyph[12].start.copyFrom(glyph[11].end);
		glyph[12].end.set(26, 9);
		glyph[12].updateGeometry();
		glyph[13] = new Beam();
		glyph[13].start.copyFrom(glyph[12].end);
		glyph[13].end.set(6, 0);
		glyph[13].updateGeometry();
		glyph[14] = new Beam();
		glyph[14].start.copyFrom(glyph[13].end);
		glyph[14].end.set(0, 3);
		glyph[14].updateGeometry();
		glyph[15] = new Beam();
		glyph[15].start.copyFrom(glyph[14].end);
		glyph[15].end.set(0, 7);
		glyph[15].updateGeometry();
		GolfCanvas.scaleSegments(glyph, 10, 16, -25, -25, 0, 0);
		// reuse earlier frames' segments for the remaining frames
		for (int i = 16; i < 22; ++i)
		    glyph[i] = glyph[4 + (i - 16)];
		// Slots 22 to 25 point at the same Beam objects as slots 0 to 3. Because the array holds
		// shared objects, it must not be batch scaled again, which is why scaling is cleared
		// below.
		for (int i = 22; i < 26; ++i)
		    glyph[i] = glyph[0 + (i - 22)];
		shapes	= glyph;
		scaling = false;
		active	= true;
		animTag	= 19468;
		animId  = 19457;
	    }
	    break;	    
	    // Kind 37: five four-segment frames in slots 0 to 19 and a single segment in slot 20.
	    // Slots 21 to 40 then repeat frames 4 down to 0, so the outline plays forward and back.
	    case 37	    : {
		posX = x;
		posY = y;
		x = y = 0;
		// 41 = 5 frames × 4 + 1 single segment + 5 repeated frames × 4.
		seglen = 41;
		Beam[] glyph = new Beam[41];
		glyph[0] = new Beam();
		glyph[0].setEnds(0, 11, 16, 19);
		glyph[1] = new Beam();
		glyph[1].start.copyFrom(glyph[0].end);
		glyph[1].end.set(16, 8);
		glyph[1].updateGeometry();
		glyph[2] = new Beam();
		glyph[2].start.copyFrom(glyph[1].end);
		glyph[2].end.set(0, 0);
		glyph[2].updateGeometry();
		glyph[3] = new Beam();
		glyph[3].start.copyFrom(glyph[2].end);
		glyph[3].end.set(0, 11);
		glyph[3].updateGeometry();
		GolfCanvas.scaleSegments(glyph, 0, 4, -25, -25, 0, 0);
		glyph[4] = new Beam();
		glyph[4].setEnds(0, 9, 16, 17);
		glyph[5] = new Beam();
		glyph[5].start.copyFrom(glyph[4].end);
		glyph[5].end.set(16, 7);
		glyph[5].updateGeometry();
		glyph[6] = new Beam();
		glyph[6].start.copyFrom(glyph[5].end);
		glyph[6].end.set(0, 0);
		glyph[6].updateGeometry();
		glyph[7] = new Beam();
		glyph[7].start.copyFrom(glyph[6].end);
		glyph[7].end.set(0, 9);
		glyph[7].updateGeometry();
		GolfCanvas.scaleSegments(glyph, 4, 8, -25, -25, 0, 0);
		glyph[8] = new Beam();
		glyph[8].setEnds(0, 7, 16, 15);
		glyph[9] = new Beam();
		glyph[9].start.copyFrom(glyph[8].end);
		glyph[9].end.set(16, 7);
		glyph[9].updateGeometry();
		glyph[10] = new Beam();
		glyph[10].start.copyFrom(glyph[9].end);
		glyph[10].end.set(0, 0);
		glyph[10].updateGeometry();
		glyph[11] = new Beam();
		glyph[11].start.copyFrom(glyph[10].end);
		glyph[11].end.set(0, 7);
		glyph[11].updateGeometry();
		GolfCanvas.scaleSegments(glyph, 8, 12, -25, -25, 0, 0);
		glyph[12] = new Beam();
		glyph[12].setEnds(0, 5, 16, 13);
		glyph[13] = new Beam();
		glyph[13].start.copyFrom(glyph[12].end);
		glyph[13].end.set(16, 7);
		glyph[13].updateGeometry();
		glyph[14] = new Beam();
		glyph[14].start.copyFrom(glyph[13].end);
		glyph[14].end.set(0, 0);
		glyph[14].updateGeometry();
		glyph[15] = new Beam();
		glyph[15].start.copyFrom(glyph[14].end);
		glyph[15].end.set(0, 5);
		glyph[15].updateGeometry();
		GolfCanvas.scaleSegments(glyph, 12, 16, -25, -25, 0, 0);
		glyph[16] = new Beam();
		glyph[16].setEnds(0, 3, 16, 11);
		glyph[17] = new Beam();
		glyph[17].start.copyFrom(glyph[16].end);
		glyph[17].end.set(16, 7);
		glyph[17].updateGeometry();
		glyph[18] = new Beam();
		glyph[18].start.copyFrom(glyph[17].end);
		glyph[18].end.set(0, 0);
		glyph[18].updateGeometry();
		glyph[19] = new Beam();
		glyph[19].start.copyFrom(glyph[18].end);
		glyph[19].end.set(0, 3);
		glyph[19].updateGeometry();
		GolfCanvas.scaleSegments(glyph, 16, 20, -25, -25, 0, 0);
		// Slot 20 holds the single segment for frame 5, which collideBall skips.
		glyph[20] = new Beam();
		glyph[20].setEnds(0, 0, 16, 9);
		GolfCanvas.scaleSegments(glyph, 20, 21, -25, -25, 0, 0);
		// reuse earlier frames' segments in reverse order
		for (int i = 21; i < 25; ++i)
		    glyph[i] = glyph[16 + (i - 21)];
		for (int i = 25; i < 29; ++i)
		    glyph[i] = glyph[12 + (i - 25)];
		for (int i = 29; i < 33; ++i)
		    glyph[i] = glyph[8 + (i - 29)];
		for (int i = 33; i < 37; ++i)
		    glyph[i] = glyph[4 + (i - 33)];
		for (int i = 37; i < 41; ++i)
		    glyph[i] = glyph[0 + (i - 37)];
		// For frame f above 5, collideBall starts at f × 4 − 3. For example, frame 6 gives 21, the
		// first copy of frame 4's segments, and frame 10 gives 37, the copy of frame 0.
		shapes	= glyph;
		scaling = false;
		active	= true;
		animTag	= 19469;
		animId  = 19458;
	    }
	    break;	    
	    // Kinds 38 and 39 share one quadrilateral and differ only in the animation id.
	    case 38    : 
	    case 39    : {
		posX = x;
		posY = y;
		x = y = 0;
		seglen = 4;
		Beam[] glyph = new Beam[4];
		glyph[0] = new Beam();
		glyph[0].setEnds(0, 13, 26, 0);
		glyph[1] = new Beam();
		glyph[1].start.copyFrom(glyph[0].end);
		glyph[1].end.set(34, 5);
		glyph[1].updateGeometry();
		glyph[2] = new Beam();
		glyph[2].start.copyFrom(glyph[1].end);
		glyph[2].end.set(8, 18);
		glyph[2].updateGeometry();
		glyph[3] = new Beam();
		glyph[3].start.copyFrom(glyph[2].end);
		glyph[3].end.set(0, 13);
		glyph[3].updateGeometry();
		// These kinds scale only their own segments. The resulting outline goes into a collider,
		// and shapes stays null.
		GolfCanvas.scaleSegments(glyph, 0, 4, -25, -25, -1, -1);
		scaling = false;
		// Only the collider holds the outline here, and shapes stays null, so collideBall runs
		// just the containment stage for these kinds.
		collider = new PointChain(4);
		collider.setFromHoles(glyph);
		active	= true;
		animTag	= 25604;
		if (kind == 38)
		    animId = 25600;
		else if (kind == 39)
		    animId = 25601;
	    }
	    break;	    
	    // Kinds 40 and 41 share a smaller quadrilateral handled the same way as kinds 38 and 39.
	    case 40    : 
	    case 41    : {
		posX = x;
		posY = y;
		x = y = 0;
		seglen = 4;
		Beam[] glyph = new Beam[4];
		glyph[0] = new Beam();
		glyph[0].setEnds(0, 9, 18, 0);
		glyph[1] = new Beam();
		glyph[1].start.copyFrom(glyph[0].end);
		glyph[1].end.set(26, 6);
		glyph[1].updateGeometry();
		glyph[2] = new Beam();
		glyph[2].start.copyFrom(glyph[1].end);
		glyph[2].end.set(10, 13);
		glyph[2].updateGeometry();
		glyph[3] = new Beam();
		glyph[3].start.copyFrom(glyph[2].end);
		glyph[3].end.set(0, 9);
		glyph[3].updateGeometry();
		GolfCanvas.scaleSegments(glyph, 0, 4, -25, -25, -1, -1);
		scaling = false;
		collider = new PointChain(4);
		collider.setFromHoles(glyph);
		active	= true;
		animTag	= 25604;
		if (kind == 40)
		    animId = 25602;
		else if (kind == 41)
		    animId = 25603;
	    }
	    break;	    
	    // Kind 42 uses a quadrilateral collider like 40 and 41, but collideBall tests it only
	    // while the animation is on frames 3 to 5.
	    case 42	    : {
		posX = x;
		posY = y;
		x = y = 0;
		seglen = 4;
		Beam[] glyph = new Beam[4];
		glyph[0] = new Beam();
		glyph[0].setEnds(0, 9, 18, 0);
		glyph[1] = new Beam();
		glyph[1].start.copyFrom(glyph[0].end);
		glyph[1].end.set(27, 6);
		glyph[1].updateGeometry();
		glyph[2] = new Beam();
		glyph[2].start.copyFrom(glyph[1].end);
		glyph[2].end.set(10, 14);
		glyph[2].updateGeometry();
		glyph[3] = new Beam();
		glyph[3].start.copyFrom(glyph[2].end);
		glyph[3].end.set(0, 9);
		glyph[3].updateGeometry();
		GolfCanvas.scaleSegments(glyph, 0, 4, -25, -25, -1, -1);
		scaling = false;
		collider = new PointChain(4);
		collider.setFromHoles(glyph);
		active	= true;
		animTag	= 19472;
		animId = 19466;
	    }
	    break;	    
	    // Kind 43: closed 10 by 5 rectangle in world coordinates, neither animated nor scaled.
	    case 43	: {
		seglen = 4;
		Beam[] glyph = new Beam[4];
		glyph[0] = new Beam();
		glyph[0].setEnds(0 + x, 0 + y, 10 + x, 0 + y);
		glyph[1] = new Beam();
		glyph[1].start.copyFrom(glyph[0].end);
		glyph[1].end.set(10 + x, 5 + y);
		glyph[1].updateGeometry();
		glyph[2] = new Beam();
		glyph[2].start.copyFrom(glyph[1].end);
		glyph[2].end.set(0 + x, 5 + y);
		glyph[2].updateGeometry();
		glyph[3] = new Beam();
		glyph[3].start.copyFrom(glyph[2].end);
		glyph[3].end.set(0 + x, 0 + y);
		glyph[3].updateGeometry();
		scaling = false;
		shapes	= glyph;
	    }
	    break;
	    // Kind 44 uses the same 4/6/6/6/4 group layout as kind 36, with its own points and a pivot
	    // of (-1,-1) for each group's scaling.
	    case 44	    : {
		posX = x;
		posY = y;
		// Here x and y are set to -1, not 0. They are used only as the scale pivot for the later
		// scaleSegments default path, which scaling=false skips.
		x = y = -1;
		seglen = 26;
		Beam[] glyph = new Beam[26];
		glyph[0] = new Beam();
		glyph[0].setEnds(7, 11, 25, 2);
		glyph[1] = new Beam();
		glyph[1].start.copyFrom(glyph[0].end);
		glyph[1].end.set(18, 0);
		glyph[1].updateGeometry();
		glyph[2] = new Beam();
		glyph[2].start.copyFrom(glyph[1].end);
		glyph[2].end.set(0, 9);
		glyph[2].updateGeometry();
		glyph[3] = new Beam();
		glyph[3].start.copyFrom(glyph[2].end);
		glyph[3].end.set(7, 11);
		glyph[3].updateGeometry();
		GolfCanvas.scaleSegments(glyph, 0, 4, -25, -25, -1, -1);
		glyph[4] = new Beam();
		glyph[4].setEnds(5, 14, 25, 4);
		glyph[5] = new Beam();
		glyph[5].start.copyFrom(glyph[4].end);
		glyph[5].end.set(25, 2);
		glyph[5].updateGeometry();
		glyph[6] = new Beam();
		glyph[6].start.copyFrom(glyph[5].end);
		glyph[6].end.set(18, 0);
		glyph[6].updateGeometry();
		glyph[7] = new Beam();
		glyph[7].start.copyFrom(glyph[6].end);
		glyph[7].end.set(0, 9);
		glyph[7].updateGeometry();
		glyph[8] = new Beam();
		glyph[8].start.copyFrom(glyph[7].end);
		glyph[8].end.set(0, 12);
		glyph[8].updateGeometry();
		glyph[9] = new Beam();
		glyph[9].start.copyFrom(glyph[8].end);
		glyph[9].end.set(5, 14);
		glyph[9].updateGeometry();
		GolfCanvas.scaleSegments(glyph, 4, 10, -25, -25, -1, -1);
		glyph[10] = new Beam();
		glyph[10].setEnds(7, 16, 25, 7);
		glyph[11] = new Beam();
		glyph[11].start.copyFrom(glyph[10].end);
		glyph[11].end.set(25, 2);
		glyph[11].updateGeometry();
		glyph[12] = new Beam();
		glyph[12].start.copyFrom(glyph[11].end);
		glyph[12].end.set(18, 0);
		glyph[12].updateGeometry();
		glyph[13] = new Beam();
		glyph[13].start.copyFrom(glyph[12].end);
		glyph[13].end.set(0, 9);
		glyph[13].updateGeometry();
		glyph[14] = new Beam();
		glyph[14].start.copyFrom(glyph[13].end);
		glyph[14].end.set(0, 14);
		glyph[14].updateGeometry();
		glyph[15] = new Beam();
		glyph[15].start.copyFrom(glyph[14].end);
		glyph[15].end.set(7, 16);
		glyph[15].updateGeometry();
		GolfCanvas.scaleSegments(glyph, 10, 16, -25, -25, -1, -1);
		// reuse earlier frames' segments for the remaining frames
		for (int i = 16; i < 22; ++i)
		    glyph[i] = glyph[4 + (i - 16)];
		for (int i = 22; i < 26; ++i)
		    glyph[i] = glyph[0 + (i - 22)];
		shapes	= glyph;
		scaling = false;
		active	= true;
		animTag	= 19468;
		animId  = 19459;
	    }
	    break;	    
	    // Kind 45: closed triangle in world coordinates, batch scaled about (x, y).
	    case 45	    : {
		seglen = 3;
		Beam[] glyph = new Beam[3];
		glyph[0] = new Beam();
		glyph[0].setEnds(0 + x, 20 + y, 19 + x, 11 + y);
		glyph[1] = new Beam();
		glyph[1].start.copyFrom(glyph[0].end);
		glyph[1].end.set(0 + x, 0 + y);
		glyph[1].updateGeometry();
		glyph[2] = new Beam();
		glyph[2].start.copyFrom(glyph[1].end);
		glyph[2].end.set(0 + x, 20 + y);
		glyph[2].updateGeometry();
		shapes	= glyph;
	    }
	    break;
	    // Unknown codes clear the geometry and set the kind to 0x7F, which collideBall treats as
	    // no piece.
	    default :
		shapes	= null;
		collider	= null;
		kind	= 0x7F;
	    break;
	} // by object type

	// Kinds that leave scaling set are scaled as a whole by percentX and percentY about (x, y),
	// the local origin for animated kinds. The default is -25; kinds 29 and 30 use -15.
	if (shapes != null) {
	    if (scaling) {
		// Scales segments 0 to seglen−1 by percentX and percentY about (x, y), which is the world
		// position for static kinds and (0,0) for animated ones.
		GolfCanvas.scaleSegments(shapes, 0, seglen, 
				    percentX, percentY, x, y);
	    }
	}
	// active is not cleared at the start of this method, so a piece that was animated before keeps
	// the flag, but a new animator is only made below when none exists yet.
	if (active == true) {
	    if (animTag != 0xFFFFFFFF && animId != 0xFFFFFFFF) {
		// An existing animator is kept as it is, so calling applyKind again on an animated piece
		// does not change its animation.
		if (animator == null) { // not applied yet
		    this.animTag = animTag;
		    this.animId = animId;
		    active = true;
		    // Frames and sheet are first taken from any registered piece with the same tag or id.
		    // This piece is skipped in that search, because its own animator is still null. Only
		    // when no such piece exists does it load them from ResourceLoader.
		    ImageSprite[] anim = findFramesByTag(this.animTag);
		    SpriteSheet sheet = findAnimById(this.animId);
		    if (anim == null)
			anim = ResourceLoader.loadSprites(this.animTag);
		    if (sheet == null)
			sheet = ResourceLoader.getResource(animId);
		    // The cache is cleared after the shared or loaded parts are taken, and before they are
		    // bound to the sheet.
		    ResourceLoader.clearCache();
		    // Binds the frame images to the sheet, then starts the player on animation 0, frame 0,
		    // flags 0.
		    sheet.setParts(anim);
		    animator = new AnimPlayer();
		    animator.setTileset(sheet);
		    animator.setAnimation(0);
		    animator.setFrame(0);
		    animator.setFlags(0);
		    // The animator works in screen coordinates, so the world position minus the camera is
		    // passed. collideBall adds the camera back to return to world space.
		    camX = GolfCanvas.camX;
		    camY = GolfCanvas.camY;
		    animator.setX(posX - GolfCanvas.camX);
		    animator.setY(posY - GolfCanvas.camY);
		    // Widens the frame box by TOL: 3 pixels on each side. For example, posX 100, offsetX
		    // −10 and width 20 give x = 87 and width 26, covering 87 to 113 instead of 90 to 110.
		    final int TOL = 6,
			      TOL2 = TOL >> 1;
		    SheetSprite entry = animator.getFrameData();
		    bounds.setBounds(posX - TOL2 
				    + entry.offsetX
				    , posY - TOL2 
				    + entry.offsetY
				    , entry.width + TOL
				    , entry.height + TOL);
		    entry = null;
		}
	    }
	}
    }

    /**
     * While simulating, every piece counts as hovered, so the planned trail is tested against all
     * of them. Otherwise the ball centre must lie in bounds.
     */
    public void updateHover(Ball golfBall) {
	if (PlayScreen.simulating == true)
	    hovered = true;
	else
	    hovered = bounds.contains(golfBall.x, golfBall.y);
    }

    /**
     * Only recomputes while not hovered, so a hovered piece stays hovered until updateHover runs
     * again through collideBall or the ballOut reset there.
     */
    public void refreshHover(Ball golfBall) {
	if (!hovered)
	    updateHover(golfBall);
    }

    /**
     * Advances the animation by delta; active must only be true when animator exists.
     */
    public void seekAnim(int delta) {
	if (active == true)
	    animator.advance(delta);
    }

    /**
     * Tests the ball against this piece and, on a hit, may bounce and move the ball or the
     * simulated trail. hitKind and hitTeam are static and shared by all pieces, so each call
     * resets them and only the latest caller's result stands. pieceIndex is not read.
     */
    public boolean collideBall(Ball golfBall, int pieceIndex) {
	// hit is the return value; the shared static result is cleared first, so a miss leaves 0x7F
	// and -1.
	boolean	    hit	= false;
	hitKind	    = (byte)0x7F;
	hitTeam	    = -1;
	if (shapes == null && collider == null) {
	    hitKind	= (byte)0x7F;
	    hitTeam	= -1;
	    return false;
	}
	// The ball centre at entry is kept in x and y for building short probe segments, even after
	// the ball is moved.
	int x = golfBall.x,
	    y = golfBall.y;
	// When the ball is out, a static piece stops being hovered and is not tested.
	if (PlayScreen.ballOut == true && !active)
	    hovered = false;
	// Kind 9 bypasses the bounds gate, because it has no animation and its bounds are never set.
	if (kind == 9)
	    hovered = true;
	if (hovered && kind != (byte)0x7F) {
	    Point  ballPoint	= null;
	    PointChain chain = null;
	    // Stage 1 runs only for pieces with a collider and checks whether the ball centre lies
	    // inside the closed outline.
	    if (collider != null) {
		boolean skip = false;
		switch (kind) {
		    // Kind 42 is solid only on frames 3, 4 and 5; on any other frame this stage is
		    // skipped.
		    case 42  : {
			if (animator != null && active == true) {
			    if (animator.getCurFrame() < 3
				|| animator.getCurFrame() > 5)
				skip = true;
			}
		    }
		    break;
		}
		if (skip == false) {
		    ballPoint	= new Point();
		    ballPoint.set(golfBall.x, golfBall.y);
		    // Works on a copy, so translating it to world space leaves the stored local outline
		    // unchanged.
		    chain = new PointChain(collider.lastIndex());
		    chain.copyFrom(collider);
		    // Adds the animator's screen position and the camera, giving posX plus any moveBy
		    // offsets, to bring the local outline into world space.
		    if (active == true) {
			chain.translate(animator.getX() 
					+ GolfCanvas.camX
				       , animator.getY() 
					+ GolfCanvas.camY
				       );
		    }
		    if (chain.contains(ballPoint)) {
			hit	= true;
			hitKind	= kind;
			hitTeam	= team;
			hitPoint.copyFrom(ballPoint);
			// Only in real play, not while simulating, a stopped ball found inside a kind 38 to 42
			// outline gets MIN_SPEED and is marked moving, so it is pushed on.
			if (PlayScreen.simulating == false) {
			    switch (kind) {
				case 38	    :
				case 39    :
				case 40	    :
				case 41    :
				case 42	    :
				if (golfBall.stopped) {
				    golfBall.speed	    = Ball.MIN_SPEED;
				    golfBall.stopped	    = false;
				}
				break;
			    }
			    updateHover(golfBall);
			}
		    }
		    else {
			hitKind	= (byte)0x7F;
			hitTeam	= -1;
		    }
		}
		else {
		    hitKind	= (byte)0x7F;
		    hitTeam	= -1;
		}
	    }
	    // Stage 2 runs only when stage 1 found nothing and the piece has wall segments.
	    if (hit == false && shapes != null) {
		Beam  ballBeam   = new Beam();
		Beam  wall   = new Beam();
		// excluded and excluded2 name segment indexes to ignore; indexFrom and indexTo bound the
		// segments tested, by default the whole array.
		int excluded	= -1,
		    excluded2	= -1,
		    indexFrom	    = 0,
		    indexTo	    = shapes.length - 1;
		boolean skip = false,
			punch = false;
		switch (kind) {
		    // The closed terrain kinds 11 and 12 also get a containment test, so a ball already
		    // inside is caught even without a crossing.
		    case 11	    :
		    case 12	    : {
			ballPoint = new Point();
			ballPoint.set(golfBall.x, golfBall.y);
			chain = new PointChain(shapes.length);
			chain.setFromHoles(shapes);
		    }
		    break;
		    // The kinds that share the six-segment outlines get a containment test only once
		    // animated.
		    case 27	    :
		    case 28	    :
		    case 33	    :
		    case 34	    : {
			if (animator != null && active == true) {
			    ballPoint	= new Point();
			    ballPoint.set(golfBall.x, golfBall.y);
			    chain	= new PointChain(shapes.length);
			    chain.setFromHoles(shapes);
			}
		    }
		    break;
		    // Kind 29 ignores one segment that moves with the frame. For example, if getLength()
		    // returns 8 and the frame is 2, segment 5 is skipped.
		    case 29   : 	
			    if (animator != null 
				&& active == true) {
				excluded = animator.getLength() - 1 
				    - animator.getCurFrame();
			    }
		    break;
		    case 30   : {
			if (animator != null 
			    && active == true) {
			    // Kind 30 ignores two segments four apart. For example, length 4 and frame 1 give
			    // excluded 6 and excluded2 2.
			    excluded = (animator.getLength() << 1) - 1 
				- animator.getCurFrame();
			    excluded2 = excluded - 4;
			}
		    }
		    break;
		    // Kind 32 tests only the current frame's triangle: frame 2 covers segments 6 to 8.
		    case 32    : {
			if (animator != null 
			    && active == true) {
			    final int   BEAMS = 3;
			    indexFrom = animator.getCurFrame() * BEAMS;
			    indexTo = indexFrom + BEAMS - 1;
			}
		    }
		    break;
		    // Kinds 36 and 44 test the group for the current frame. Frames 1 to 3 use six
		    // segments, frame 2 covering 10 to 15. Frames 0 and 4 set skip, and no punch can
		    // follow, so on those frames neither the containment nor the crossing test runs.
		    case 36	    :
		    case 44	    : {
			if (animator != null && active == true) {
			    final int[]  GROUP_START = new int[] {
				0
				, 4
				, 10
				, 16
				, 22
			    };
			    int numBeams = 6;
			    switch (animator.getCurFrame()) {
				case 0 : 
				case 4 : {
				    numBeams = 4;
				    skip = true;
				}
				break;
			    }
			    // The frame index must stay below 5, because GROUP_START has only five entries.
			    indexFrom = GROUP_START[animator.getCurFrame()];
			    indexTo = indexFrom + numBeams - 1;
			    ballPoint = new Point();
			    ballPoint.set(golfBall.x, golfBall.y);
			    // The containment outline is built from only the current group, starting at
			    // indexFrom.
			    chain	= new PointChain(indexTo - indexFrom + 1);
			    chain.setFromHolesAt(shapes, indexFrom);
			}
		    }
		    break;
		    // Kind 37 tests four segments per frame and nothing on frame 5; see applyKind for how
		    // frames above 5 map back onto the repeated slots.
		    case 37	    : {
			if (animator != null 
			    && active == true) {
			    int size = 4;
			    int frame = animator.getCurFrame();
			    if (frame == 5)
				skip = true;
			    indexFrom = animator.getCurFrame() * size;
			    if (frame > 5)
				indexFrom -= 3;
			    indexTo = indexFrom + size - 1;
			}
		    }
		    break;
		}
		// The containment test runs only when a chain was built, the frame is not skipped, and
		// stage 1 recorded no hit.
		if (skip == false && chain != null && hitKind == (byte)0x7F) {
		    if (active == true) {
			chain.translate(animator.getX() 
					+ GolfCanvas.camX
				       , animator.getY() 
					+ GolfCanvas.camY
				       );
		    }
		    if (chain.contains(ballPoint)) {
			hit	= true;
			hitKind	= kind;
			hitTeam	= team;
			hitPoint.copyFrom(ballPoint);
			updateHover(golfBall);
			// A ball found inside the outline sets punch. That asks for a second, stronger pass if
			// the ordinary crossing pass finds nothing.
			punch = true;
		    }
		    else {
			hitKind	= (byte)0x7F;
			hitTeam	= -1;
		    }
		}
		// One pass normally; two when punch was set. The containment result is saved, so pass 1
		// can restore it.
		int passes = 1;
		byte savedKind = hitKind,
		     savedTeam = hitTeam;
		boolean savedPunch = punch;
		if (punch)
		    passes = 2;
		// The loop stops before pass 1 once pass 0 has hit. Pass 0 always clears the containment
		// result, so a ball inside the outline is first tested as an ordinary crossing.
		for (int pass = 0; pass < passes && !(pass == 1 && hit); ++pass) {
		    if (pass == 0) {
			hit = punch = false;
			hitKind = (byte)0x7F;
			hitTeam = -1;
		    }
		    else if (pass == 1 && hitKind == (byte)0x7F && !hit) {
			punch = savedPunch;
			hitKind = savedKind;
			hitTeam = savedTeam;
		    }
		    // Segments are tested when nothing is recorded and the frame is not skipped, or
		    // whenever punch is set.
		    if ((skip == false && hitKind == (byte)0x7F) || punch) {
			// The probe segment is the planned trail while simulating, or the ball's head segment
			// in real play.
			if (PlayScreen.simulating == true) {
			    ballBeam.copyFrom(PlayScreen.puttTrail);
			}
			else {
			    ballBeam.copyFrom(golfBall.head);
			}
			// A stopped ball has no usable head, so in real play the probe becomes a segment
			// through the centre along the ball's angle, radius + 1 to each side. Static terrain
			// kinds 6, 7, 8, 9 and 43 keep the head.
			if (golfBall.stopped && 
			    PlayScreen.simulating == false) {
			    switch (kind) {
				case 6	    :
				case 7	    :
				case 8	    :
				case 9	    :
				case 43	    :
				break;
				default : {
				    int	sin = FixedMath.sin(golfBall.angle),
					cos = FixedMath.cos(golfBall.angle);
				    int	incX = (FixedMath.round(
					 (golfBall.radius + 1) * sin)),
					incY = -(FixedMath.round(
					 (golfBall.radius + 1) * cos));
				    ballBeam.setEnds
				    (x - incX, y - incY
				     , x + incX, y + incY
				    );
				}
				break;
			    }
			}
			// The punch probe reaches 4 × radius + 1 to each side, so a ball already inside can
			// still cross a wall. For example, radius 3 gives 13 instead of 4.
			if (punch == true) {
			    int sin, cos;
			    if (PlayScreen.simulating == true) {
				sin = FixedMath.sin(PlayScreen.savedAngle);
				cos = FixedMath.cos(PlayScreen.savedAngle);
			    }
			    else {
				sin = FixedMath.sin(golfBall.angle);
				cos = FixedMath.cos(golfBall.angle);
			    }
			    int incX = FixedMath.round(
				((golfBall.radius << 2) + 1) * sin),
				incY = -(FixedMath.round(
				((golfBall.radius << 2) + 1) * cos));
			    ballBeam.setEnds
			    (x - incX, y - incY
			     , x + incX, y + incY
			    );
			}
			// Stops at the first crossing unless punch is set. With punch, every segment in range
			// is tried, and each later crossing replaces the earlier result.
			for (int index = indexFrom; index <= indexTo && (!hit || punch); ++index) {
			    // A copy is shifted into world space, so the stored segment stays local.
			    wall.copyFrom(shapes[index]);
			    if (active == true) {
				wall.translate(animator.getX() 
						+ GolfCanvas.camX
					       , animator.getY() 
						+ GolfCanvas.camY
					       );
			    }
			    // A crossing counts only if the index is not one of the excluded segments of kinds
			    // 29 and 30.
			    Point  crossing = Beam.intersection(wall, ballBeam);
			    // A result of (-1,-1) from intersection means the segments do not cross.
			    if (!crossing.isAt(-1, -1) 
				&& index != excluded
				&& index != excluded2) {
				hitKind	= kind;
				hitTeam	= team;
				hitPoint.copyFrom(crossing);
				hit	= true;
				// Terrain kinds 6, 7, 8, 9 and 43 record the hit without bouncing; only hover is
				// refreshed for them.
				switch (kind) {
				    case 6	    :
				    case 7	    :
				    case 8	    :
				    case 9	    :
				    case 43	    :
					skip = true;
					break;
				    default :
					skip = false;
					break;
				}
				if (skip == false) {
				    ballBeam.updateGeometry();
				    // Bounce angle in degrees between the wall and the probe, converted to fixed
				    // point with fromInt before use.
				    int bounceDegrees;
				    if (PlayScreen.simulating == true) {
					PlayScreen.puttTrail.updateGeometry();
					bounceDegrees = Beam.bounceAngle(wall, 
						PlayScreen.puttTrail);
				    }
				    else {
					bounceDegrees = Beam.bounceAngle(wall, ballBeam);
				    }
				    // outX and outY start at the ball centre and become the post-bounce position.
				    int outX	    = golfBall.x,
					outY	    = golfBall.y,
					moveAngle;
				    if (PlayScreen.simulating == true)
					moveAngle = PlayScreen.savedAngle;
				    else
					moveAngle = golfBall.angle;
				    // Friction applies only in real play on flat ground: each bounce removes
				    // FRICTION from a moving ball above MIN_SPEED.
				    if (PlayScreen.simulating == false
					&& PlayScreen.hasSlope == false) {
					// friction
					if (!golfBall.stopped 
					    && golfBall.speed > Ball.MIN_SPEED) {
					    golfBall.speed -= Ball.FRICTION;
					}
					// Speed never ends below MIN_SPEED, and the ball is marked moving. A punch
					// sets it to fixed-point 6 instead, to knock the ball clear.
					if (golfBall.speed < Ball.MIN_SPEED) {
					    golfBall.speed = Ball.MIN_SPEED;
					    if (punch) {
						golfBall.speed	    = FixedMath.fromInt(6);
					    }
					    golfBall.stopped = false;
					}
				    }
				    switch (kind) {
					// Kinds 29 and 30 place the ball radius + 1 back along its direction of travel
					// from the hit point, without a side check.
					case 29  :
					case 30  :
					    outX = hitPoint.x - FixedMath.round(FixedMath.sin(moveAngle) * (golfBall.radius + 1));
					    outY = hitPoint.y + FixedMath.round(FixedMath.cos(moveAngle) * (golfBall.radius + 1));
					break;
					default	: {
					    // step back from the hit point until outside the segment
					    boolean done = false;
					    int no = 0;
					    // Tries backward offsets of radius+1, radius+2 and radius+3 until
					    // wall.sideOf reports -1, then places the ball at twice the radius plus 1
					    // plus the tries so far. For example, radius 3 found on the first try
					    // lands at 8 from the hit point.
					    while (!done && no <= 2) {
						outX = hitPoint.x - FixedMath.round(FixedMath.sin(moveAngle) * (golfBall.radius + 1 + no));
						outY = hitPoint.y + FixedMath.round(FixedMath.cos(moveAngle) * (golfBall.radius + 1 + no));
						int side = wall.sideOf(outX, outY);
						++no;
						if (side == -1) {
						    done = true;
						    outX = hitPoint.x - FixedMath.round(FixedMath.sin(moveAngle) * ((golfBall.radius << 1) + 1 + no));
						    outY = hitPoint.y + FixedMath.round(FixedMath.cos(moveAngle) * ((golfBall.radius << 1) + 1 + no));
						}
					    }
					    // If no backward point is on side -1, the same three distances are tried
					    // forward. If those fail too, the ball is left at the last forward try,
					    // radius + 3 ahead.
					    no = 0;
					    while (!done && no <= 2) {
						outX = hitPoint.x + FixedMath.round(FixedMath.sin(moveAngle) * (golfBall.radius + 1 + no));
						outY = hitPoint.y - FixedMath.round(FixedMath.cos(moveAngle) * (golfBall.radius + 1 + no));
						int side = wall.sideOf(outX, outY);
						++no;
						if (side == -1) {
						    done = true;
						    outX = hitPoint.x + FixedMath.round(FixedMath.sin(moveAngle) * ((golfBall.radius << 1) + 1 + no));
						    outY = hitPoint.y - FixedMath.round(FixedMath.cos(moveAngle) * ((golfBall.radius << 1) + 1 + no));
						}
					    }
					}
					break;
				    }
				    // Real play: moves the ball, resets its head to a zero-length segment there,
				    // and sets the new heading. It also updates its bounding box and screen
				    // offset. The break then ends the segment loop, and the pass loop ends because
				    // hit is set.
				    if (PlayScreen.simulating == false) {
					golfBall.x = outX;
					golfBall.y = outY;
					golfBall.head.start.set(golfBall.x, golfBall.y);
					golfBall.head.end.copyFrom(golfBall.head.start);
					golfBall.angle	= FixedMath.fromInt(bounceDegrees);
					golfBall.head.setEnds(golfBall.x, golfBall.y
								     , golfBall.x, golfBall.y);
					// The bounds corner sits radius − 1 up and left of the centre.
					golfBall.bounds.x 
					    = golfBall.x - (golfBall.radius - 1);
					golfBall.bounds.y 
					    = golfBall.y - (golfBall.radius - 1);
					// Screen offset is world position minus camera, as for the animator.
					golfBall.offsetX = golfBall.x - GolfCanvas.camX;
					golfBall.offsetY = golfBall.y - GolfCanvas.camY;
					updateHover(golfBall);
					Aimer.flipPending = true;
					break;
				    }
				    // Simulation: the putt trail is cut at the hit point, and the planned trail
				    // starts there and extends radius + 1 + LEN along the bounce. For example,
				    // radius 3 gives a 9-unit stub.
				    int bounceAngle = FixedMath.fromInt(bounceDegrees);
				    PlayScreen.puttTrail
					.end.set(hitPoint.x, hitPoint.y);
				    PlayScreen.plannedTrail
					.start.set(hitPoint.x, hitPoint.y);
				    PlayScreen.plannedTrail
					.end.set(hitPoint.x, hitPoint.y);
				    final int LEN = 5;
				    PlayScreen.plannedTrail.end.x 
					= hitPoint.x + FixedMath.round
					(FixedMath.sin(bounceAngle) * (golfBall.radius + 1 + LEN));
				    PlayScreen.plannedTrail.end.y 
					= hitPoint.y - FixedMath.round
					(FixedMath.cos(bounceAngle) * (golfBall.radius + 1 + LEN));
				    // Set in both the real and the simulated bounce branches, and read by Aimer.
				    Aimer.flipPending = true;
				}
				else {
				    updateHover(golfBall);
				}
			    }
			    else if (!hit) {
				// A miss on this segment clears the shared result, but only if no earlier segment
				// in this call has hit.
				hitKind	= (byte)0x7F;
				hitTeam	= -1;
			    }
			} // segments
		    }
		    else {
			hitKind	= (byte)0x7F;
			hitTeam	= -1;
		    }
		} // 1-2 passes
		// The temporary probe and wall segments are released after both passes.
		if (ballBeam != null) {
		    ballBeam.destroy();
		    ballBeam	= null;
		}
		if (wall != null)  {
		    wall.destroy();
		    wall	= null;
		}
	    } // !hit && segments
	    // The containment chain, if one was built, is a temporary copy and is released here
	    // whatever the outcome.
	    ballPoint	= null;
	    if (chain != null) {
		chain.destroy();
		chain = null;
	    }
	} // hover
	return hit;
    } // collideBall

    /**
     * Returns the registry indexes of pieces whose kind equals kindId, in order, in an array sized
     * to the match count. At most ten are collected and later matches are dropped. Returns null
     * when the registry is unset or nothing matches.
     */
    public static int[] findIndicesOfKind(int kindId) {
	int[] result = null;
	if (instances != null) {
	    int[] indices = new int[] {
		-1, -1, -1, -1, -1
		, -1, -1, -1, -1, -1
	    };
	    int index = 0,
		x;
	    contextFinding:
	    {
		indexTraversal:
		for (x = 0; x < instances.length; ++x) {
		    // Empty slots, other kinds, and any match after the tenth are passed over.
		    if (instances[x] == null 
			|| (instances[x].kind != kindId
			|| index >= indices.length))
			continue indexTraversal;
		    indices[index++] = x;
		}	    
		// Copies only the filled prefix, so the caller never sees the -1 padding.
		if (index > 0) {
		    result = new int[index];
		    for (x = 0; x < index; ++x)
			result[x] = indices[x];
		}
		indices = null;
	    }
	}
	return result;
    }

    /**
     * Returns the frame images of the first registered animated piece with this tag that yields a
     * non-null result. applyKind uses it to share frames instead of loading them again.
     */
    public static ImageSprite[] findFramesByTag(int numTag) {
	if (instances != null) {
	    for (int i = 0; i < instances.length; ++i) {
		if (instances[i] == null)
		    continue;
		if (instances[i].animator == null)
		    continue;
		if (instances[i].animTag != numTag)
		    continue;
		GamePiece proxy = instances[i];
		ImageSprite[] result = 
		    proxy.animator.getRects();
		if (result != null)
		    return result;
	    }
	}
	return null;
    }

    /**
     * Returns the sheet of the first registered animated piece with this animation id that yields
     * a non-null result, or null, in which case applyKind loads it.
     */
    public static SpriteSheet findAnimById(int numId) {
	if (instances != null) {
	    for (int i = 0; i < instances.length; ++i) {
		if (instances[i] == null)
		    continue;
		if (instances[i].animator == null)
		    continue;
		if (instances[i].animId != numId)
		    continue;
		GamePiece proxy = instances[i];
		SpriteSheet result = 
		    proxy.animator.getTileset();
		if (result != null)
		    return result;
	    }
	}
	return null;
    }

    /**
     * Puts the animation back on animation 0, frame 0 and places it for the current camera. It
     * recomputes bounds with the same 3-pixel margin as applyKind; pieces that are not animated
     * are left unchanged.
     */
    public void reposition() {
	if (active == true && animator != null) {
	    animator.setAnimation(0);
	    animator.setFrame(0);
	    animator.setX(posX - GolfCanvas.camX);
	    animator.setY(posY - GolfCanvas.camY);
	    final int TOL = 6,
		      TOL2 = TOL >> 1;
	    SheetSprite entry = animator.getFrameData();
	    bounds.setBounds(posX - TOL2 
			    + entry.offsetX
			    , posY - TOL2 
			    + entry.offsetY
			    , entry.width + TOL
			    , entry.height + TOL);
	    entry = null;
	}
    }

    /**
     * Shifts only the animator's screen position. Because collideBall adds animator X and Y to the
     * camera, the collision outline moves with it. posX, posY and bounds are unchanged until
     * reposition runs.
     */
    public void moveBy(int deltaX, int deltaY) {
	if (active == true) {
	    animator.setX(animator.getX() + deltaX);
	    animator.setY(animator.getY() + deltaY);
	}
    }

    /**
     * Draws only animated pieces; static geometry has nothing drawn here.
     */
    public void paint(Graphics g) {
	if (active == true)
	    animator.paint(g);
    }
}
