/*
 * Starts the game MIDlet once and runs three tests in name order: its first start, its help screen
 * and its menu. Each test takes the menu cursor where the last one left it.
 */
package sytevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sytevo.Emulator.current;
import static sytevo.Emulator.record;
import static sytevo.Emulator.tap;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** G1 and G2: the game's first start and its main menu; the tests run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {

    static SytevoMIDlet midlet;

    @BeforeClass
    public static void startGame() {
        midlet = Emulator.start("sytevo.SytevoMIDlet");
    }

    @Test
    public void a_firstStartMakesFiveRecordsAndRecordFiveTakesTheLockCode() throws Exception {
        // A first start fills SERORECORD with five records, and record 5 holds "0" while no lock
        // code exists.
        assertEquals(5, RecordStore.openRecordStore("SERORECORD", false).getNumRecords());
        assertEquals(" ", record("SERORECORD", 1));
        assertEquals("0", record("SERORECORD", 5));

        // Giving rms_lockCode a record and calling startApp again copies that code into record 5.
        RecordStore lock = RecordStore.openRecordStore("rms_lockCode", true);
        lock.addRecord("77123".getBytes(), 0, 5);
        lock.closeRecordStore();
        midlet.startApp();
        assertEquals("77123", record("SERORECORD", 5));
        Emulator.waitFor("the main menu", () -> current() == midlet.menuScreen);
    }

    @Test
    public void b_helpShowsAndGeriGoesBack() throws Exception {
        MenuCanvas menu = (MenuCanvas) current();
        tap(menu, Canvas.DOWN);
        tap(menu, Canvas.FIRE);
        Emulator.waitForText("Sytevo ile iyi gecinebilmek");
        Emulator.command("GERI");
        Emulator.waitFor("the main menu", () -> current() == menu);
    }

    @Test
    public void c_cursorWrapsAndBaslatLoadsLevelZero() throws Exception {
        MenuCanvas menu = (MenuCanvas) current();
        // From the help entry that b left highlighted, UP reaches Baslat, a second UP wraps to the
        // last entry, and DOWN wraps back to Baslat.
        tap(menu, Canvas.UP);
        tap(menu, Canvas.UP);
        tap(menu, Canvas.DOWN);
        tap(menu, Canvas.FIRE);
        Emulator.waitFor("the loading screen", () -> ((MenuCanvas) current()).mode == 300);
        long shown = System.currentTimeMillis();
        Emulator.waitFor("the game screen", () -> current() instanceof MainGameCanvas);
        // The loading screen (mode 300) stays up for over three seconds before level 0 shows.
        assertTrue(System.currentTimeMillis() - shown > 3000);
        assertEquals(0, ((MainGameCanvas) current()).level);
    }
}
