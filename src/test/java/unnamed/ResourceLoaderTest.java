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
        assertSame(sprites[0].image, sprites[26].image);
        // GolfScreen lays the menu rows out by these heights.
        assertEquals(16, sprites[26].getHeight(0));
    }

    @Test
    public void emptyFontEntryGivesNoGlyphs()
    {
        assertNull(ResourceLoader.loadSprites(1027));
    }

    @Test
    public void holeSelectAnimationDrawsFromItsParts()
    {
        SpriteSheet sheet = ResourceLoader.getResource(1024);
        sheet.setParts(ResourceLoader.loadSprites(1026));
        AnimPlayer player = new AnimPlayer();
        player.setTileset(sheet);
        player.setFrame(1);

        Graphics g = Image.createImage(240, 320).getGraphics();
        player.paint(g);
        assertEquals(16, player.getWidth(0));
    }

    /** Every language's table holds each text id the game asks for, in its own words. */
    @Test
    public void eachLanguageTableHoldsItsOwnTexts()
    {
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
            canvas.setTextTable(PuttPuttGolfMIDlet.fontForLanguage(languages[i]));
            plays.add(canvas.getText(10));
            assertNotNull(canvas.getText(187));
            assertNull(canvas.getText(188));
        }
        assertEquals(5, plays.size());
    }
}
