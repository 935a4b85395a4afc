package sytevo;

import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** G4: Cikis pressed on the loading screen ends the suite, and no level starts after it. */
public class ExitWhileLoadingTest {

    @Test
    public void cikisOnTheLoadingScreenLeavesNoGameToStart() throws Exception {
        SytevoMIDlet midlet = Emulator.start("sytevo.SytevoMIDlet");
        Emulator.tap((Canvas) Emulator.current(), Canvas.FIRE);
        Emulator.waitFor("the loading screen", () -> ((MenuCanvas) Emulator.current()).mode == 300);
        MenuCanvas loading = (MenuCanvas) Emulator.current();
        Emulator.tap(loading, Canvas.UP);
        Emulator.tap(loading, Canvas.FIRE);
        assertNull(SytevoMIDlet.instance);
        Emulator.sleep(5000);
        assertNull(midlet.gameScreen);
    }
}
