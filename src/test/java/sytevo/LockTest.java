package sytevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sytevo.Emulator.command;
import static sytevo.Emulator.record;
import static sytevo.Emulator.waitForText;


import javax.microedition.lcdui.TextField;

import com.sun.net.httpserver.HttpServer;

import standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** L1 to L5: the licence lock, the suite's entry; the tests run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LockTest {

    static int port;
    static HttpServer server;
    static SytevoMIDlet lock;

    @BeforeClass
    public static void startLock() throws Exception {
        // The proxy must point at the port before the MIDlet starts, so that its first request
        // already goes there.
        port = Emulator.proxyToFreePort();
        lock = Emulator.start("sytevo.lock_gprs");
    }

    @Test
    public void l1_firstStartWelcomesAndKeepsANewLockCode() throws Exception {
        waitForText("Hosgeldiniz.");
        assertTrue(record("rms_lockCode", 1).length() > 0);
        assertEquals("NotConnect", record("rms_isUnlock", 1));
    }

    @Test
    public void l2_devamWithNoServiceShowsTheErrorThenTheRefusalAsksForTheCode() throws Exception {
        command("DEVAM");
        waitForText("Baglanti Hatasi!");
        server = StandInServer.start(port);
        Emulator.sleep(500); // the failed fetch clears its flag just after it shows the error
        command("Tekrar dene");
        waitForText("Sifreniz");
        // A reply from the server, even a refusal, turns rms_isUnlock from NotConnect to Connect.
        assertEquals("Connect", record("rms_isUnlock", 1));
    }

    @Test
    public void l3_aWrongCodeIsRefused() throws Exception {
        ((TextField) Emulator.get(lock, "tfUnlockKey")).setString("1");
        command("Devam");
        waitForText("Hatali Sifre!");
    }

    @Test
    public void l4_aRestartWhileConnectAsksForTheCodeWithNoRequest() throws Exception {
        server.stop(0);
        lock.startApp();
        waitForText("Sifreniz");
        // With the server stopped, still seeing the code prompt after 1.5 s shows that no request
        // was made to replace it.
        Emulator.sleep(1500);
        assertTrue(Emulator.text().contains("Sifreniz"));
    }

    @Test
    public void l5_cikisEndsTheSuite() throws Exception {
        command("CIKIS");
        assertNull(MIDletBridge.getMIDletContext(lock));
    }
}
