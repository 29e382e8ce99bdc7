/*
 * Starts the game and turns application properties into static settings that the rest of the game
 * reads. The first startApp creates the GolfCanvas and fills language, languages and the
 * bypassEnterName, motoKeysEnabled and unityCatalogEnabled flags. It also allocates languageIds,
 * and only then shows the canvas. Later startApp calls, such as after a pause, just call
 * showNotify. The static helpers turn a language code or a language menu item into a text table
 * number, and fill a language menu while writing languageIds, so they depend on startApp having
 * run first. destroyApp passes state 3 to the canvas.
 */
package main;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameContext;
import unnamed.GolfCanvas;
import unnamed.ItemList;

public class PuttPuttGolfMIDlet extends MIDlet {
    /**
     * Null only before the first startApp; it is created once and kept, so a resume reuses it.
     */
    private GameContext canvas;
    public static String language;
    public static Vector languages;
    /**
     * One slot per entry in languages, allocated in startApp and written by populateLanguageMenu;
     * slots for codes it does not recognise stay 0.
     */
    public static int[] languageIds;
    public static String motoKeysProperty;
    public static boolean motoKeysEnabled = false;
    public static boolean unityCatalogEnabled;
    public static String unityCatalogUrl;

    public void startApp() {
        if (this.canvas == null) {
            this.canvas = new GolfCanvas(this);
            PuttPuttGolfMIDlet.language = null;
            PuttPuttGolfMIDlet.languages = this.readLanguages();
            String bypassEnterName = this.getAppProperty("BYPASS_ENTER_NAME");
            if (bypassEnterName != null) {
                // Compared after upper-casing, so true, True and TRUE all enable it; any other
                // value, or a missing property, disables it.
                if (bypassEnterName.toUpperCase().compareTo("TRUE") == 0) {
                    GolfCanvas.bypassEnterName = true;
                } else {
                    GolfCanvas.bypassEnterName = false;
                }
            } else {
                GolfCanvas.bypassEnterName = false;
            }

            // language was set to null just above, so this runs whenever exactly one language is
            // listed.
            if (PuttPuttGolfMIDlet.languages.size() == 1 && PuttPuttGolfMIDlet.language == null) {
                PuttPuttGolfMIDlet.language = (String)PuttPuttGolfMIDlet.languages.elementAt(0);
            }

            PuttPuttGolfMIDlet.languageIds = new int[PuttPuttGolfMIDlet.languages.size()];
            PuttPuttGolfMIDlet.motoKeysProperty = this.getAppProperty("MOTO_KEYS");
            // Only the exact strings yes or YES turn the keys on; Yes, any other value or a
            // missing property leaves them off.
            if (PuttPuttGolfMIDlet.motoKeysProperty != null && !PuttPuttGolfMIDlet.motoKeysProperty.equals("") && (PuttPuttGolfMIDlet.motoKeysProperty.equals("yes") || PuttPuttGolfMIDlet.motoKeysProperty.equals("YES"))) {
                PuttPuttGolfMIDlet.motoKeysEnabled = true;
            } else {
                PuttPuttGolfMIDlet.motoKeysEnabled = false;
            }

            PuttPuttGolfMIDlet.unityCatalogUrl = this.getAppProperty("UNITYGAMECATALOG");
            // An empty value counts the same as a missing one, so the catalog is enabled only when
            // some URL text is present.
            if (PuttPuttGolfMIDlet.unityCatalogUrl != null && !PuttPuttGolfMIDlet.unityCatalogUrl.equals("")) {
                PuttPuttGolfMIDlet.unityCatalogEnabled = true;
            } else {
                PuttPuttGolfMIDlet.unityCatalogEnabled = false;
            }

            Display.getDisplay(this).setCurrent(this.canvas);
        } else {
            this.canvas.showNotify();
        }

    }

    public void destroyApp(boolean unconditional) {
        this.canvas.onStateChange(3);
    }

    public void pauseApp() {
    }

    /**
     * Splits the LangList property at commas and trims each piece, keeping order and duplicates;
     * for example "en-GB, fr-FR" gives en-GB then fr-FR. With no property the list is just en-GB,
     * and a trailing comma adds an empty entry, so the result always has at least one element.
     */
    public Vector readLanguages() {
        Vector languages = new Vector();
        String languagesString = this.getAppProperty("LangList");
        if (languagesString == null) {
            languages.addElement("en-GB");
        } else {
            while(true) {
                int c = languagesString.indexOf(",");
                String lng = null;
                if (c < 0) {
                    lng = languagesString.substring(0).trim();
                } else {
                    lng = languagesString.substring(0, c).trim();
                }

                languages.addElement(lng);
                // Drops the piece just read and its comma; the loop stops only after the piece
                // with no comma after it has been added.
                if (c >= 0) {
                    languagesString = languagesString.substring(c + 1);
                }

                if (c < 0) {
                    break;
                }
            }
        }

        return languages;
    }

    /**
     * Clears the menu and adds one item per recognised code, in list order, writing a language id
     * into languageIds at the same list index. Codes other than the five handled add no item, so
     * after one of them, menu positions and languages indexes no longer line up. languageIds must
     * already be allocated by startApp.
     */
    public static void populateLanguageMenu(ItemList menu) {
        menu.removeAllElements();

        for(int l = 0; l < PuttPuttGolfMIDlet.languages.size(); ++l) {
            String lang = (String)PuttPuttGolfMIDlet.languages.elementAt(l);
            if (lang.equals("en-GB")) {
                menu.add(59);
                PuttPuttGolfMIDlet.languageIds[l] = 183;
            } else if (lang.equals("fr-FR")) {
                menu.add(60);
                PuttPuttGolfMIDlet.languageIds[l] = 184;
            } else if (lang.equals("it-IT")) {
                menu.add(61);
                PuttPuttGolfMIDlet.languageIds[l] = 185;
            } else if (lang.equals("de-DE")) {
                menu.add(62);
                PuttPuttGolfMIDlet.languageIds[l] = 186;
            } else if (lang.equals("es-ES")) {
                menu.add(63);
                PuttPuttGolfMIDlet.languageIds[l] = 187;
            }
        }

    }

    /**
     * Maps menu item ids 59 to 63 to the same text tables textTableForLanguage gives their codes. Keep this
     * mapping in step with populateLanguageMenu and textTableForLanguage. Unknown ids get the en-GB
     * text table.
     */
    public static int textTableForMenuItem(ItemList menu, int index) {
        int textTable = 51200;
        if (menu.get(index) == 59) {
            textTable = 51200;
        } else if (menu.get(index) == 60) {
            textTable = 52224;
        } else if (menu.get(index) == 63) {
            textTable = 55296;
        } else if (menu.get(index) == 62) {
            textTable = 53248;
        } else if (menu.get(index) == 61) {
            textTable = 54272;
        }

        return textTable;
    }

    /**
     * Unknown codes fall back to 51200, the same table as en-GB; for example it-IT gives 54272.
     * language must not be null, since equals is called on it.
     */
    public static int textTableForLanguage(String language) {
        int textTable = 51200;
        if (language.equals("en-GB")) {
            textTable = 51200;
        } else if (language.equals("fr-FR")) {
            textTable = 52224;
        } else if (language.equals("it-IT")) {
            textTable = 54272;
        } else if (language.equals("de-DE")) {
            textTable = 53248;
        } else if (language.equals("es-ES")) {
            textTable = 55296;
        }

        return textTable;
    }
}
