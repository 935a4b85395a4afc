/*
 * Coordinates the application's screens and its exchange with the score server. Persistent data
 * sits in the "SERORECORD" store, whose five records are seeded on first run: record 1 holds the
 * nickname (" " meaning none), record 2 the value saved after login, and record 5 an id copied
 * from the lock-code store. Requests go through RequestQueue, and the reply arrives through
 * setResponse; each request method polls serverResponse until it leaves the "BOS" marker, then
 * puts the marker back. Waiting screens are MenuCanvas instances with a mode, and restartTimer
 * runs that canvas's runAction 4 seconds later, which calls back into sendLogin, sendScore,
 * showTopScores or startGame.
 */
package sytevo;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

public class SytevoMIDlet extends MIDlet {
  MenuCanvas menuScreen;
  MainGameCanvas gameScreen;
  RegisterForm registerForm;
  InfoScreen resultScreen;
  RequestQueue httpClient = null;
  ImageBank imageBank;
  static SytevoMIDlet instance;
  RecordStorage recordStore;
  String serverResponse;
  private Timer timer;
  boolean menuActive = false;

  public SytevoMIDlet() {

    recordStore = new RecordStorage("SERORECORD");
    serverResponse = "BOS";
    instance = this;
    imageBank = new ImageBank();
    httpClient = new RequestQueue("http://wap.scores.example/cep/servlet/ScoreMaster1", this);

    try {
      recordStore.open();
      // Seeds only an empty store, so records 1 to 5 exist whenever the other methods read them by
      // number.
      if (recordStore.isEmpty()) {
        recordStore.addRecord(" ");
        recordStore.addRecord("");
        recordStore.addRecord("0");
        recordStore.addRecord("0");
        recordStore.addRecord("0");
      }
      recordStore.close();
    }
    catch (RecordStoreException err1) {
      System.out.println(err1.toString());
    }
  }



  /**
   * An existing game canvas is reused: its thread is stopped before the level is reloaded, and the
   * new thread starts only after score and subState are restored and the canvas is shown.
   */
  public void startGame(int level, long newScore, int subState) {       //just to start oyun or reset it
    if (menuScreen != null) {
      menuScreen = null;
    }
    if (gameScreen != null) {
      gameScreen.stopThread();
      System.gc();
      gameScreen.loadLevel(level);
    }
    else {
      gameScreen = new MainGameCanvas(this, level);
    }
    gameScreen.restoreState(newScore, subState);
    Display.getDisplay(this).setCurrent(gameScreen);
    gameScreen.markRoundStart();
    gameScreen.startThread();
  }

  public void destroyApp(boolean unconditional) {
    if (timer != null) {
      timer.cancel();
    }
  }

  public String readLockCode() {
    // Stays "0" when the lock-code store can't be read, which is also the seed value startApp
    // checks for.
    String ID = new String("0");
    try {
      RecordStorage recStore = new RecordStorage("rms_lockCode");
      recStore.open();
      ID = recStore.getRecord(1);
      recStore.close();
    }
    catch (RecordStoreException err) {
      System.out.println("it can't get id values in db\nError: " + err.toString());
    }
    return ID;
  }

  public void showNicknameOrMenu(long newScore,
                                 int backTarget) { //checks record store for registered username
    try {
      recordStore.open();
      String recordItem1 = recordStore.getRecord(1);
      // " " is the seed placeholder for record 1, so it means no nickname is registered yet;
      // sendLogin overwrites it after an "OK;" reply.
      if (recordItem1.equals(" ")) { //nickname does not exists; showRegisterScreen()

        if (registerForm == null) {
          registerForm = new RegisterForm(this, newScore, backTarget);
        }
        else {
          registerForm.initForm(newScore, backTarget);
        }

        Display.getDisplay(this).setCurrent(registerForm);
      }
      else { //nickname exists show scoreMenu
        // menuActive makes the new canvas draw the waiting bubble, and mode 200 makes its
        // runAction call sendScore with the stored nickname.
        menuActive = true;
        menuScreen = new MenuCanvas(this, recordItem1, "", newScore, 200, backTarget);
        Display.getDisplay(this).setCurrent(menuScreen);
        restartTimer();
      }
      recordStore.close();
    }
    catch (RecordStoreException rse1) {
      System.out.println(rse1.toString());
    }

  }

  // STARTS SEND SCORE FUNCTON

  public void sendScore(String nickname, long newScore) {
    if (menuScreen != null) {
      menuScreen = null;
    }

    String gsmStr = "";
    String idStr = "";
    Vector scores = new Vector();

    try {
      recordStore.open();
      gsmStr = recordStore.getRecord(2);
      idStr = recordStore.getRecord(5);
      recordStore.close();
      sendRequest(
          "command=update&game=SERO&nickname=" + nickname + "&gsm=" +
          gsmStr + "&score=" + newScore + "&id=" + idStr + "&model="
          + "n");

      // waits until the request queue stores the server response
      while (serverResponse.equals("BOS")) {
        try {
          // This runs on the timer thread through runAction and rechecks every 5 seconds,
          // returning only after setResponse stores a value other than "BOS".
          Thread.sleep(5000);
        }
        catch (InterruptedException ie) {}
      }

      System.out.println("responseStr=" + serverResponse);
      // A reply starting with "OK;" shows InfoScreen status 1, and any other reply shows -9.
      if (serverResponse.startsWith("OK;")) {
        resultScreen = new InfoScreen(this, scores, nickname, 1, 0, 100);
        Display.getDisplay(this).setCurrent(resultScreen);
      }
      else {
        resultScreen = new InfoScreen(this, scores, nickname, -9, 0, 100);
        Display.getDisplay(this).setCurrent(resultScreen);
      }

      // Putting the marker back makes the next request wait for its own reply instead of reusing
      // this one.
      serverResponse = "BOS";
    }
    catch (RecordStoreException err) {
      System.out.println("" + err.toString());
    }
  }



  public void showMenu(String request,
                       int backTarget) {

    menuActive = true;
    if (menuScreen != null) {
      menuScreen = null;
      System.gc();
    }
    // The query string is carried as the canvas's name, and mode 400 makes runAction pass it to
    // showTopScores with status 0.
    menuScreen = new MenuCanvas(this, request, "", 0, 400, backTarget);
    Display.getDisplay(this).setCurrent(menuScreen);
    restartTimer();
  }



  public void showTopScores(String request, int status,
                            int backTarget) { //sends the request and shows the ';' separated entries of the response
    Vector scores = new Vector();
    sendRequest(request);
    while (serverResponse.equals("BOS")) {
      try {
        Thread.sleep(5000);
      }
      catch (InterruptedException ie) {}
    }

    // The reply "false" shows InfoScreen type 100. Any other non-empty reply is split on ';', so
    // "a;b;c" gives entries a, b and c for type 200. An empty reply shows no new screen.
    if (serverResponse.equals("false")) {
      resultScreen = new InfoScreen(this, scores, " ",
      status - 10,
      backTarget,
      100);
      Display.getDisplay(this).setCurrent(resultScreen);
      resultScreen = null;
    }
    else if (!serverResponse.equals("")) {
      while (serverResponse.indexOf(";") != -1) {
        String nextEntry = serverResponse.substring(0, serverResponse.indexOf(";"));
        serverResponse = serverResponse.substring(serverResponse.indexOf(";") + 1);
        scores.addElement(nextEntry);
      }
      scores.addElement(serverResponse);
      resultScreen = new InfoScreen(this, scores, " ",
      status - 10,
      backTarget,
      200);
      Display.getDisplay(this).setCurrent(resultScreen);
      resultScreen = null;
    }
    serverResponse = "BOS";
  }

  public void showStatus(int status, int backTarget) {
    Vector scores = new Vector();
    // The status is offset by 2, so the menu's showStatus(0, 1) yields 2 and RegisterForm's -4
    // yields -2.
    resultScreen = new InfoScreen(this, scores, "", status + 2, backTarget, 100);
    Display.getDisplay(this).setCurrent(resultScreen);
    resultScreen = null;
  }


  public void showLoadingScreen() {
    menuActive = true;
    menuScreen = new MenuCanvas(this, "", "", 0, 300, 0);
    Display.getDisplay(this).setCurrent(menuScreen);
    restartTimer();
  }

  public void pauseApp() {
  }

  public void exitApp() {
    this.instance.destroyApp(true);
    this.instance.notifyDestroyed();
    this.instance = null;
  }

  public void handleBack(int backTarget) {
    // A backTarget of 0 returns to the game canvas and refreshes its timing; any other value
    // clears menuActive so menuScreen draws as the plain menu.
    if (backTarget == 0) {
      Display.getDisplay(this).setCurrent(gameScreen);
      gameScreen.recordTimeOffset();
      gameScreen.markRoundStart();
    } else {
      menuActive = false;
      Display.getDisplay(this).setCurrent(menuScreen);
    }
  }

  public void sendRequest(String newRequest) {
    try {
      httpClient.enqueue(newRequest);
    }
    catch (IOException ie) {}

  }



  public void showScoreMenu(String nickname, long newScore, int backTarget) {
    menuActive = true;
    menuScreen = new MenuCanvas(this, nickname, "", newScore, 100, backTarget);
    Display.getDisplay(this).setCurrent(menuScreen);
    restartTimer();
  }
  // SENDLOGINREQUEST FUNCTION
  public void sendLogin(String nickname,
                        long newScore,
                        int mode, int backTarget) {
    if (menuScreen != null) {
      menuScreen = null;
    }

    String gsmStr = "";
    String idStr = "";
    Vector scores = new Vector();

    try {
      recordStore.open();
      gsmStr = recordStore.getRecord(2);
      idStr = recordStore.getRecord(5);
      recordStore.close();
      sendRequest("command=login&game=SERO&nickname=" + nickname + "&gsm=" +
                  gsmStr + "&score=" + newScore + "&id=" + idStr +
                  "&model=n");
      while (serverResponse.equals("BOS")) {
        try {
          Thread.sleep(5000);
        }
        catch (InterruptedException ie) {}
      }

      System.out.println("responseStr=" + serverResponse);
      // "ERROR" shows status 0 and "OK;" shows status 1 after saving; any other reply shows -9.
      if (serverResponse.equals("ERROR")) {
        resultScreen = new InfoScreen(this, scores, nickname, 0, backTarget, 100);
        Display.getDisplay(this).setCurrent(resultScreen);
        resultScreen = null;
      }
      else if (serverResponse.startsWith("OK;")) {
        recordStore.open();
        recordStore.setRecord(1, nickname);
        // Saves the text after the first ';' as record 2, which sendScore and sendLogin later send
        // as the gsm parameter.
        recordStore.setRecord(2, serverResponse.substring(serverResponse.indexOf(";") + 1));
        recordStore.close();
        resultScreen = new InfoScreen(this, scores, nickname, 1, backTarget, 100);
        Display.getDisplay(this).setCurrent(resultScreen);
        resultScreen = null;
      }
      else {
        resultScreen = new InfoScreen(this, scores, nickname, -9, backTarget, 100);
        Display.getDisplay(this).setCurrent(resultScreen);
        resultScreen = null;
      }

      serverResponse = "BOS";
    }
    catch (RecordStoreException err) {
      System.out.println("SendLoginRequest catched exception:" + err.toString());
    }
  }

  public void resumeGame() {
    gameScreen.isActive = true;
    gameScreen.recordTimeOffset();
  }

  public void setResponse(String response) {
    serverResponse = response;
  }

  public void showCheatScreen() {
    Vector scores = new Vector();
    resultScreen = new InfoScreen(this, scores, "", 0, 0, 300);
    Display.getDisplay(this).setCurrent(resultScreen);
  }
  // STARTS APP
  public void startApp() {
    try {
      recordStore.open();
      String input = recordStore.getRecord(5);
      // Record 5 still holding its "0" seed is replaced with the lock-code value, so the id is
      // copied only once.
      if (input.equals("0")) {
        String input1 = readLockCode();
        recordStore.setRecord(5, input1);
      }
      recordStore.close();
    }
    catch (RecordStoreException err) {
      System.out.println(err.toString());
    }

    // The start menu is shown with mode 0, so the timer started here fires runAction with no
    // effect.
    menuScreen = new MenuCanvas(this, "", "", 0, 0, 0);
    Display.getDisplay(this).setCurrent(menuScreen);
    restartTimer();
  }

  void restartTimer() {
    // Cancelling first keeps at most one pending task. The task reads menuScreen when it fires, so
    // whichever canvas was stored last decides the action.
    if (timer != null) {
      timer.cancel();
    }
    timer = new Timer();
    TimerTask tt = new TimerTask() {
      public void run() {
        timer.cancel();
        menuScreen.runAction();
      }
    };
    timer.schedule(tt, 4000);
  }
}
