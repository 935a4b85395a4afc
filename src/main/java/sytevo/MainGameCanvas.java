/*
 * Runs a full-screen arcade round on its own thread. The loop in run calls tick to advance the
 * game, then paint to draw it, about every 90 ms. Key handlers only set shared fields such as
 * gameAction, moveDirection, selecting, menuOpen and phase, and tick and paint read those fields
 * on the next frame. A row of number slots feeds Projectile launches. Targets are spawned from a
 * queue of levelData rows, and the round ends on time-out or when moves run out. loadLevel must
 * have set up a level before startThread begins the loop, and stopThread ends it.
 */
package sytevo;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * roundState and endState pick the screen: play only while both are 0. roundState 1 means the
 * level is passed and 2 means it failed. endState 1 means moves ran out and 2 means the last level
 * is won. A phase of 0 or more replaces play with the bonus screen: the tick branch changes, and
 * drawPhaseOverlay is painted on top of everything.
 */
public class MainGameCanvas extends FullCanvas implements Runnable {

    /**
     * Frame counter for the bonus screen only; tick advances it, and drawPhaseOverlay uses it for
     * the curtain and bubble steps.
     */
    public int stepCounter = -1;
    /**
     * Seconds left on the bonus screen, recomputed by drawPhaseOverlay from phase 2 on; when it is
     * 0 or less, tick leaves the bonus.
     */
    private long secondsLeft = 1;
    private RunnerSprite runner;
    /**
     * timeLimit is the round length in milliseconds, taken from levelLimits. gameAction is the
     * last mapped key, which tick passes to runner.handleKey until keyReleased clears it.
     */
    private int timeLimit = 0, gameAction = 0;
    private volatile Thread thread = null;
    /**
     * Set by advanceSlot when no slot holds a number; while set, FIRE launches nothing, the slot
     * digit is hidden and hitImage blinks.
     */
    private boolean gameOver = false;
    private int bonus = 0;
    private Image numberImage;  //sansli sayilar
    /**
     * Slot values as strings, where "-1" marks an empty slot. Only indexes below slotCount (5 or
     * 6) are filled, so the last entry is only ever "-1", and the slot walk in tick uses that to
     * wrap.
     */
    String[] slots = new String[]{"-1", "-1", "-1", "-1", "-1", "-1", "-1"};     // rakamlari tutar
    private int slotCount = 6;
    /**
     * True between the first and second FIRE press, while a slot value is held. The HUD then
     * blinks the digit and freezes currentValue.
     */
    private boolean selecting = false;   //Selecting a slot?
    private String currentValue = null;
    /**
     * Counts ticks during play and wraps at 1000; every 10 ticks moves selectedSlot, and modulo 3
     * times the held digit's blink.
     */
    private int actionTimer = -1;
    boolean isActive = false;
    private int selectedSlot = 0;
    int resetFlag = 0;
    private long lastTickTime = 0;
    int coins = 0;
    DirectGraphics directGraphics;
    private Image hitImage;
    /**
     * Seconds left in the round as shown by drawTimer; tick ends the round when it reaches 0.
     */
    private long timeLeft = 10000;
    boolean starting = true;
    Vector extras;
    private Image edgeImage, tileImage;
    int endState = 0;
    int screenHeight = 128;  //cihaz ekran boyutlari
    private Image overlayImage;
    ImageBank resources;
    boolean inputEnabled = true;
    private ScorePopup scorePopup;
    int level = 0;
    int roundState = 0; //0-oyun devam,1-bolum,2-fail
    int moves = 9;
    String[] menuItems = new String[4];
    private SytevoMIDlet midlet;
    /**
     * Count of slots still holding a number; releaseSlot lowers it, and fillSlots and loadLevel
     * reset it to slotCount.
     */
    private int slotsLeft = this.slotCount;
    boolean timedOut = false;
    Vector queue;  //kuyrugu olusturma
    /**
     * Milliseconds of the round already used before the last resume; drawTimer subtracts it so
     * paused time is not counted.
     */
    private long timeOffset = 0;
    private Image cursorImage;
    /**
     * Steps left on the gauge for a held 5, where -1 means not started; releaseSlot resets it.
     */
    private int countdown = -1;
    private static final Random random = new Random();
    int subState = 0;
    private int variant = 0;
    public GameObject activeSprite;
    public LinkedList enemyList;
    private Image coinImage;
    long score = 0, lastScore = 0;
    Image photo;
    /**
     * 1 moves the sign down and 2 moves it up in tick; 0 when no key is held.
     */
    private int moveDirection = 0;
    public int phase = -1;
    private boolean menuOpen = false;
    private int menuIndex = 0;
    private Image heartImage;
    private static final Font largeFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL); //buyuk font
    private static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private long phaseStart = 0;
    long roundStart = 0;
    public int tickCount = 0;
    int screenWidth = 128;  //cihaz ekran boyutlari
    /**
     * One row per level index 0 to 4: coins needed to pass, then the round length in ms. For
     * example, level 0 needs 10 coins within 90000 ms.
     */
    public int[][] levelLimits = new int[][]{{10, 90000}, {15, 95000}, {20, 120000}, {25, 120000}, {35, 150000}}; //seviye bilgilerini tutar
    public GameObject activeEntity;
    public LinkedList playerList;
    /**
     * Each row is a name followed by three numeric strings handed as-is to Target. loadLevel
     * queues the first 4, 5 or 6 rows depending on the level.
     */
    String[][] levelData = new String[][]{{"BodyGuard", "1", "29", "27"}, {"Tacettin", "-1", "26", "27"}, {"Tonguc", "-1", "32", "37"},
        {"Mafya", "1", "33", "40"}, {"Dusmankedi", "1", "30", "30"}, {"Disikedi2", "-1", "35", "40"}};
    private int itemCount = 0;

    /**
     * runner, the lists, queue and scorePopup must exist before loadLevel, which uses all of them.
     */
    public MainGameCanvas(SytevoMIDlet midlet, int lvl) {
        this.level = lvl;
        this.midlet = midlet;
        this.resources = midlet.imageBank;
        this.runner = new RunnerSprite(this, resources);
        this.playerList = new LinkedList();
        this.enemyList = new LinkedList();
        this.queue = new Vector();
        this.scorePopup = new ScorePopup(this, runner);
        this.extras = new Vector();
        this.edgeImage = resources.getImage(10);
        this.tileImage = resources.getImage(9);
        this.numberImage = resources.getImage(0);
        this.hitImage = resources.getImage(8);
        this.coinImage = resources.getImage(19);
        this.overlayImage = resources.getImage(20);
        this.heartImage = resources.getImage(21);
        this.cursorImage = resources.getImage(12);
        loadLevel(lvl);
    }

    /**
     * Refills only the empty ("-1") slots with a random value from 0 to slotCount-1, leaving held
     * numbers as they are. It then counts every slot as full again and clears gameOver, so
     * selection and launching resume.
     */
    public void fillSlots() {
        for (int i = 0; i < slotCount; i++) {
            if (slots[i].equals("-1")) {
                slots[i] = new Integer(randomInt(slotCount)).toString();
            }

        }
        slotsLeft = slotCount;
        gameOver = false;
    }

    public void addEntity(GameObject sprite, LinkedList target) {
        // Adding at the head means the newest object is drawn and updated first.
        target.addFirst(sprite);
    }

    public void addTime() {
        // Extends the round by 10 s; the next drawTimer call derives the larger timeLeft from
        // timeLimit.
        timeLimit = timeLimit + 10000;
    }

    public void addScore(int points) {
        score = score + points;
    }

    private void drawHeader(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        for (int i = 0; i < 3; i++) {
            // Three background images 83 px apart, shifted with runner.offsetX so they scroll with
            // the floor.
            g.drawImage(heartImage, i * 83 + runner.offsetX, 0, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(0x6B5A5A);
        g.fillRect(0, 38, screenWidth, 42);
        g.setColor(0xACA5A5);
        g.fillRect(0, 42, screenWidth, screenHeight);
    }

    //bonus screen, drawn while phase >= 0
    private void drawPhaseOverlay(Graphics g) {
        g.setColor(0xff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // The clip leaves a 74 by 51 window. Phase 3 draws the photo 74 px further left, so the
        // window shows its second 74 px band instead of the first.
        g.setClip(25, 50, 74, 51);
        if (phase < 3) {
            g.drawImage(photo, 25, 50, Graphics.TOP | Graphics.LEFT);
        } else if (phase == 3) {
            g.drawImage(photo, -49, 50, Graphics.TOP | Graphics.LEFT);
        } else if (phase == 4) {
            g.drawImage(photo, 25, 50, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xff0000);
        g.fillRect(5, screenHeight - 25, 30, 15);
        g.fillRect(screenWidth - 35, screenHeight - 25, 30, 15);
        g.setColor(0);
        g.drawString("<", 17, screenHeight - 22, Graphics.TOP | Graphics.LEFT);
        g.drawString(">", screenWidth - 22, screenHeight - 22, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xffffff);
        g.drawString("BONUS : " + bonus, 2, 10, Graphics.TOP | Graphics.LEFT);

        if (phase >= 2) {
            // For example, 7500 ms after phaseStart this gives (20000 - 7500) / 1000 = 12, shown
            // as "12"; at 15500 ms it gives 4, padded to "04".
            secondsLeft = (20000 - (System.currentTimeMillis() - phaseStart)) / 1000;
            String zaman = (secondsLeft % 60) + "";
            if (zaman.length() == 1) {
                zaman = "0" + zaman;
            }
            g.drawString(zaman + "", screenWidth - 22, 10, Graphics.TOP | Graphics.LEFT);
        }
        if (phase == 1) {
            if (stepCounter < 25) {
                runner.drawBubble(g);
                g.setColor(0);
                g.setFont(smallFont);
                g.drawString("Tuslara sirayla", screenWidth / 2 + 5, screenHeight / 2 - 48, Graphics.TOP | Graphics.HCENTER);
                g.drawString(" ve hizli bas", screenWidth / 2 + 5, screenHeight / 2 - 38, Graphics.TOP | Graphics.HCENTER);
                g.drawString("ikimizin de isi ", screenWidth / 2 + 5, screenHeight / 2 - 28, Graphics.TOP | Graphics.HCENTER);
                g.drawString("gorulsun..!!", screenWidth / 2 + 5, screenHeight / 2 - 18, Graphics.TOP | Graphics.HCENTER);
            } else {
                phase = 2;
                phaseStart = System.currentTimeMillis();
            }
        }
        g.setColor(0);
        if (stepCounter < 25 && phase == 0) {
            // The two black bars each shrink by 2 px per step from the centre line, fully opening
            // once stepCounter reaches 25 on a 128 px wide screen.
            g.fillRect(0, 0, screenWidth / 2 - stepCounter * 2, screenHeight);
            g.fillRect(screenWidth / 2 + (stepCounter * 2), 0, screenWidth / 2, screenHeight);
        } else if (stepCounter >= 25 && phase == 0) {
            phase = 1;
            // Restarting the counter gives phase 1 its own 25 steps of bubble text.
            stepCounter = 0;
        }
    }

    private void drawMenu(Graphics g, int type) {
        // The labels are written into the shared menuItems array, so drawing a menu also changes
        // what that field holds.
        menuItems = getMenuItems(type);
        g.setColor(0);
        // The in-play menu (type 3) uses a 70 px wide box; the end-of-round menus use 90 px.
        if (type == 3) {
            g.drawRoundRect(29, 39, 71, 71, 15, 15);
            g.setColor(0xFEFE76);
            g.fillRoundRect(30, 40, 70, 70, 15, 15);
        } else {
            g.drawRoundRect(29, 39, 91, 71, 15, 15);
            g.setColor(0xFEFE76);
            g.fillRoundRect(30, 40, 90, 70, 15, 15);
        }
        // The cursor sits on row menuIndex; rows are 14 px apart, so on a 128 px screen row 0 is
        // at y 49 and row 3 at y 91.
        g.drawImage(cursorImage, screenWidth / 2 - 29, screenHeight / 2 - 15 + 14 * menuIndex, Graphics.TOP | Graphics.LEFT);
        g.setColor(0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        for (int i = 0; i < 4; i++) {
            g.drawString(menuItems[i], screenWidth / 2 - 17, screenHeight / 2 - 15 + 14 * i, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void drawList(Graphics g, LinkedList entity, GameObject sprite, int layer) {
        // Draws every object in list order, passing the layer so each object can draw only its
        // part for that pass.
        for (GameObject gob = entity.first(); gob != null; gob = entity.next(gob)) {
            gob.draw(g, layer);
        }
    }

    void drawMessage(Graphics g) {

        // Clips to a 43 by 37 window so only one frame of the runner's slide image shows.
        g.setClip(screenWidth / 2 - 30, runner.y - 7, 43, 37);
        g.drawImage(runner.slideImage, screenWidth / 2 - 30, runner.y - 7, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, screenWidth, screenHeight);
        if (menuOpen) {
            // With endState set, the end-of-game menu (type 4) is used whatever roundState holds.
            if (endState == 0) {
                drawMenu(g, roundState);
            } else {
                drawMenu(g, 4);
            }
        } else {
            runner.drawBubble(g);
            g.setColor(0xFDE758);
            g.fillRect(0, screenHeight - 14, screenWidth, 14);
            g.setColor(0);
            g.setFont(smallFont);
            g.drawString("SECENEK", 85, (screenHeight - 12), Graphics.TOP | Graphics.LEFT);
            g.setFont(largeFont);
            // roundState is tested before endState, so a failed round's text wins if both are set.
            // variant picks one of the random failure lines set in tick.
            if (roundState == 2) {

                if (variant == 0) {
                    g.drawString("Ohooooo", 67, 45, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("Senlen isimiz ", 68, 55, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("var...!&#!&", 68, 65, Graphics.TOP | Graphics.HCENTER);
                }
                else if (variant == 1) {
                    g.drawString("Ulan ne angut", 68, 45, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("herifmissin. ", 68, 55, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("Beceriksiz..!", 68, 65, Graphics.TOP | Graphics.HCENTER);
                }
                else if (variant == 2) {
                    g.drawString("Anlasildi", 68, 45, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("Sen baya malsin ", 68, 55, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("bu konuda", 68, 65, Graphics.TOP | Graphics.HCENTER);
                }
                else if (variant == 3) {
                    g.drawString("Okuz gibi", 68, 45, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("bakacaana atsana ", 68, 55, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("bisiler lan!!", 68, 65, Graphics.TOP | Graphics.HCENTER);
                }
                
            } else if (roundState == 1) {
                g.drawString("Koccum benim", 68, 45, Graphics.TOP | Graphics.HCENTER);
                g.drawString("beee.Hadi bakiim ", 68, 55, Graphics.TOP | Graphics.HCENTER);
                g.drawString("devam..!",  68, 65, Graphics.TOP | Graphics.HCENTER);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

            } else if (endState == 2) {
                g.drawString("Afferim len", 68, 50, Graphics.TOP | Graphics.HCENTER);
                g.drawString("becerdin bu isi", 68, 60, Graphics.TOP | Graphics.HCENTER);

            } else if (endState == 1) {
                if (variant == 0) {
                    g.drawString("Huleeannn ", 68, 45, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("Rezil ettin beni ", 68, 55, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("lan Cihangir'e", 68, 65, Graphics.TOP | Graphics.HCENTER);
                } else {
                    g.drawString("Tebriklerr ", 68, 45, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("yilin en mal ", 68, 55, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("oyuncusu secildin", 68, 65, Graphics.TOP | Graphics.HCENTER);

                }
            }
        }
    }

    private void drawHud(Graphics g) {
     
        g.drawImage(coinImage, 0, screenHeight - 15, Graphics.TOP | Graphics.LEFT);
        g.setFont(smallFont);
        g.setColor(0);
        g.drawString(coins + "", 87, (screenHeight - 11), Graphics.TOP | Graphics.LEFT);
        g.drawString(slotsLeft + "", 17, (screenHeight - 11), Graphics.TOP | Graphics.LEFT);
        g.setColor(0xff);
        g.setFont(largeFont);
        g.drawString(score + "", 38, (screenHeight - 11), Graphics.TOP | Graphics.LEFT);     //print score
    
        // While a slot is held, currentValue keeps the value taken at the moment of selection,
        // even as the slot itself is cleared.
        if (!gameOver && !selecting) {
            currentValue = slots[selectedSlot];   // Finds number under slot index
        }
        // When held, the digit shows on 1 frame in 3 of actionTimer; otherwise it is always shown.
        if ((selecting && actionTimer % 3 == 0) || !selecting) {       // rakamlar yanip soner
            if (!gameOver) {
                g.setClip(0, screenHeight - 16, 16, 16);
                // numberImage is a strip of 16 px wide digits; for the value 3 the strip is drawn
                // 48 px to the left, so the clip shows the fourth cell.
                g.drawImage(numberImage, 0 - (16 * Integer.parseInt(currentValue)), screenHeight - 17, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, screenWidth, screenHeight);
            }
        }
     
        if (!gameOver && selecting && currentValue.equals("5")) {   // countdown gauge for slot value 5
      

            // The gauge starts at 5 and loses one step every 10 ticks, none while the menu is open,
            // as tickCount stands still then. At 0 the held number is thrown away through
            // releaseSlot and advanceSlot, as a throw is, and turning is blocked.
            if (countdown == -1) {
                countdown = 5;
            } else if (countdown == 0) {
                timedOut = true;
                inputEnabled = false;
                runner.turnable = false;

                releaseSlot();
                advanceSlot();
            } else if (tickCount % 10 == 0 && !menuOpen) {
                countdown = countdown - 1;
            }

            g.setColor(0xFFFFFF);
            g.fillRoundRect(3, screenHeight - 50, 10, 32, 4, 4);
            g.setColor(0);
            g.fillRoundRect(5, screenHeight - 48, 6, 28, 3, 3);
            g.setColor(0xff00);
            // The bar is 4 px per remaining step with its bottom fixed at y 107, so a full gauge
            // of 5 spans y 87 to 107.
            g.fillRect(6, 107 - (countdown * 4), 4, (countdown * 4));
        }
    }

    private void drawTimer(Graphics g) {//Drawing Timer
     
        // The time of this call is stored as lastTickTime whether or not the countdown is updated.
        lastTickTime = System.currentTimeMillis();

        if (!menuOpen && phase < 0) {
            // For example, with a limit of 90000 ms, 30500 ms since roundStart and no offset, this
            // gives 59, shown as "0:59". The value is held while the menu or the bonus screen is
            // up.
            timeLeft = (timeLimit - (lastTickTime - roundStart) - timeOffset) / 1000;
        }
        String minutes, seconds; //geriye kalan dakika ve saniye
        minutes = (timeLeft / 60) + "";
        seconds = (timeLeft % 60) + "";
        if (seconds.length() == 1) {
            seconds = "0" + seconds;
        }
        g.setColor(0);

        g.setFont(smallFont);
        g.drawString(minutes + ":" + seconds + "", screenWidth - 26, screenHeight - 11, Graphics.TOP | Graphics.LEFT);
    }

    public void decrementMoves() {
        // Never goes below 0; reaching 0 ends the game on the next tick through endState 1.
        moves--;
        if (moves < 0) {
            moves = 0;
        }
    }

    private void launchSelected() {
        if (!gameOver) {
            runner.attacking = true;
            // The runner's animation step is the slot value, so the digit picks which throw is
            // shown.
            runner.animStep = Integer.parseInt(slots[selectedSlot]);
            activeSprite = new Projectile(this, resources, runner);
            addEntity(activeSprite, enemyList);
            // The slot is emptied only after the Projectile is made, and the caller then moves
            // selection on with advanceSlot.
            releaseSlot();

        }
    }

    private void spawnFromList(GameObject sprite, LinkedList target, Vector configs) {
     
        // An empty queue spawns nothing, so a level has at most as many targets as queued rows.
        if (configs.size() != 0) {
            String[] config;
            int lane = 65;
            config = (String[]) configs.elementAt(randomInt(configs.size()));
            if (config[0].equals("BodyGuard") || config[0].equals("Tacettin")) {
                // The first two named rows use lane 45 instead of 65.
                lane = 45;
            }
            addEntity(new Target(this, resources, runner, config, randomInt(2), lane), target);
            // Each row leaves the queue once spawned, so no row appears twice in one level.
            configs.removeElement(config);
        }
    }

    private void updateEntities(GameObject sprite, LinkedList target) {
        GameObject current;
        try {

            current = target.first();

            while (current != null) {
                current.update();
                GameObject removed = current;
                current = target.next(current);
                // The next node is taken before removal, so unlinking the current one does not
                // break the walk. Any object whose status is not GameObject.activeStatus is dropped. An
                // exception skips the rest of the list for this frame.
                if (removed.getStatus() != GameObject.activeStatus) {
                    removed.unlink();
                }
            }
        } catch (Exception e) {
            // The error is only printed; the next frame walks the list again from its head.
            System.out.println("bomb exception" + e.toString());
        }

    }

    void loadLevel(int lvl) {
        level = lvl;
        runner.loadImages();
        // A reload after an end state restarts from level 0 with a full 9 moves.
        if (endState != 0) {
            level = 0;
            moves = 9;
        }
        timeLimit = levelLimits[level][1];
        // Fresh lists drop every object of the previous round instead of unlinking them one by
        // one.
        playerList = new LinkedList();
        enemyList = new LinkedList();
        if (queue.size() > 0) {
            queue.removeAllElements();
        }
        if (scorePopup.active) {
            scorePopup.active = false;
        }

        menuOpen = false;
        roundState = 0;
        endState = 0;
        starting = true;
        lastTickTime = 0;
        timeOffset = 0;
        roundStart = 0;
        // A nonzero value, so tick's time-up test cannot fire on an old 0 before drawTimer
        // recomputes the time.
        timeLeft = 1000;
        coins = 0;
        gameOver = false;
        selecting = false;
        runner.offsetX = 0;
        // Levels 0 and 1 use 5 slots and later levels 6, which also limits slot values to 0 to 4
        // or 0 to 5.
        if (level < 2) {
            slotCount = 5;
        } else {
            slotCount = 6;
        }
        slotsLeft = slotCount;

        for (int i = 0; i < slotCount; i++) {
            slots[i] = new Integer(randomInt(slotCount)).toString();    // Fill slots
        }
        if (level == 0) {
            itemCount = 4;
        } else if (level == 1) {
            itemCount = 5;
        } else {
            itemCount = 6;
        }
        for (int i = 0; i < itemCount; i++) {
            // The queue holds the levelData rows themselves, so a spawned Target receives the
            // shared row array.
            queue.addElement(levelData[i]);
        }
    }

    public void keyPressed(int code) {
     
        try {
            // In the passed state, the left soft key goes straight to the next level and carries
            // the score.
            if (roundState == 1 && code == -6) {
                midlet.startGame(level + 1, score, 0);
            } else if (code == -7) {
                // The right soft key opens the menu except during play before the round starts, or
                // on the bonus screen past phase 0. It also re-enables input so the menu can be
                // driven.
                if (!((roundState == 0 && starting && endState == 0) || phase > 0)) {
                    menuOpen = true;
                    inputEnabled = true;

                }

            } else {
                // While input is off (during start, after time-up or moves out, or while stunned),
                // only the two soft-key branches above still act.
                if (inputEnabled) {
                    gameAction = getGameAction(code);
                    if (phase < 0) {
                        if (code == -6) { // left soft key
                            // The left soft key stuns the runner only after at least one slot has
                            // been used, and only during play with nothing held.
                            if (slotsLeft < slotCount && !selecting && roundState == 0 && endState == 0) {
                                runner.stunned = true;
                                inputEnabled = false;

                            }
                        } else if ((gameAction == RIGHT || gameAction == LEFT)) {
                            runner.turnable = true;
                        } else if (gameAction == FIRE) { // Middle

                            if (menuOpen) {
                                handleSelection();
                            } else if (runner.done || gameOver || slots[selectedSlot].equals("-1")) {    // No selecting at countDown
                                if (!slots[selectedSlot].equals("-1")) {

                                    launchSelected();
                                    advanceSlot();
                                    actionTimer = 0;
                                }
                            } else {
                                selecting = true;    // Begin countDown
                                runner.done = true;
                            }
                        } else if (gameAction == DOWN) {
                            if (menuOpen) {
                                menuIndex = menuIndex + 1;
                                // Menu rows wrap: DOWN from row 3 goes to 0, and UP from row 0
                                // goes to 3.
                                if (menuIndex == 4) {
                                    menuIndex = 0;
                                }

                            } else {
                                moveDirection = 1;
                            }
                        } else if (gameAction == UP) {
                            if (menuOpen) {
                                if (menuIndex == 0) {
                                    menuIndex = 3;
                                } else {
                                    menuIndex = menuIndex - 1;

                                }

                            } else {
                                moveDirection = 2;
                            }

                        } else if (gameAction == GAME_C) {
                            midlet.showCheatScreen();
                        }
                    } else if (gameAction == RIGHT || gameAction == LEFT) {
                        // On the bonus screen each switch between phases 3 and 4 scores 50. The
                        // first switch out of phase 2 scores nothing, so alternating RIGHT and
                        // LEFT earns 50 per press after the first.
                        if (gameAction == RIGHT && phase == 4) {
                            phase = 3;
                            bonus = bonus + 50;
                        } else if (gameAction == LEFT && phase == 3) {
                            phase = 4;
                            bonus = bonus + 50;
                        } else if (phase == 2 && gameAction == RIGHT) {
                            phase = 3;
                        } else if (phase == 2 && gameAction == LEFT) {
                            phase = 4;
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }    //BUTONLAR
    }

    public void keyReleased(int code) {
        // Releasing any key stops turning, sign movement and the repeated game action, so these
        // last only while a key is held.
        runner.turnable = false;
        moveDirection = 0;
        resetKeyState();
    }

    public void paint(Graphics g) {
        directGraphics = DirectUtils.getDirectGraphics(g);
        drawHeader(g);
        // playerList is drawn in two layer passes before the floor, so its objects sit behind the
        // floor and runner. enemyList is drawn after the floor.
        if (endState == 0 && roundState == 0) {
            drawList(g, playerList, activeEntity, 1);
            drawList(g, playerList, activeEntity, 2);
        }
        // The floor tiles sit 70 px apart after the edge piece, and the middle one is mirrored.
        g.drawImage(edgeImage, runner.offsetX, screenHeight - 12, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(tileImage, runner.offsetX + 51, screenHeight - 12, Graphics.BOTTOM | Graphics.LEFT);
        directGraphics.drawImage(tileImage, runner.offsetX + 121, screenHeight - 12, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
        g.drawImage(tileImage, runner.offsetX + 191, screenHeight - 12, Graphics.BOTTOM | Graphics.LEFT);

        if (!starting && endState == 0 && roundState == 0) {
            drawList(g, enemyList, activeSprite, 0);
            scorePopup.paint(g);
        }

        runner.paint(g);

        if (roundState == 0 && endState == 0) {

            if (menuOpen) {
                drawMenu(g, 3);
            }
        } else {
            drawMessage(g);
        }
        if (menuOpen || (roundState == 0 && endState == 0)) {
            drawHud(g);
        }
        if ((!starting && endState == 0 && roundState == 0 && phase < 0)) {

            // In the last 10 seconds the timer blinks, shown on 3 of every 6 ticks.
            if (timeLeft > 10) {
                drawTimer(g);
            } else if (tickCount % 6 < 3) {
                drawTimer(g);
            }

        }

        // While no slot holds a number, hitImage blinks on 3 of every 5 ticks.
        if (gameOver && tickCount % 5 < 3 && roundState == 0 && endState == 0) {
            g.drawImage(hitImage, 25 + runner.offsetX, 60, Graphics.TOP | Graphics.LEFT);
        }
        g.drawImage(overlayImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawString(moves + "", 15, 1, Graphics.TOP | Graphics.LEFT);
        // Drawn last so the bonus screen covers the whole frame.
        if (phase >= 0) {
            drawPhaseOverlay(g);
        }

    }

    public static int randomInt(int x) { // non-negative random integer below x

        // Shifting left and then right without sign drops the top bit, giving a value in 0 to
        // 2^31-1, so the remainder lies in 0 to x-1. x must be positive, as a 0 divisor throws
        // ArithmeticException.
        return (random.nextInt() << 1 >>> 1) % x;
    }

    public String[] getMenuItems(int type) { //Returns the labels of the menu of the given type

        if (type == 0) {
            menuItems[0] = "Baslat";
            menuItems[1] = "Yardim";
            menuItems[2] = "En Iyiler";
            menuItems[3] = "Ayarlar";
            menuItems[3] = "Cikis";
        } else if (type == 1) {
            menuItems[0] = "Tekrar Dene";
            menuItems[1] = "Devam et";
            menuItems[2] = "En Iyiler";
            menuItems[3] = "Yardim";
            menuItems[3] = "Cikis";
        } else if (type == 2) {
            menuItems[0] = "Tekrar Dene";
            menuItems[1] = "Yardim";
            menuItems[2] = "Skor Gonder";
            menuItems[3] = "Ayarlar";
            menuItems[3] = "Cikis";
        } else if (type == 3) {
            menuItems[0] = "Devam";
            menuItems[1] = "Yardim";
            menuItems[2] = "En Iyiler";
            menuItems[3] = "Ayarlar";
            menuItems[3] = "Cikis";
        } else if (type == 4) {
            menuItems[0] = "Yeni Oyun";
            menuItems[1] = "Skor Gonder";
            menuItems[2] = "En Iyiler";
            menuItems[3] = "Ayarlar";
            menuItems[3] = "Cikis";
        }
        return menuItems;
    }

    private void releaseSlot() {
        // Emptying the slot also ends the hold: the gauge goes back to not started, and
        // runner.done is cleared so the next FIRE selects again.
        slots[selectedSlot] = "-1";
        slotsLeft = slotsLeft - 1;
        countdown = -1;
        selecting = false;
        runner.done = false;
    }

    public void run() {

        Thread thisThread = Thread.currentThread();

        this.lastScore = this.score;

        try {
            // The loop runs only while the thread field still points to this thread, so
            // stopThread, or a later startThread, ends it after the current frame.
            while (thisThread == thread) {

                long time = System.currentTimeMillis();
                // With the menu open no tick runs, so counters, spawns and sign movement freeze
                // while frames keep being drawn.
                if (!menuOpen) {
                    tick();
                }
                repaint(0, 0, screenWidth, screenHeight);
                // serviceRepaints makes paint finish before the frame time is measured.
                serviceRepaints();

                long diff = System.currentTimeMillis() - time;
                // Keeps a frame at least 90 ms long: a frame that took 30 ms waits a further 60
                // ms. wait gives up this object's lock while it sleeps, so synchronized methods
                // can run meanwhile.
                if (diff < 90) {   //FPS
                    synchronized (this) {
                        this.wait(90 - diff);
                    }
                }
            }
        } catch (InterruptedException x) {
            return;
        }

    }

    public void resetKeyState() {
        gameAction = 0;
    }

    private void advanceSlot() {
        // With numbers left, an index past the last slot wraps to 0; with none left, either branch
        // sets gameOver.
        if (selectedSlot >= slotCount) {
            if (slotsLeft != 0) {
                selectedSlot = 0;
            } else {
                gameOver = true;
            }
        } else if (slotsLeft == 0) {
            gameOver = true;
        }
    }

    private void handleSelection() {
        // Row 0 depends on the state. After an end state it starts a new game from level 0 with no
        // score. During play it resumes: the time used so far is saved before roundStart is reset.
        // After a passed or failed round it costs one move and restarts the same level with
        // lastScore, the score at the start of this thread.
        if (menuIndex == 0) {
            if (endState != 0) {
                // stopThread comes before switching games so this canvas's loop ends.
                stopThread();
                midlet.startGame(0, 0L, 0);
            } else if (roundState == 0) {
                recordTimeOffset();
                menuOpen = false;
                markRoundStart();
            } else {
                decrementMoves();
                stopThread();
                midlet.startGame(level, lastScore, 1);
            }
        } else if (menuIndex == 1) {
            if (roundState == 1) {
                stopThread();
                midlet.startGame(level + 1, score, 0);
            } else if (endState != 0) {
                midlet.showNicknameOrMenu(score, 0);
            } else {
                midlet.showStatus(0, 0);
            }
        } else if (menuIndex == 2) {
            if (roundState != 2) {
                midlet.showMenu("command=top10&game=SERO", 0);
            } else {
                midlet.showNicknameOrMenu(score, 0);
            }
        } else if (menuIndex == 3) {
            midlet.exitApp();
        }
    }

    public void restoreState(long score, int subState) {
        this.score = score;
        this.subState = subState;
        resetFlag = 0;
    }

    public void recordTimeOffset() {
        // Converts the frozen timeLeft back to milliseconds used. For example, a 90000 ms limit
        // with 59 s left gives 31000. After markRoundStart, drawTimer then shows 59 minus the
        // seconds since resume, so paused time is not counted.
        this.timeOffset = timeLimit - (this.timeLeft * 1000);
    }

    public void markRoundStart() {
        this.roundStart = System.currentTimeMillis();
    }

    public void clearLists() {
        this.enemyList = null;
        this.playerList = null;
    }

    synchronized void startThread() {
        // A new thread replaces the field, so any earlier loop sees it is no longer current and
        // stops.
        thread = new Thread(this);
        thread.start();
    }

    synchronized void stopThread() {
        thread = null;
    }

    private synchronized void tick() {
        if (phase < 0) {
            // Both counters wrap at 1000 to stay small; tests such as % 10 and % 30 are read
            // against the wrapped value.
            if (tickCount == 1000) {
                tickCount = 0;
            }
            if (actionTimer == 1000) {
                actionTimer = 0;
            }
            if (starting) {
                inputEnabled = false;
            }
            tickCount = tickCount + 1;

            if (roundState == 0 && endState == 0) {
                actionTimer = actionTimer + 1;
            }

            // Move kaydiricisi

            if (moveDirection == 1 && runner.getSignY() < 90) {
                runner.signY = runner.signY + 4;
            } else if (moveDirection == 2 && runner.getSignY() > 50) {
                runner.signY = runner.signY - 4;
            }

            if (actionTimer % 10 == 0 && !selecting && !gameOver && !starting && roundState == 0 && endState == 0) {
                // Number selection change--advance selected slot
                selectedSlot = selectedSlot + 1;
                // Skips empty slots. The entry at index slotCount is "-1", and the else branch
                // wraps to 0. For example, with 6 slots [3,-1,2,-1,4,1] and selectedSlot 5, the
                // walk goes to 6, finds "-1", wraps to 0 and stops on "3".
                while (slots[selectedSlot].equals("-1")) {
                    if (selectedSlot < slotCount) {
                        selectedSlot = selectedSlot + 1;
                    } else {
                        selectedSlot = 0;
                    }
                }
                advanceSlot();
            }

            runner.handleKey(gameAction);

            if (tickCount % 30 == 0 && !starting) {
                // Every 30 ticks after the start, one queued row becomes a Target in playerList.
                spawnFromList(activeEntity, playerList, queue);
            }
           
            // From level 2 on, every 200 ticks there is an even chance to start scorePopup if it is
            // idle.
            if (!scorePopup.active && tickCount % 200 == 0 && level > 1) {
                if (randomInt(2) == 0) {
                    scorePopup.active = true;
                    scorePopup.start(randomInt(20), randomInt(2));
                }
            }
            if (!starting) {
                scorePopup.update();
            }
            // playerList is updated before enemyList, and each pass drops objects that are no
            // longer active.
            updateEntities(activeEntity, playerList);
            updateEntities(activeSprite, enemyList);

            if (timeLeft == 0 && roundState == 0) {

                inputEnabled = false;
                // Passing needs at least the coin count in levelLimits; for example, level 0
                // passes with 10 or more coins. Level 4 is the last row, so passing it sets
                // endState 2 instead of moving to another level.
                if (coins >= levelLimits[level][0]) {
                    if (level == 4) {
                        endState = 2;
                    } else {
                        roundState = 1;
                    }
                } else {
                    roundState = 2;
                    // A failure line is drawn at random from 0 to 3 only while variant is still 0,
                    // so once a nonzero line is chosen it stays for later failures.
                    if (variant == 0) {
                        variant = randomInt(4);
                    }
                }

                runner.turnable = false;
                runner.stunned = false;
            }

            // Running out of moves ends the game, picks one of two end lines and centres the
            // runner.
            if (moves == 0 && roundState == 0 && endState == 0) {
                inputEnabled = false;

                endState = 1;
                variant = randomInt(2);
                runner.x = screenWidth / 2;
                runner.turnable = false;
                scorePopup.active = false;

            }
        } else {
            // On the bonus screen only stepCounter advances; the play counters, spawns and updates
            // all pause.
            stepCounter = stepCounter + 1;
            if (stepCounter == 1000000) {
                stepCounter = 0;
            }
            // secondsLeft is set back to 1 so the next bonus does not end at once. The bonus is
            // added to score and the round clock restarts from now.
            if (secondsLeft <= 0) {
                phase = -1;
                secondsLeft = 1;
                stepCounter = 0;
                addScore(bonus);
                markRoundStart();
                bonus = 0;
                photo = null;
            }
        }

    }

}
