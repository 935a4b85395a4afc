/*
 * Draws a fixed 128x128 four-item menu, or, when the MIDlet's menuActive flag is set, a
 * speech-bubble waiting screen with a loading image. UP and DOWN move a cursor through the items,
 * and FIRE on the selected index calls back into the MIDlet. runAction is the second step of the
 * waiting screens: the MIDlet shows this canvas with a mode and later calls runAction from its
 * timer. runAction then dispatches on that mode: 100 logs in, 200 uploads a score, 300 starts the
 * game and 400 fetches top scores. The canvas shares the MIDlet's menuActive flag and ImageBank.
 */
package sytevo;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuCanvas extends FullCanvas {
  private int action = 0; // last game action read from the keypad

  private int menuIndex = 0; // 0 -> 3 menu items
  String[] menuItems = new String[4];
  private SytevoMIDlet midlet;
  private Image cursorImage;
  private Image iconImage;
  private Image loadingImage;

  private int screenWidth = 0;
  private int screenHeight = 0;
  /**
   * Chooses what runAction dispatches to and which waiting text paint shows; mode 0, used for the
   * plain menu, matches no runAction branch.
   */
  int mode = 0;
  /**
   * Passed through unchanged to the MIDlet calls; handleBack treats 0 as a return to the game
   * canvas and any other value as a return to the menu.
   */
  int backTarget = 0;
  String name = "";
  String nickname = "";
  long score = 0;
  ImageBank imageBank;
  static final int MAIN_MENU_INDEX = 0;

  public MenuCanvas(SytevoMIDlet midlet, String name, String nickname, long score, int mode, int backTarget) {

    try {
      this.midlet = midlet;
      imageBank = midlet.imageBank;
      this.mode = mode;
      this.backTarget = backTarget;
      this.name = name;
      this.nickname = nickname;
      this.score = score;

      // Fixed sizes rather than the canvas's own, so paint's background fill and keyPressed's
      // repaint both cover only this 128x128 area.
      screenWidth = 128;
      screenHeight = 128;

      // The cursor comes from a resource file, while the loading strip and icon come from the
      // shared ImageBank by index.
      cursorImage = Image.createImage("/images/pati.png");
      loadingImage = imageBank.getImage(1);
      iconImage = imageBank.getImage(7);

    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void runAction() {
    // The two if-chains are separate, but each mode matches at most one branch in total; for
    // example, 100 sends the login and then matches nothing in the second chain.
    if (mode == 100) {
      midlet.sendLogin(name, score, mode, backTarget);
    } else if (mode == 200) {
      midlet.sendScore(name, score);
    }

    if (mode == 400) {
      midlet.showTopScores(name, (int) score, backTarget);
    } else if (mode == 300) {
      midlet.startGame(0, 0, 0);
    }
  }


  public void keyPressed(int keyCode) {
    try {
      action = getGameAction(keyCode);
      // DOWN from 3 wraps to 0 and UP from 0 wraps to 3, which keeps menuIndex in 0..3 so the
      // cursor always sits beside one of the four drawn rows.
      if (action == DOWN) {
        menuIndex++;
        if (menuIndex == 4) {
          menuIndex = 0;
        }
      } else if (action == UP) {
        if (menuIndex == 0) {
          menuIndex = 3;
        } else {
          menuIndex--;
        }
      } else if (action == FIRE) {
        if (menuIndex == 0) {
          cursorImage = null;

          // The loading screen is a new MenuCanvas with mode 300, whose timer-driven runAction
          // later calls startGame.
          midlet.showLoadingScreen();
        } else if (menuIndex == 1) {
          midlet.showStatus(0, 1);
        } else if (menuIndex == 2) {
          // The query string becomes the name of a mode-400 canvas, and runAction hands it to
          // showTopScores as the request to send.
          midlet.showMenu("command=top10&game=SERO", 1);
        } else if (menuIndex == 3) {
          midlet.exitApp();
        }
      }
    }
    catch (Exception e) {
      System.out.println(e.toString());
    }
    // Repaint happens after every key, including keys with no action and keys whose handling
    // threw.
    repaint(0, 0, screenWidth, screenHeight);
  }

  protected void paint(Graphics g) {
    g.setColor(0x13cc);
    g.fillRect(0, 0, screenWidth, screenHeight);
    // The MIDlet sets menuActive before showing any waiting canvas, so one class draws either the
    // menu or the bubble.
    if (!midlet.menuActive) {
      g.setColor(0);
      g.drawRoundRect(24, 34, 81, 81, 15, 15);
      g.setColor(0xffee05);
      g.fillRoundRect(25, 35, 80, 80, 15, 15);
      g.drawImage(iconImage, 80, 3, Graphics.TOP | Graphics.LEFT);
      g.setColor(0x000000);
      menuItems = getMenuItems(MAIN_MENU_INDEX);

      // Cursor y for index 2 is 31 + 28 + 14 = 73; text rows start at 128/2 - 17 = 47 and step by
      // 14, so row 2 sits at 75, just below the cursor top.
      g.drawImage(cursorImage, screenWidth / 2 - 29, 31 + menuIndex * 14 + 14, Graphics.TOP | Graphics.LEFT);

      g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
      for (int i = 0; i < 4; i++)
        g.drawString(menuItems[i], screenWidth / 2 - 15, (screenHeight / 2 - 17) + 14 * i, Graphics.TOP | Graphics.LEFT);

      g.setColor(0xffffff);
      g.drawString("EXAMPLE GAMES 2004", screenWidth / 2, screenHeight - 10,
                   Graphics.TOP | Graphics.HCENTER);
    } else {
      DirectGraphics dg = DirectUtils.getDirectGraphics(g);
      g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
      g.setColor(0);
      g.drawRoundRect(17, 39, 101, 41, 15, 15);
      g.drawLine(89, 81, 89, 91);
      g.drawLine(101, 81, 91, 91);
      g.setColor(0xeeedde);
      g.fillRoundRect(18, 40, 100, 40, 15, 15);
      dg.fillTriangle(90, 80, 100, 80, 90, 90, 0xffeeedde);
      // The clip shows only the first 43x37 cell of the loading strip, and it is reset afterwards
      // so the text below is not cut off.
      g.setClip(screenWidth / 2 - 25, 90, 43, 37);
      g.drawImage(loadingImage, screenWidth / 2 - 25, 90, Graphics.TOP | Graphics.LEFT);
      g.setClip(0, 0, screenWidth, screenHeight);

      // Only the game-start mode gets its own text; every other waiting mode shares the second
      // string.
      if (mode == 300) {
        g.setColor(0);
        g.drawString("YUKLUYOZ...!", screenWidth / 2, 50, Graphics.TOP | Graphics.HCENTER);
      } else {
        g.setColor(0);
        g.drawString("BEKLE..!", screenWidth / 2, 50, Graphics.TOP | Graphics.HCENTER);
      }
    }
  }

  /**
   * Fills the shared menuItems array in place and returns that same array, so the field and the
   * caller see one object; an unmatched mode returns the previous contents unchanged.
   */
  public String[] getMenuItems(int mode) {
    if (mode == MAIN_MENU_INDEX) {
      menuItems[0] = "Baslat";
      menuItems[1] = "Yardim";
      menuItems[2] = "En Iyiler";
      menuItems[3] = "Ayarlar";
      menuItems[3] = "Cikis";
    } else if (mode == 1) {
      menuItems[0] = "Tekrar Dene";
      menuItems[1] = "Devam et";
      menuItems[2] = "En Iyiler";
      menuItems[3] = "Yardim";
      menuItems[3] = "Cikis";
    } else if (mode == 2) {
      menuItems[0] = "Tekrar Dene";
      menuItems[1] = "Yardim";
      menuItems[2] = "Skor Gonder";
      menuItems[3] = "Ayarlar";
      menuItems[3] = "Cikis";
    } else if (mode == 3) {
      menuItems[0] = "Devam";
      menuItems[1] = "Yardim";
      menuItems[2] = "En Iyiler";
      menuItems[3] = "Ayarlar";
      menuItems[3] = "Cikis";
    } else if (mode == 4) {
      menuItems[0] = "Yeni Oyun";
      menuItems[1] = "Skor Gonder";
      menuItems[2] = "En Iyiler";
      menuItems[3] = "Ayarlar";
      menuItems[3] = "Cikis";
    }
    return menuItems;
  }

}
