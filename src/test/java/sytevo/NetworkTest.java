package sytevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sytevo.Emulator.command;
import static sytevo.Emulator.current;
import static sytevo.Emulator.press;
import static sytevo.Emulator.record;
import static sytevo.Emulator.tap;
import static sytevo.Emulator.waitFor;
import static sytevo.Emulator.waitForText;

import java.io.InputStream;
import java.net.URL;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import com.sun.net.httpserver.HttpServer;

import standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** G3, G13 and G14: the game and the score service; the tests run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NetworkTest {

    static int port;
    static HttpServer server;
    static SytevoMIDlet midlet;

    @BeforeClass
    public static void startGame() throws Exception {
        // The proxy is set before the server and the MIDlet start, so every request from either
        // lands on that port.
        port = Emulator.proxyToFreePort();
        server = StandInServer.start(port);
        midlet = Emulator.start("sytevo.SytevoMIDlet");
    }

    /** Asks the score service directly, as another player's phone would. */
    static String ask(String query) throws Exception {
        StringBuilder reply = new StringBuilder();
        // With http.proxyHost set, the whole URL goes to the proxy port, so this host name is
        // never looked up.
        try (InputStream in = new URL("http://wap.scores.example/cep/servlet/ScoreMaster1?" + query).openStream()) {
            // Each byte becomes one char, so only single-byte replies read back as sent.
            for (int c = in.read(); c != -1; c = in.read()) {
                reply.append((char) c);
            }
        }
        return reply.toString();
    }

    /** Ends the level in play as failed and chooses Skor Gonder in its menu. */
    static void skorGonder() throws Exception {
        MainGameCanvas game = midlet.gameScreen;
        // A level that already stands failed is taken to have its menu open on Skor Gonder from an
        // earlier call, so only FIRE is pressed. Otherwise zero coins fail the level, and two
        // DOWNs reach the third entry.
        if (game.roundState != 2) {
            Emulator.timeUp(game, 0);
            waitFor("the failed level", () -> game.roundState == 2);
            press(game, -7);
            tap(game, Canvas.DOWN);
            tap(game, Canvas.DOWN);
        }
        tap(game, Canvas.FIRE);
    }

    /** Registers this nickname from the register form that Skor Gonder shows. */
    static void register(String nickname) throws Exception {
        skorGonder();
        waitFor("the register form", () -> current() instanceof RegisterForm);
        ((TextField) Emulator.get(current(), "nicknameField")).setString(nickname);
        command("KAYIT");
    }

    @Test
    public void g03a_enIyilerListsTheTopScoresHighestFirst() throws Exception {
        // Seeds two scores so that the list must order them: bob's 900 above ann's 300, both after
        // some heading text.
        ask("command=update&game=SERO&nickname=ann&gsm=&score=300&id=1&model=n");
        ask("command=update&game=SERO&nickname=bob&gsm=&score=900&id=2&model=n");
        MenuCanvas menu = (MenuCanvas) current();
        tap(menu, Canvas.UP);
        tap(menu, Canvas.UP);
        tap(menu, Canvas.FIRE);
        waitForText("TOP Skorlar");
        String list = Emulator.text();
        assertTrue(list, list.indexOf("1. bob 900") > 0 && list.indexOf("2. ann 300") > list.indexOf("1. bob 900"));
        command("GERI");
        waitFor("the main menu", () -> current() instanceof MenuCanvas);
        Emulator.sleep(10000); // long enough for a second request and its reply
        assertTrue("the top ten came back by itself", current() instanceof MenuCanvas);
    }

    @Test
    public void g03b_enIyilerWithNoServiceTellsOfTheNetworkError() throws Exception {
        server.stop(0);
        MenuCanvas menu = (MenuCanvas) current();
        tap(menu, Canvas.UP);
        tap(menu, Canvas.UP);
        tap(menu, Canvas.FIRE);
        waitForText("Network hatasi");
        command("GERI");
        waitFor("the main menu", () -> current() instanceof MenuCanvas);
        server = StandInServer.start(port);
    }

    @Test
    public void g13a_registeringAnEmptyOrATakenNicknameIsRefused() throws Exception {
        tap((Canvas) current(), Canvas.FIRE);
        waitFor("the game screen", () -> current() instanceof MainGameCanvas);
        register("");
        waitForText("Bilgilerizi tam giriniz.");
        command("GERI");

        // Another id logs in as veli first, so the name is taken; after both refusals, record 1
        // keeps its blank.
        ask("command=login&game=SERO&nickname=veli&gsm=&score=0&id=other&model=n");
        register("veli");
        waitForText("kullanici adi mevcuttur");
        assertEquals(" ", record("SERORECORD", 1));
        command("GERI");
    }

    @Test
    public void g13b_aNewNicknameIsStoredWithTheGsmFromTheReply() throws Exception {
        // Records 2 and 5 are set before registering, and g14a's login checks depend on the id
        // 4242 put in record 5.
        RecordStore rs = RecordStore.openRecordStore("SERORECORD", false);
        rs.setRecord(2, "5001112233".getBytes(), 0, 10);
        rs.setRecord(5, "4242".getBytes(), 0, 4);
        rs.closeRecordStore();
        register("ali");
        waitForText("alioyun durumunuz kaydedildi.");
        assertEquals("ali", record("SERORECORD", 1));
        assertEquals("5001112233", record("SERORECORD", 2));
        command("GERI");
    }

    @Test
    public void g14a_skorGonderSendsTheNicknameScoreAndId() throws Exception {
        midlet.gameScreen.score = 750;
        skorGonder();
        waitForText("alioyun durumunuz kaydedildi.");
        // The top-ten reply lists name:score pairs ending in ';', with ali first at 750.
        assertTrue(ask("command=top10&game=SERO").startsWith("ali:750;"));
        // Login answers ERROR for a wrong id and OK; for id 4242, which shows that the id sent
        // with the score is record 5's.
        assertEquals("ERROR", ask("command=login&game=SERO&nickname=ali&gsm=&score=0&id=9999&model=n"));
        assertEquals("OK;", ask("command=login&game=SERO&nickname=ali&gsm=&score=750&id=4242&model=n"));
        command("GERI");
    }

    @Test
    public void g14b_withNoServiceSendingTellsOfTheNetworkError() throws Exception {
        // The server stays stopped after this last test.
        server.stop(0);
        skorGonder();
        waitForText("Network hatasi");
    }
}
