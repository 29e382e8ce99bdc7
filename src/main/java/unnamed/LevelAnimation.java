/*
 * Manages the animated decorations of a level, kept in a static instances array set by
 * setInstances. Each instance has a world origin and a type. initAnimation loads or borrows a
 * SpriteSheet and builds an AnimPlayer placed at the origin minus the camera. Each frame,
 * updateAll applies the per-type behaviour and advances the sprites, scrollAll shifts their screen
 * positions as the camera moves, and paintAll or paintOne draws them. releaseAll drops every
 * reference, and the static methods then do nothing until setInstances is called again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class LevelAnimation {
    public static LevelAnimation[] instances;
    /**
     * Created by the first constructor call and shared by all instances for replay delays.
     */
    public static XorShiftRandom random;
    public static int activeCount;
    ImageSprite[] frames;
    SpriteSheet animation;
    AnimPlayer sprite;
    Rect bounds;
    int originX;
    int originY;
    /**
     * Chooses the behaviour in updateAll; types 12, 13 and 14 share one sheet and play animation
     * number type minus 12.
     */
    byte type;
    /**
     * Replay delay chosen in updateAll, from 10 to 14; 0 means no delay has been chosen yet.
     */
    byte timer;
    /**
     * Types 4 and 10 clear this flag to stop advancing. Their sprite's visible flag is untouched,
     * so it keeps being painted on its current frame.
     */
    boolean shown;
    boolean active;

    public LevelAnimation() {
        if (random == null) {
            random = new XorShiftRandom();
        }

        this.frames = null;
        this.animation = null;
        this.sprite = null;
        this.originX = -1;
        this.originY = -1;
        this.timer = 0;
        this.type = 74;
        this.bounds = new Rect();
        this.shown = true;
        this.active = false;
    }

    public LevelAnimation(int x, int y, byte type) {
        if (random == null) {
            random = new XorShiftRandom();
        }

        this.frames = null;
        this.animation = null;
        this.sprite = null;
        this.originX = x;
        this.originY = y;
        this.timer = 0;
        this.type = type;
        this.bounds = new Rect();
        this.shown = true;
        this.active = false;
    }

    /**
     * A null array is ignored, so the previous instances stay.
     */
    public static void setInstances(LevelAnimation[] anims) {
        if (anims != null) {
            instances = anims;
        }

    }

    /**
     * Returns the sheet of the first instance whose type matches, treating 12, 13 and 14 as one
     * group, so a 13 can reuse a 12's sheet. The matching instance's animation may still be null
     * if it has not been initialised, and the caller then loads its own.
     */
    public static SpriteSheet findAnimation(byte type) {
        if (instances != null) {
            for(int i = 0; i < instances.length; ++i) {
                switch(type) {
                    case 12:
                    case 13:
                    case 14:
                        switch(instances[i].type) {
                            case 12:
                            case 13:
                            case 14:
                                return instances[i].animation;
                            default:
                                continue;
                        }
                    default:
                        if (instances[i].type == type) {
                            return instances[i].animation;
                        }
                }
            }

            return null;
        } else {
            return null;
        }
    }

    public void initAnimation(int framesRes, int animationRes, byte type) {
        // Only the first call does anything; once sprite is set, later calls keep the existing
        // player.
        if (this.sprite == null) {
            this.animation = findAnimation(type);
            if (this.animation == null) {
                this.frames = ResourceLoader.loadSprites(framesRes);
                this.animation = ResourceLoader.getResource(animationRes);
                // The cache is cleared right after both resources are read, and the sheet then
                // gets the loaded frames as its parts.
                ResourceLoader.clearCache();
                this.animation.setParts(this.frames);
            }

            this.sprite = new AnimPlayer();
            this.sprite.setTileset(this.animation);
            this.sprite.setFlags(0);
            this.sprite.setAnimation(0);
            this.sprite.setFrame(0);
            this.sprite.setFlags(0);
            this.sprite.setX(this.originX - GolfCanvas.camX);
            this.sprite.setY(this.originY - GolfCanvas.camY);
            int sz = 10;
            SheetSprite spr = this.sprite.getFrameData();
            // Bounds are the current frame's rectangle in world coordinates, grown 10 pixels on
            // each side. Origin (100, 50) with frame offset (-4, -8) and size 16 by 20 gives (86,
            // 32, 36, 40).
            this.bounds.setBounds(this.originX - 10 + spr.offsetX, this.originY - 10 + spr.offsetY, spr.width + 20, spr.height + 20);
            spr = null;
        }

    }

    /**
     * Walks the array from the end, nulling each instance's frames, sheet, player and bounds and
     * then the slot itself, so no references remain.
     */
    public static void releaseAll() {
        if (instances != null) {
            for(int i = instances.length - 1; i >= 0; --i) {
                if (instances[i].sprite != null) {
                    if (instances[i].frames != null) {
                        if (instances[i].frames[0] != null) {
                            instances[i].frames[0] = null;
                        }

                        instances[i].frames = null;
                    }

                    if (instances[i].animation != null) {
                        instances[i].animation = null;
                    }

                    instances[i].sprite = null;
                }

                if (instances[i].bounds != null) {
                    instances[i].bounds = null;
                }

                instances[i] = null;
            }

            instances = null;
        }

    }

    /**
     * Rewinds this instance to frame 0, makes it visible and shown again, and puts it back at its
     * origin minus the camera; types 12, 13 and 14 select animations 0, 1 and 2. It also zeroes
     * the shared activeCount.
     */
    public void reset() {
        activeCount = 0;
        if (this.sprite != null) {
            switch(this.type) {
                case 12:
                case 13:
                case 14:
                    this.sprite.setAnimation(this.type - 12);
                    this.sprite.setFrame(0);
                    this.sprite.visible = true;
                    this.shown = true;
                    break;
                default:
                    this.sprite.setAnimation(0);
                    this.sprite.setFrame(0);
                    this.sprite.visible = true;
                    this.shown = true;
            }

            this.sprite.setFlags(0);
            this.sprite.setX(this.originX - GolfCanvas.camX);
            this.sprite.setY(this.originY - GolfCanvas.camY);
        }

    }

    /**
     * Does the same as reset for every loaded instance, except that the player flags are not
     * cleared.
     */
    public static void resetAll() {
        if (instances != null) {
            activeCount = 0;

            for(int i = instances.length - 1; i >= 0; --i) {
                if (instances[i].sprite != null) {
                    switch(instances[i].type) {
                        case 12:
                        case 13:
                        case 14:
                            instances[i].sprite.setAnimation(instances[i].type - 12);
                            instances[i].sprite.setFrame(0);
                            instances[i].sprite.visible = true;
                            instances[i].shown = true;
                            break;
                        default:
                            instances[i].sprite.setAnimation(0);
                            instances[i].sprite.setFrame(0);
                            instances[i].sprite.visible = true;
                            instances[i].shown = true;
                    }

                    instances[i].sprite.setX(instances[i].originX - GolfCanvas.camX);
                    instances[i].sprite.setY(instances[i].originY - GolfCanvas.camY);
                }
            }

        }
    }

    /**
     * Returns the highest index whose sprite is loaded and whose type equals t, or -1. The index
     * is cast to byte, so the result holds only for arrays of up to 128 instances.
     */
    public static byte findByType(int t) {
        if (instances != null) {
            for(int i = instances.length - 1; i >= 0; --i) {
                if (instances[i].sprite != null && instances[i].type == t) {
                    return (byte)i;
                }
            }

            return -1;
        } else {
            return -1;
        }
    }

    public static void updateAll(int delta, Ball ball, FrameTimer frameTimer) {
        if (instances != null) {
            for(int i = instances.length - 1; i >= 0; --i) {
                if (instances[i].sprite != null) {
                    int radius;
                    int elapsed;
                    switch(instances[i].type) {
                        case 0:
                            if (instances[i].sprite.visible) {
                                radius = 35;
                                // Type 0 hides once the ball is within 35 pixels, on both axes, of
                                // the point getHeight(0) below the sprite's top. The comparison is
                                // done in world coordinates by adding the camera back, and the
                                // sprite stays hidden until a reset.
                                if (MathUtil.abs(ball.x - instances[i].sprite.getX() - GolfCanvas.camX) <= 35 && MathUtil.abs(ball.y - instances[i].sprite.getY() - GolfCanvas.camY - instances[i].sprite.getHeight(0)) <= 35) {
                                    instances[i].sprite.visible = false;
                                }
                            }
                            break;
                        case 3:
                            // Type 3 reacts when getRepeat returns 0. The first such frame hides
                            // the sprite and clears the timer. Later frames pick a delay of 10 to
                            // 14 and reset the instance when the rounded elapsed time is a
                            // multiple of that delay, for example elapsed 36 with a delay of 12.
                            if (instances[i].sprite.getRepeat() == 0) {
                                if (instances[i].sprite.visible) {
                                    instances[i].sprite.visible = false;
                                    instances[i].timer = 0;
                                } else {
                                    elapsed = FixedMath.round(frameTimer.getElapsed());
                                    if (instances[i].timer == 0) {
                                        instances[i].timer = (byte)(10 + random.nextInt(5));
                                    }

                                    if (elapsed % instances[i].timer == 0) {
                                        instances[i].reset();
                                    }
                                }
                            }
                            break;
                        case 4:
                        case 10:
                            if (instances[i].sprite.getRepeat() == 0) {
                                // Types 4 and 10 work the same way but clear shown instead of
                                // visible, so the sprite stays on screen while paused.
                                if (instances[i].shown) {
                                    instances[i].shown = false;
                                    instances[i].timer = 0;
                                } else {
                                    elapsed = FixedMath.round(frameTimer.getElapsed());
                                    if (instances[i].timer == 0) {
                                        instances[i].timer = (byte)(10 + random.nextInt(5));
                                    }

                                    if (elapsed % instances[i].timer == 0) {
                                        instances[i].reset();
                                    }
                                }
                            }
                        // Types 4 and 10 carry on into these labels, which do nothing, so every
                        // type reaches the advance step below.
                        case 1:
                        case 2:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        default:
                    }

                    // Both flags must be set; a hidden type 3, or a paused type 4 or 10, keeps its
                    // frame.
                    if (instances[i].sprite.visible && instances[i].shown) {
                        instances[i].sprite.advance(delta);
                    }
                }
            }

        }
    }

    /**
     * Moves every loaded sprite by how far the camera has moved since lastScrollX and lastScrollY,
     * which keeps world positions fixed; a camera step from 40 to 48 shifts the sprites by -8.
     * Does nothing once those fields equal the camera position.
     */
    public static void scrollAll() {
        if (instances != null) {
            int dx = GolfCanvas.lastScrollX - GolfCanvas.camX;
            int dy = GolfCanvas.lastScrollY - GolfCanvas.camY;
            if (dx != 0 || dy != 0) {
                for(int i = instances.length - 1; i >= 0; --i) {
                    if (instances[i].sprite != null) {
                        instances[i].sprite.setX(instances[i].sprite.getX() + dx);
                        instances[i].sprite.setY(instances[i].sprite.getY() + dy);
                    }
                }

            }
        }
    }

    /**
     * Ignores ids out of range, so passing the -1 returned by findByType draws nothing.
     */
    public static void paintOne(Graphics g, byte id) {
        if (instances != null && id >= 0 && id < instances.length && instances[id].sprite != null && instances[id].sprite.visible) {
            instances[id].sprite.paint(g);
        }

    }

    /**
     * Paints from the last index to the first, so lower indexes are drawn over higher ones.
     */
    public static void paintAll(Graphics g) {
        if (instances != null) {
            for(int i = instances.length - 1; i >= 0; --i) {
                if (instances[i].sprite != null && instances[i].sprite.visible) {
                    instances[i].sprite.paint(g);
                }
            }

        }
    }
}
