package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;

/**
 * Loads the shipped resource chunks the way the menus do.
 */
public class ResourceLoaderTest
{
    /** MicroEmulator's images need a device; this is its plain J2SE one without a window. */
    @BeforeClass
    public static void installDevice() throws Exception
    {
        EmulatorContext context = new EmulatorContext()
        {
            private final DeviceDisplay display = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return null; }
            public InputMethod getDeviceInputMethod() { return null; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        DeviceFactory.setDevice(DeviceImpl.create(context, ResourceLoaderTest.class.getClassLoader(),
                DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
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
}
