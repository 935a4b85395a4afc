/*
 * Plays one game through tests in name order, each carrying on from the slots, moves and score the
 * last one left. The later tests then check the highlight, the hit band and the object-list walk
 * on that same game. Helpers fix which character walks in and what the slots hold. They read
 * private fields such as the clock, the runner and the highlight by reflection, and throw through
 * Emulator.throwAt.
 */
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
        game = Emulator.startGame();
        midlet = SytevoMIDlet.instance;
    }

    /** Lets only this character walk in, and fills every slot with this item. */
    static void only(int character, String item) {
        game.queue.removeAllElements();
        game.queue.addElement(game.levelData[character]);
        // All six slots are set, though emptySlots counts only the first slotCount of them; an
        // emptied slot holds "-1".
        for (int i = 0; i < 6; i++) {
            game.slots[i] = item;
        }
    }

    static RunnerSprite runner() {
        return (RunnerSprite) get(game, "runner");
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
    public void g05a_introEndsClockRunsAndAHitScoresByTheCharactersRule() throws Exception {
        // A hit on character 3 with item 0 scores 100 and one coin.
        only(3, "0");
        waitFor("the intro's end", () -> !game.starting);
        long start = clock();
        Emulator.sleep(1500);
        assertTrue(clock() < start);
        Emulator.throwAt(game, 3);
        waitFor("the hit", () -> game.coins == 1);
        assertEquals(100, game.score);
    }

    @Test
    public void g05b_hittingAFriendWithAStoneCostsAMoveAndNoScore() throws Exception {
        only(2, "0");
        Emulator.throwAt(game, 2);
        // Item 0 on character 2 costs one move, leaving moves at 8, and leaves the score at 100
        // and the coins at 1 as g05a left them.
        waitFor("the lost move", () -> game.moves == 8);
        assertEquals(100, game.score);
        assertEquals(1, game.coins);
    }

    @Test
    public void g06_reloadRefillsTheEmptiedSlots() throws Exception {
        // Only the slot of g05b's throw is empty, because only(2, "0") refilled every slot after
        // g05a's throw.
        assertEquals(1, emptySlots());
        // Key -6 reloads: the runner is stunned for a while, and the slots are full once it
        // recovers.
        press(game, -6);
        waitFor("the knockout", () -> runner().stunned);
        waitFor("the knockout's end", () -> !runner().stunned);
        assertEquals(0, emptySlots());
    }

    @Test
    public void g07a_theBombGaugeAtZeroBlowsUpInHandAndCostsAMove() throws Exception {
        midlet.startGame(2, game.score, 0);
        only(0, "5");
        waitFor("the intro's end", () -> !game.starting);
        int moves = game.moves;
        tap(game, Canvas.FIRE);
        // FIRE picks up item 5 and starts the private countdown; the test waits for it to read 5,
        // then for the blast that sets timedOut.
        waitFor("the gauge", () -> (Integer) get(game, "countdown") == 5);
        waitFor("the blast", () -> game.timedOut);
        assertEquals(1, emptySlots());
        waitFor("the lost move", () -> game.moves == moves - 1);
    }

    @Test
    public void g07b_theLastItemBlowingUpUsesUpTheSlotsAndPlayGoesOn() throws Exception {
        waitFor("play", () -> !game.timedOut && game.inputEnabled);
        for (int i = 0; i < 6; i++) {
            // Only slot 0 holds an item, and slotsLeft is set to match, so its blast empties the
            // last slot.
            game.slots[i] = i == 0 ? "5" : "-1";
        }
        Emulator.set(game, "slotsLeft", 1);
        Emulator.set(game, "selectedSlot", 0);
        tap(game, Canvas.FIRE);
        waitFor("the blast", () -> game.timedOut);
        assertTrue((Boolean) get(game, "gameOver"));
        int ticks = game.tickCount;
        // More than 20 further ticks after gameOver is set show that the loop keeps running.
        waitFor("the loop going on", () -> game.tickCount > ticks + 20);
    }

    @Test
    public void g09_pauseFreezesTheClockThroughHelpAndDevamResumesIt() throws Exception {
        waitFor("play", () -> !game.timedOut && game.inputEnabled);
        // Key -7 pauses and opens the menu; the wait lets the clock settle before it is read.
        press(game, -7);
        Emulator.sleep(300);
        long frozen = clock();
        tap(game, Canvas.DOWN);
        tap(game, Canvas.FIRE);
        Emulator.waitForText("Sytevo ile iyi gecinebilmek");
        Emulator.sleep(1500);
        Emulator.command("GERI");
        waitFor("the game", () -> current() == game);
        // Neither the help screen nor 1.5 s spent there moved the clock.
        assertEquals(frozen, clock());
        tap(game, Canvas.UP);
        tap(game, Canvas.FIRE);
        Emulator.sleep(2500);
        // The clock counts in seconds: 2.5 s after Devam Et it has dropped by one to three.
        assertTrue(clock() >= frozen - 3 && clock() < frozen);
    }

    @Test
    public void g12_aWrongCheatCodeIsToldAndTheRightOneResumesPlay() throws Exception {
        waitFor("play", () -> game.inputEnabled);
        Emulator.sleep(1500);
        long before = clock();
        tap(game, Canvas.GAME_C);
        waitFor("the cheat screen", () -> current() instanceof InfoScreen);
        TextField code = (TextField) get(current(), "cheatField");
        code.setString("Oyuncu");
        Emulator.command("TAMAM");
        Emulator.waitForText("Cheat kodunu yanlis girdiniz.");
        Emulator.command("GERI");
        waitFor("the game", () -> current() == game);
        // After a wrong code, isActive stays false.
        assertTrue(!game.isActive);
        Emulator.sleep(300);
        assertTrue(clock() <= before);

        tap(game, Canvas.GAME_C);
        waitFor("the cheat screen", () -> current() instanceof InfoScreen);
        ((TextField) get(current(), "cheatField")).setString("MobilOyuncu");
        Emulator.command("TAMAM");
        waitFor("the game", () -> current() == game);
        assertTrue(game.isActive);
    }

    @Test
    public void r1_theHighlightStepsOverEmptiedSlots() {
        waitFor("play", () -> !game.starting);
        for (int i = 0; i < 6; i++) {
            // Slots 0 and 3 hold items. gameOver, left true by g07b, is cleared, and the highlight
            // is then sampled ten times a second for four seconds.
            game.slots[i] = (i == 0 || i == 3) ? "1" : "-1";
        }
        Emulator.set(game, "slotsLeft", 2);
        Emulator.set(game, "gameOver", false);
        waitFor("the highlight on a filled slot", () -> game.slots[(Integer) get(game, "selectedSlot")].equals("1"));
        int[] seen = new int[7];
        for (int i = 0; i < 40; i++) {
            seen[(Integer) get(game, "selectedSlot")]++;
            Emulator.sleep(100);
        }
        assertTrue(seen[0] > 0 && seen[3] > 0);
        // All 40 samples fall on slot 0 or 3 and both slots are seen, so the highlight passes over
        // the emptied slots.
        assertEquals(40, seen[0] + seen[3]);
    }

    @Test
    public void r2_aCharacterIsHitOnlyInsideItsLanesBand() {
        RunnerSprite runner = runner();
        runner.targetX = runner.offsetX - 10;
        // Each case is {character, lane y}; the height comes from column 3 of that character's
        // level data.
        int[][] cases = {{0, 45}, {3, 65}};
        for (int[] c : cases) {
            int height = Integer.parseInt(game.levelData[c[0]][3]);
            // A hit needs signY from lane+5 to lane+height-5: with lane 45 and height h, 50 and
            // 40+h hit, while 49 and 41+h miss.
            int[] inside = {c[1] + 5, c[1] + height - 5};
            int[] outside = {c[1] + 4, c[1] + height - 4};
            for (int y : inside) {
                assertTrue("lane " + c[1] + " at " + y, hitAt(c, y));
            }
            for (int y : outside) {
                assertTrue("lane " + c[1] + " at " + y, !hitAt(c, y));
            }
        }
    }

    private static boolean hitAt(int[] c, int y) {
        runner().signY = y;
        Target t = new Target(game, game.resources, runner(), game.levelData[c[0]], 0, c[1]);
        t.update();
        game.extras.removeElement(t);
        return t.hit;
    }

    /**
     * A list entry whose status is fixed at creation and which counts its updates.
     */
    static class Piece extends GameObject {
        final int status;
        int updates;

        Piece(int status) {
            this.status = status;
        }

        void update() {
            updates++;
        }

        int getStatus() {
            return status;
        }
    }

    @Test
    public void r3_theListWalkUpdatesEveryObjectAndDropsTheFinishedOnes() throws Exception {
        LinkedList list = new LinkedList();
        // Calling addFirst in reverse leaves first, middle and last in that order, with statuses
        // 1, 0 and 1.
        Piece last = new Piece(1), middle = new Piece(0), first = new Piece(1);
        list.addFirst(last);
        list.addFirst(middle);
        list.addFirst(first);
        java.lang.reflect.Method walk = MainGameCanvas.class.getDeclaredMethod("updateEntities", GameObject.class, LinkedList.class);
        walk.setAccessible(true);
        walk.invoke(game, null, list);
        assertEquals("111", "" + first.updates + middle.updates + last.updates);
        // Each piece was updated once, and only the status-0 piece is left, so status 1 marks an
        // object to drop.
        assertSame(middle, list.first());
        assertEquals(null, list.next(middle));
    }
}
