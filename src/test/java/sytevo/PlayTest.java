package sytevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static sytevo.Emulator.current;
import static sytevo.Emulator.get;
import static sytevo.Emulator.press;
import static sytevo.Emulator.tap;
import static sytevo.Emulator.waitFor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** G5 to G7, G9 and G12: a level in play, its loop started by startGame; the tests run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

    static SytevoMIDlet midlet;
    static MainGameCanvas game;

    @BeforeClass
    public static void startLevel() throws Exception {
        midlet = Emulator.start("sytevo.SytevoMIDlet");
        tap((Canvas) current(), Canvas.FIRE);
        waitFor("the game screen", () -> current() instanceof MainGameCanvas);
        game = midlet.gameScreen;
    }

    /** Lets only this character walk in, and fills every slot with this item. */
    static void only(int character, String item) {
        game.queue.removeAllElements();
        game.queue.addElement(game.levelData[character]);
        for (int i = 0; i < 6; i++) {
            game.slots[i] = item;
        }
    }

    /** Holds the highlighted item, and throws it once the character stands under the crosshair. */
    static void throwAt(int character) throws Exception {
        waitFor("the intro's end", () -> !game.starting);
        tap(game, Canvas.FIRE);
        waitFor("the character under the crosshair",
                () -> game.extras.size() > 0 && ((Target) game.extras.elementAt(0)).config == game.levelData[character]);
        tap(game, Canvas.FIRE);
    }

    static RunnerSprite world() {
        return (RunnerSprite) get(game, "world");
    }

    static int emptySlots() {
        int empty = 0;
        for (int i = 0; i < (Integer) get(game, "slotCount"); i++) {
            empty += game.slots[i].equals("-1") ? 1 : 0;
        }
        return empty;
    }

    static long clock() {
        return (Long) get(game, "timeLeft");
    }

    @Test
    public void g5a_introEndsClockRunsAndAHitScoresByTheCharactersRule() throws Exception {
        only(3, "0");
        waitFor("the intro's end", () -> !game.starting);
        long start = clock();
        Emulator.sleep(1500);
        assertTrue(clock() < start);
        throwAt(3);
        waitFor("the hit", () -> game.coins == 1);
        assertEquals(100, game.score);
    }

    @Test
    public void g5b_hittingAFriendWithAStoneCostsAMoveAndNoScore() throws Exception {
        only(2, "0");
        throwAt(2);
        waitFor("the lost move", () -> game.moves == 8);
        assertEquals(100, game.score);
        assertEquals(1, game.coins);
    }

    @Test
    public void g6_reloadRefillsTheEmptiedSlots() throws Exception {
        assertEquals(1, emptySlots());
        press(game, -6);
        waitFor("the knockout", () -> world().stunned);
        waitFor("the knockout's end", () -> !world().stunned);
        assertEquals(0, emptySlots());
    }

    @Test
    public void g7a_theBombGaugeAtZeroBlowsUpInHandAndCostsAMove() throws Exception {
        midlet.startGame(2, game.score, 0);
        only(0, "5");
        waitFor("the intro's end", () -> !game.starting);
        int moves = game.moves;
        tap(game, Canvas.FIRE);
        waitFor("the gauge", () -> (Integer) get(game, "countdown") == 5);
        waitFor("the blast", () -> game.timedOut);
        assertEquals(1, emptySlots());
        waitFor("the lost move", () -> game.moves == moves - 1);
    }

    @Test
    public void g7b_theLastItemBlowingUpUsesUpTheSlotsAndPlayGoesOn() throws Exception {
        waitFor("play", () -> !game.timedOut && game.inputEnabled);
        for (int i = 0; i < 6; i++) {
            game.slots[i] = i == 0 ? "5" : "-1";
        }
        Emulator.set(game, "slotsLeft", 1);
        Emulator.set(game, "selectedSlot", 0);
        tap(game, Canvas.FIRE);
        waitFor("the blast", () -> game.timedOut);
        assertTrue((Boolean) get(game, "gameOver"));
        int ticks = game.tickCount;
        waitFor("the loop going on", () -> game.tickCount > ticks + 20);
    }
}
