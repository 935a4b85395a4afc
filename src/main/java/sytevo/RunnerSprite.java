/*
 * Animates the player figure on the game canvas, picking a branch on each paint from flags shared
 * with MainGameCanvas. The branches are a stunned retreat, the round-intro walk with a random
 * message, or regular play: a kick, a timed-out penalty, or standing or walking toward the target
 * sign. The figure is drawn at x + offsetX; offsetX scrolls once the sign, at targetX, nears a
 * screen edge. handleKey moves the sign or advances stage for the kick and timeout sequences while
 * turning off game input, and paint turns game.inputEnabled back on when a sequence ends.
 * loadImages runs from the constructor and builds the two run frames that the walking branches
 * draw.
 */
package sytevo;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RunnerSprite {
  /**
   * 1 means right and -1 means left; it picks flipped or plain frames in walkToward and the shift
   * direction in moveSprite.
   */
  private int direction = 1;
  private int stage;
  private MainGameCanvas game = null;
  private int homeX = 30;
  public int targetX = 0;
  public int x = 0;
  private int frameCounter = 0;
  int offsetX;
  private int result = 0;
  public int y = 83;
  public int signY = 70;

  Image emptyImage = null;
  public boolean done = false;
  public boolean waiting = false;
  public boolean turnable;
  public boolean attacking;
  public boolean stunned = false;
  /**
   * Two 45x30 cells cut from the run strip in loadImages and used alternately while walking.
   */
  private Image[] frames = new Image[2];
  int animStep = 0;
  DirectGraphics directGraphics = null;
  Image signImage;
  Image runImage;
  Image slideImage;
  Image hitImage;
  Image kickImage;
  Image frameA;
  Image frameB;
  Image spriteImage;
  Image stunImage;
  ImageBank imageBank;

  public RunnerSprite(MainGameCanvas gameScreen, ImageBank imageBank) {
    super();
    direction = 1;
    offsetX = 0;

    this.imageBank = imageBank;
    game = gameScreen;
    targetX = 0;
    x = 0;
    frameCounter = 0;

    // single images
    signImage = imageBank.getImage(16);
    spriteImage = imageBank.getImage(2);
    hitImage = imageBank.getImage(65);
    stunImage = imageBank.getImage(7);
    kickImage = imageBank.getImage(53);
    loadImages();

  }

  private void drawSign(Graphics g) {
    g.drawImage(signImage, targetX, signY, Graphics.HCENTER | Graphics.VCENTER);
  }

  private void drawGameplay(Graphics g) {
    // A pending end-of-game or round message takes the place of all sprite animation for this
    // paint.
    if (game.endState != 0 || game.roundState != 0) {
      game.drawMessage(g);
    } else if (attacking) {
      // Only handleKey advances stage, so the kick pose holds until two key presses bring stage to
      // 2; then the attack ends and input is re-enabled.
      if (stage < 3) {
        g.drawImage(kickImage, x + offsetX + 7, y, Graphics.TOP | Graphics.LEFT);
        drawSlide(2, g);
        if (stage == 2) {
          stage = 0;
          attacking = false;
          game.inputEnabled = true;
        }
      }
    } else if (game.timedOut) {
      // Penalty sequence: stages 0-1 draw the hit image in place, 2-3 shift it up and left, and
      // 4-5 shift it right. From stage 6 the figure stands under a bubble, and when key presses
      // bring stage to 15, one move is deducted and input returns.
      if (stage <= 5) {
        if (stage < 4) {
          drawSlide(0, g);
        }
        if (stage < 2) {
          g.drawImage(hitImage, x + offsetX, y, Graphics.TOP | Graphics.HCENTER);
        } else if (stage < 4) {
          g.drawImage(hitImage, x + offsetX - 5, y - 5, Graphics.TOP | Graphics.HCENTER);
        } else {
          g.drawImage(hitImage, x + offsetX + 5, y, Graphics.TOP | Graphics.HCENTER);
        }
      } else if (stage <= 35) {
        drawSlide(0, g);
        drawBubble(g);
        g.setColor(0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString("Salak Herif", 65, 48, Graphics.TOP | Graphics.HCENTER);
        g.drawString("!&%@&!!", 65, 58, Graphics.TOP | Graphics.HCENTER);
        if (stage == 15) {
          game.timedOut = false;
          stage = 0;
          game.moves--;
          game.inputEnabled = true;
        }
      }
    } else if (game.endState == 0 && game.roundState == 0) {
      // Distance to the sign picks the pose. Under 20 px the figure stands; with the figure at 50
      // and the sign at 90 (40 px) it shows the single sprite facing the sign, flipped when the
      // sign is to the left; at 60 px or more it walks.
      if (Math.abs((x + offsetX) - targetX) < 20) {
        drawSlide(1, g);
      } else if (Math.abs((x + offsetX) - targetX) < 60) {
        if (targetX > x + offsetX) {
          g.drawImage(spriteImage, x + offsetX, y, Graphics.TOP | Graphics.HCENTER);
        } else {
          directGraphics.drawImage(spriteImage, x + offsetX, y, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
        }
      } else {
        walkToward(g, targetX);
      }
    }
  }

  // draws one 43-pixel cell of the standing strip
  private void drawSlide(int cell, Graphics g) {
    // The clip is one 43x37 cell; drawing the strip 43*cell px further left puts that cell in the
    // window, so cell 2 draws at x + offsetX - 106. The clip is reset to the full screen
    // afterwards.
    g.setClip(x + offsetX - 20, y - 7, 43, 37);
    g.drawImage(slideImage, x + offsetX - 20 - 43 * cell, y - 7,
                Graphics.TOP | Graphics.LEFT);

    g.setClip(0, 0, game.screenWidth, game.screenHeight);
  }

  /**
   * The sign moves by velocity until it nears an edge: below velocity + 5 going left, or 118 going
   * right. After that offsetX scrolls instead, stopping once it passes -80 going right or rises to
   * -5 or more going left.
   */
  private void moveSprite(int velocity) {
    if (direction == -1) {

      if (targetX >= velocity + 5) {
        targetX -= velocity;
      } else if (offsetX < -5) {
        offsetX += velocity;
      }
    } else if (targetX < 118) {
      targetX += velocity;
    } else if (offsetX >= -80) {
      offsetX -= velocity;
    }
  }

  public void paint(Graphics g) {
    // A Graphics object is only valid during its own paint call, so the DirectGraphics wrapper
    // used for flipped drawing is rebuilt here every time.
    directGraphics = DirectUtils.getDirectGraphics(g);
    drawSign(g);
    if (stunned) {
      drawKnockout(g);
    } else if (!game.starting || game.moves <= 0) {
      drawGameplay(g);
    } else {
      drawResultText(g);
    }
  }

  void drawBubble(Graphics g) {

    DirectGraphics dg1 = DirectUtils.getDirectGraphics(g);
    g.setColor(0);
    // The bubble and its tail move 25 px higher when game.phase is zero or more.
    if (game.phase >= 0) {
      g.drawRoundRect(17, 39 - 25, 101, 41, 15, 15);
      g.drawLine(89, 81 - 25, 89, 91 - 25);
      g.drawLine(101, 81 - 25, 91, 91 - 25);
      g.setColor(0xeeedde);
      g.fillRoundRect(18, 40 - 25, 100, 40, 15, 15);
      dg1.fillTriangle(90, 80 - 25, 100, 80 - 25, 90, 90 - 25, 0xffeeedde);
    } else {
      g.drawRoundRect(17, 39, 101, 41, 15, 15);
      g.drawLine(89, 81, 89, 91);
      g.drawLine(101, 81, 91, 91);
      g.setColor(0xeeedde);
      g.fillRoundRect(18, 40, 100, 40, 15, 15);
      dg1.fillTriangle(90, 80, 100, 80, 90, 90, 0xffeeedde);
    }
  }

  public int getTargetX() {
    return targetX;
  }

  public int getSignY() {
    return signY;
  }

  void loadImages() {

    try {
      runImage = Image.createImage("/images/serorun.png");
      slideImage = Image.createImage("/images/serodurus.png");
    }
    catch (Exception e) {
      System.out.println("!!!*** Image LOADING PROBLEM!!!!!" + e.toString());
    }

    // Resets a round: the sign goes to homeX + 34 = 64 and the figure to x 0, so the intro walk
    // covers 64 px at 8 px per paint.
    targetX = homeX + 34;
    direction = 1;
    x = 0;
    signY = 70;
    done = false;
    attacking = false;
    game.timedOut = false;
    frameCounter = 0;
    stage = 0;
    int w, h;
    h = 30;
    w = 45;
    // create the two frames
    for (int i = 0; i < 2; i++) {
      // Each frame starts as a fully transparent 45x30 image, and the strip is drawn into it
      // shifted left by 45*i, so frame i holds the strip's i-th cell.
      frames[i] = DirectUtils.createImage(w, h, 0);
      frames[i].getGraphics().drawImage(runImage, i * -w, 0, Graphics.LEFT | Graphics.TOP);
    }
    frameA = frames[0];
    frameB = frames[1];
    // the full strip is no longer needed
    runImage = null;
  }


  private void drawKnockout(Graphics g) {

    // While more than 40 px from homeX, the figure retreats facing left. With offsetX negative, x
    // and offsetX each move 5 toward each other, which undoes the scroll while keeping the drawn
    // position; otherwise x drops 10. Near home, counts 1-3 show the stun image and refill the
    // game's slots, counts 4-5 stand, and count 6 clears stunned and re-enables input.
    if (Math.abs(x - homeX) > 40) {
      if (offsetX < 0) {
        offsetX += 5;
        x -= 5;
      } else {
        x -= 10;
      }
      if (game.tickCount % 4 < 2) {
        directGraphics.drawImage(frameA, x + offsetX - 20, y, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
      } else {
        directGraphics.drawImage(frameB, x + offsetX - 20, y, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
      }

    } else {
      frameCounter++;
      if (frameCounter < 4) {
        g.drawImage(stunImage, x + offsetX - 50, y - 15, Graphics.TOP | Graphics.LEFT);
        game.fillSlots();
      } else if (frameCounter < 6) {
        drawSlide(1, g);
      } else {
        stunned = false;
        frameCounter = 0;
        game.inputEnabled = true;
        drawSlide(1, g);
      }
    }
  }

  private void walkToward(Graphics g, int dest) {
    // The figure moves only in its current direction; when the destination lies behind it, nothing
    // is drawn for this paint.
    if (direction == 1 && x + offsetX < dest) {
      x += 8;


      // tickCount % 4 switches frames every two ticks: ticks 0-1 show frame A and ticks 2-3 show
      // frame B.
      if (game.tickCount % 4 < 2) {
        g.drawImage(frameA, x + offsetX - 20, y, Graphics.TOP | Graphics.LEFT);
      } else {
        g.drawImage(frameB, x + offsetX - 20, y, Graphics.TOP | Graphics.LEFT);
      }
    } else if (direction == -1 && x + offsetX > dest) {
      x -= 8;
      if (game.tickCount % 4 < 2) {
        directGraphics.drawImage(frameA, x + offsetX - 20, y, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
      } else {
        directGraphics.drawImage(frameB, x + offsetX - 20, y, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
      }
    }
  }

  private void drawResultText(Graphics g) {

    // The intro walk continues until the figure reaches targetX, unless subState is 1, in which
    // case the message starts at once. Count 1 snaps x to 64 and draws result from randomInt(4).
    // Results 0-2 pick their own text and any other value takes the last one, each text quoting
    // the level's first limit.
    if (x + offsetX < targetX && game.subState != 1) {
      walkToward(g, targetX);
    } else {
      frameCounter++;
      if (frameCounter < 40) {
        if (frameCounter == 1) {
          x = 64;
          result = game.randomInt(4);
        }
        drawSlide(0, g);
        drawBubble(g);
        int levelLimit = game.levelLimits[game.level][0];
        g.setColor(0);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                               Font.SIZE_SMALL));
        if (result == 0) {
          g.drawString("%&@!$....", 65, 45, Graphics.TOP | Graphics.HCENTER);
          g.drawString(levelLimit + "", 65, 55, Graphics.TOP | Graphics.HCENTER);
          g.drawString("kisi gebertcez", 65, 65, Graphics.TOP | Graphics.HCENTER);

        } else if (result == 1) {
          g.drawString("Hade bakiiim",
                       65, 45, Graphics.TOP | Graphics.HCENTER);
          g.drawString("listede " + levelLimit,
                       65, 55, Graphics.TOP | Graphics.HCENTER);
          g.drawString("kisi var..!",
                       65, 65, Graphics.TOP | Graphics.HCENTER);
        } else if (result == 2) {
          g.drawString(levelLimit + " kisi",
                       65, 45, Graphics.TOP | Graphics.HCENTER);
          g.drawString("gebercek. Cabuk",
                       65, 55, Graphics.TOP | Graphics.HCENTER);
          g.drawString("ol isim var !!",
                       65, 65, Graphics.TOP | Graphics.HCENTER);
        } else {
          g.drawString(levelLimit + " kisi lazim",
                       65, 45, Graphics.TOP | Graphics.HCENTER);
          g.drawString("Adam gibi oyna ",
                       65, 55, Graphics.TOP | Graphics.HCENTER);
          g.drawString("yoksa %&!@!",
                       65, 65, Graphics.TOP | Graphics.HCENTER);

        }
      } else {
        // On count 40 the intro ends: starting is cleared, input is re-enabled and roundStart is
        // stamped so round timing begins now.
        drawSlide(0, g);
        game.starting = false;
        frameCounter = 0;
        game.inputEnabled = true;
        game.roundStart = System.currentTimeMillis();
      }
    }
  }

  public void handleKey(int keyDown) {
    int movePixels = 8;
    // During the intro a key only forces the direction to the right. When turnable, LEFT and RIGHT
    // steer and the sign moves 8 px. During a kick or penalty, each key advances stage and blocks
    // input until paint finishes the sequence.
    if (game.starting) {
      direction = 1;
    } else if (turnable) {
      if (keyDown == Canvas.RIGHT) {
        direction = 1;
      } else if (keyDown == Canvas.LEFT) {
        direction = -1;
      }
      moveSprite(movePixels);
    } else if (attacking || game.timedOut) {
      game.inputEnabled = false;
      stage++;
    }
  }
}
