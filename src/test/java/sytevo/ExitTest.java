/*
 * Starts the game MIDlet alone, chooses Cikis, and checks that both its static instance and its
 * emulator context are gone.
 */
package sytevo;

import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** G4: Cikis ends the suite. */
public class ExitTest {

    @Test
    public void cikisEndsTheMidlet() throws Exception {
        SytevoMIDlet midlet = Emulator.start("sytevo.SytevoMIDlet");
        MenuCanvas menu = (MenuCanvas) Emulator.current();
        // UP from the first entry wraps to Cikis.
        Emulator.tap(menu, Canvas.UP);
        Emulator.tap(menu, Canvas.FIRE);
        assertNull(SytevoMIDlet.instance);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
