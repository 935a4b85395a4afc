/*
 * Plays one game across four tests in name order, each carrying on from the level, score and moves
 * the last one left. Emulator.timeUp ends a level with a chosen coin count. roundState tells a
 * failed level (2) from a completed one (1), and endState tells a lost game (1) from a won one
 * (2). The menu opens with key -7 and is walked with the game keys.
 */
package sytevo;

import static org.junit.Assert.assertEquals;
import static sytevo.Emulator.press;
import static sytevo.Emulator.tap;
import static sytevo.Emulator.waitFor;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** G8: how a level ends, and what its menus and keys lead to; the tests run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelEndTest {

    static SytevoMIDlet midlet;
    static MainGameCanvas game;

    @BeforeClass
    public static void startLevel() throws Exception {
        game = Emulator.startGame();
        midlet = SytevoMIDlet.instance;
    }

    /** Opens the menu and chooses its first entry. */
    static void firstInMenu() throws Exception {
        press(game, -7);
        waitFor("the menu", () -> (Boolean) Emulator.get(game, "menuOpen"));
        tap(game, Canvas.FIRE);
    }

    @Test
    public void a_tooFewCoinsFailTheLevelAndTekrarDeneRetriesAtTheCostOfAMove() throws Exception {
        // Nine coins fall short of level 0, while b's ten complete it; the retry drops the moves
        // from 9 to 8.
        Emulator.timeUp(game, 9);
        waitFor("the failed level", () -> game.roundState == 2);
        firstInMenu();
        waitFor("the retry", () -> game.roundState == 0 && game.starting);
        assertEquals(0, game.level);
        assertEquals(8, game.moves);
    }

    @Test
    public void b_enoughCoinsCompleteTheLevelAndTheLeftSoftKeyGoesOnWithTheScore() throws Exception {
        game.addScore(1234);
        Emulator.timeUp(game, 10);
        waitFor("the completed level", () -> game.roundState == 1);
        // Key -6 goes straight on to level 1, keeping the 1234 points and spending no move.
        press(game, -6);
        waitFor("the next level", () -> game.level == 1 && game.roundState == 0);
        assertEquals(1234, game.score);
        assertEquals(8, game.moves);
    }

    @Test
    public void c_devamEtLeadsToTheLastLevelAndCompletingItWins() throws Exception {
        midlet.startGame(3, game.score, 0);
        Emulator.timeUp(game, 25);
        waitFor("the completed level", () -> game.roundState == 1);
        press(game, -7);
        // DOWN picks the second entry, Devam Et, which leads from level 3 to level 4.
        tap(game, Canvas.DOWN);
        tap(game, Canvas.FIRE);
        waitFor("the last level", () -> game.level == 4 && game.roundState == 0);
        Emulator.timeUp(game, 35);
        waitFor("the won game", () -> game.endState == 2);
        // The coins set by timeUp add no points, so the score stays at b's 1234.
        assertEquals(1234, game.score);
    }

    @Test
    public void d_noMovesLeftEndTheGameAndYeniOyunStartsANewOne() throws Exception {
        press(game, -7);
        tap(game, Canvas.UP);
        tap(game, Canvas.FIRE);
        waitFor("a new game", () -> game.level == 0 && game.endState == 0);
        assertEquals(0, game.score);
        // With one move left, the retry's cost ends the game (endState 1, moves 0), and the first
        // entry then starts anew with 9 moves.
        game.moves = 1;
        Emulator.timeUp(game, 0);
        waitFor("the failed level", () -> game.roundState == 2);
        firstInMenu();
        waitFor("the game's end", () -> game.endState == 1);
        assertEquals(0, game.moves);
        firstInMenu();
        waitFor("a new game", () -> game.endState == 0);
        assertEquals(9, game.moves);
    }
}
