package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.HashSet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;

import main.PuttPuttGolfMIDlet;

/**
 * Loads the shipped resource chunks the way the menus do.
 */
public class ResourceLoaderTest
{
    /** MicroEmulator's images need a device. */
    @BeforeClass
    public static void installDevice() throws Exception
    {
        Phone.install();
    }

    @Test
    public void menuSpritesShareTheImageStoredAfterTheirTable()
    {
        ImageSprite[] sprites = ResourceLoader.loadSprites(2052);

        assertEquals(27, sprites.length);
        assertNotNull(sprites[0].image);
        // Both ends of the table hold the one image stored after it.
        assertSame(sprites[0].image, sprites[26].image);
        // GolfScreen lays the menu rows out by these heights.
        assertEquals(16, sprites[26].getHeight(0));
    }

    @Test
    public void emptyFontEntryGivesNoGlyphs()
    {
        // An empty entry gives null, not an empty array.
        assertNull(ResourceLoader.loadSprites(1027));
    }

    @Test
    public void holeSelectAnimationDrawsFromItsParts()
    {
        SpriteSheet sheet = ResourceLoader.getResource(1024);
        // The sheet needs its parts before the player paints from it.
        sheet.setParts(ResourceLoader.loadSprites(1026));
        AnimPlayer player = new AnimPlayer();
        player.setTileset(sheet);
        player.setAnimation(1);

        Graphics g = Image.createImage(240, 320).getGraphics();
        player.paint(g);
        assertEquals(16, player.getWidth(0));
        // The frame data follows the frame that is set now.
        player.setAnimation(0);
        // Painting animation 1 does not hold the frame data: it follows animation 0, which is set
        // now.
        assertSame(sheet.getSprite(0), player.getFrameData());
    }

    /** A line narrower than one character still takes that character, so wrapping ends. */
    @Test(timeout = 5000)
    public void wrappingNarrowerThanACharacterPutsOneOnEachLine()
    {
        // At width 0, each of the three characters gets a line of its own; the timeout turns an
        // endless wrap into a failure.
        assertEquals(3, new TextLayout(null).layoutText(new PixelFont(), "abc", 0));
    }

    /** Two archives each load the chunk they read from. */
    @Test
    public void eachArchiveLoadsItsOwnChunk()
    {
        int size = new ResourceArchive().sizeOf(2052);
        // A second archive reading the same chunk gives the same size, so the two share no read
        // position.
        assertEquals(size, new ResourceArchive().sizeOf(2052));
    }

    /** Bit 15 of a frame's ninth value is its flip flag, 1 when set; the low 15 bits its frame. */
    @Test
    public void flippedFrameReadsFlipOne()
    {
        ImageSprite sprite = new ImageSprite();
        // The ninth value is 0x8003, which is 0x8000 | 3: flip 1 and frame 3.
        sprite.readFrom(new short[] { 0, 0, 0, 0, 4, 4, 0, 0, (short) 0x8003, 0 });
        assertEquals(1, sprite.flip);
        assertEquals(3, sprite.frame);
    }

    /** Every language's table holds each text id the game asks for, in its own words. */
    @Test
    public void eachLanguageTableHoldsItsOwnTexts()
    {
        // The MIDlet is there only so the canvas can be built; its lifecycle methods do nothing.
        GolfCanvas canvas = new GolfCanvas(new MIDlet()
        {
            protected void startApp() {}
            protected void pauseApp() {}
            protected void destroyApp(boolean unconditional) {}
        });
        HashSet<String> plays = new HashSet<String>();
        String[] languages = { "en-GB", "fr-FR", "de-DE", "it-IT", "es-ES" };
        for (int i = 0; i < languages.length; i++)
        {
            canvas.setTextTable(PuttPuttGolfMIDlet.textTableForLanguage(languages[i]));
            // Text 10 differs in every language, so five entries show five distinct tables.
            plays.add(canvas.getText(10));
            assertNotNull(canvas.getText(187));
            // Id 187 is present and 188 is null in every table.
            assertNull(canvas.getText(188));
        }
        assertEquals(5, plays.size());
    }
}
