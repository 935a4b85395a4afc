/*
 * Drives one emulated game through the bonus round and the falling coin. The tests share the
 * MainGameCanvas that startGame opens once, so g11 starts from the score g10 leaves. Each test
 * sets the game's queue, slots or popup through its fields, acts through Emulator's keys and
 * throws, and polls fields until the awaited state shows.
 */
package sytevo;

import static org.junit.Assert.assertEquals;
import static sytevo.Emulator.get;
import static sytevo.Emulator.tap;
import static sytevo.Emulator.waitFor;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** G10 and G11: the bonus round and the falling coins; the tests run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BonusTest {

    static SytevoMIDlet midlet;
    static MainGameCanvas game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = Emulator.startGame();
        midlet = SytevoMIDlet.instance;
    }

    /**
     * The coin count is read first so that the wait can tell the throw at character 4 has landed;
     * one hit adds exactly one coin.
     */
    static void hitWithACondom() throws Exception {
        int coins = game.coins;
        Emulator.throwAt(game, 4);
        waitFor("the hit", () -> game.coins == coins + 1);
    }

    @Test
    public void g10_everySecondCondomOnACatStartsTheBonusRoundWhoseKeysAddToTheScore() throws Exception {
        midlet.startGame(1, 0, 0);
        // Only character 4 walks in, and the five slots set below all hold item 4, so every throw
        // uses that item on that character.
        game.queue.removeAllElements();
        game.queue.addElement(game.levelData[4]);
        for (int i = 0; i < 5; i++) {
            game.slots[i] = "4";
        }
        hitWithACondom();
        // Each hit adds 300, and the first leaves phase at -1; the second hit moves phase through
        // 0 to 2.
        assertEquals(300, game.score);
        assertEquals(-1, game.phase);
        hitWithACondom();
        assertEquals(600, game.score);
        waitFor("the curtains", () -> game.phase == 0);
        waitFor("the timed part", () -> game.phase == 2);
        tap(game, Canvas.RIGHT);
        tap(game, Canvas.LEFT);
        tap(game, Canvas.RIGHT);
        tap(game, Canvas.LEFT);
        // Four alternating side keys put 150 in the private bonus field; at the round's end 600 +
        // 150 = 750 reaches the score.
        assertEquals(150, get(game, "bonus"));
        waitFor("the bonus round's end", () -> game.phase == -1);
        assertEquals(750, game.score);
    }

    @Test
    public void g11_aCaughtBigCoinAdds500AndASmallOneTenSeconds() throws Exception {
        midlet.startGame(2, game.score, 0);
        waitFor("play", () -> !game.starting);
        // The popup is read from a private field, started as kind 0, then kind 1, and marked
        // active so that the game treats it as caught; the score and limit are read before each
        // start for comparison.
        ScorePopup coin = (ScorePopup) get(game, "scorePopup");
        long score = game.score;
        coin.start(3, 0);
        coin.active = true;
        waitFor("the big coin's score", () -> game.score == score + 500);
        int limit = (Integer) get(game, "timeLimit");
        coin.start(3, 1);
        coin.active = true;
        waitFor("the small coin's time", () -> (Integer) get(game, "timeLimit") == limit + 10000);
    }
}
