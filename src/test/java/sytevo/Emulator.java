package sytevo;

import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: one MicroEmulator a JVM, headless and in-process, running a MIDlet of the suite,
 * and the means to drive what it shows as a user would.
 */
final class Emulator {

    private Emulator() {
    }

    static SytevoMIDlet start(String midletClass) {
        new Thread(() -> Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", midletClass})).start();
        waitFor("the first screen", () -> current() != null);
        return SytevoMIDlet.instance;
    }

    /** Starts the game as its main menu's Baslat does, and gives its game screen. */
    static MainGameCanvas startGame() throws Exception {
        start("sytevo.SytevoMIDlet");
        tap((Canvas) current(), Canvas.FIRE);
        waitFor("the game screen", () -> current() instanceof MainGameCanvas);
        return SytevoMIDlet.instance.gameScreen;
    }

    /** Points this JVM's HTTP proxy, and with it every request of the suite, at a free local port. */
    static int proxyToFreePort() throws java.io.IOException {
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + free.getLocalPort());
            return free.getLocalPort();
        }
    }

    /** The screen shown now; asks for no display before the MIDlet has made its own. */
    static Displayable current() {
        SytevoMIDlet midlet = SytevoMIDlet.instance;
        DisplayAccess display = midlet == null ? null : MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        return display == null ? null : display.getDisplay().getCurrent();
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException notYet) {
                // the screen is still being built
            }
            sleep(50);
        }
        fail("waited in vain for " + what);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Chooses the command with this label on the screen shown now. */
    static void command(String label) throws Exception {
        Displayable d = current();
        for (Object c : (Vector<?>) call(d, "getCommands")) {
            if (((Command) c).getLabel().equals(label)) {
                ((CommandListener) call(d, "getCommandListener")).commandAction((Command) c, d);
                return;
            }
        }
        fail("no command " + label + " on " + d);
    }

    private static Object call(Displayable d, String method) throws Exception {
        Method m = Displayable.class.getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(d);
    }

    static void waitForText(String part) {
        waitFor("\"" + part + "\"", () -> text().contains(part));
    }

    /** The text of the form shown now. */
    static String text() {
        Form f = (Form) current();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < f.size(); i++) {
            if (f.get(i) instanceof StringItem) {
                s.append(((StringItem) f.get(i)).getText());
            }
        }
        return s.toString();
    }

    static void press(Canvas c, int keyCode) throws Exception {
        Method m = Canvas.class.getDeclaredMethod("keyPressed", int.class);
        m.setAccessible(true);
        m.invoke(c, keyCode);
    }

    static void release(Canvas c, int keyCode) throws Exception {
        Method m = Canvas.class.getDeclaredMethod("keyReleased", int.class);
        m.setAccessible(true);
        m.invoke(c, keyCode);
    }

    /** Presses and releases the key of a game action. */
    static void tap(Canvas c, int gameAction) throws Exception {
        press(c, c.getKeyCode(gameAction));
        release(c, c.getKeyCode(gameAction));
    }

    /**
     * Holds the highlighted item once one is highlighted, and throws it once the character stands
     * under the crosshair.
     */
    static void throwAt(MainGameCanvas game, int character) throws Exception {
        waitFor("play", () -> !game.starting && game.inputEnabled);
        waitFor("an item highlighted", () -> !game.slots[(Integer) get(game, "selectedSlot")].equals("-1"));
        tap(game, Canvas.FIRE);
        waitFor("the character under the crosshair",
                () -> game.extras.size() > 0 && ((Target) game.extras.elementAt(0)).config == game.levelData[character]);
        tap(game, Canvas.FIRE);
    }

    /** Runs the clock of the level in play out, with these coins gathered. */
    static void timeUp(MainGameCanvas game, int coins) {
        waitFor("play", () -> !game.starting);
        sleep(200);
        game.coins = coins;
        game.roundStart = System.currentTimeMillis() - game.levelLimits[game.level][1] + 500;
    }

    /** Reads a private field, where the game shows its state only on screen. */
    static Object get(Object o, String name) {
        try {
            return field(o, name).get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Object o, String name, Object value) {
        try {
            field(o, name).set(o, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static java.lang.reflect.Field field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    static String record(String store, int id) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            byte[] b = rs.getRecord(id);
            return b == null ? "" : new String(b);
        } finally {
            rs.closeRecordStore();
        }
    }
}
