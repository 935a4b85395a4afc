/*
 * Asks for a nickname of at most six characters and replaces each space with "%20". It hands the
 * result, with the stored score, to the MIDlet's score menu, or shows status -4 when nothing is
 * left. The MIDlet reuses one instance and calls initForm again to refresh score and backTarget.
 * The field and commands are built only when the form is still empty, so repeat calls don't
 * duplicate them.
 */
package sytevo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class RegisterForm extends Form implements CommandListener {
  private TextField nicknameField;
  private Command registerCommand;
  private Command exitCommand;
  SytevoMIDlet midlet;
  long score;
  int backTarget;

  public RegisterForm(SytevoMIDlet midlet, long newScore, int backTarget) {
    super("Kayit Sayfasi");
    try {
      this.midlet = midlet;
      initForm(newScore, backTarget);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void commandAction(Command c, Displayable d) {
    if (c == registerCommand) {
      // The input is trimmed first, so all-space input encodes to "" and takes the status -4
      // branch; "a b" becomes "a%20b".
      String newNickname = nicknameField.getString().trim();
      String encodedStr = "";
      if (newNickname != null) {
        for (int i = 0; i < newNickname.length(); i++) {
          if (newNickname.charAt(i) == ' ') {
            encodedStr = encodedStr + "%20";
          } else {
            encodedStr = encodedStr + newNickname.charAt(i);
          }
        }
      }
      System.out.println("nickname");

      if (encodedStr.equals("")) {
        midlet.showStatus(-4, backTarget);
      } else {
        midlet.showScoreMenu(encodedStr, score, backTarget);
      }
    } else if (c == exitCommand) {
      // The back command goes through handleBack, where a backTarget of 0 resumes the game canvas.
      midlet.handleBack(backTarget);
    }
  }

  public void initForm(long newScore, int backTarget) {
    score = newScore;
    this.backTarget = backTarget;
    if (size() == 0) {
      nicknameField = new TextField("Kullanici Adi:", null, 6, TextField.ANY);
      append(nicknameField);
      exitCommand = new Command("CIKIS", Command.BACK, 2);
      addCommand(exitCommand);

      registerCommand = new Command("KAYIT", Command.SCREEN, 1);
      addCommand(registerCommand);
      setCommandListener(this);
    }
  }
}
