/*
 * Builds one of three information forms, chosen by screenType: 100 shows a message selected by
 * statusCode, 200 lists the scores vector, and 300 adds a cheat-code field with an OK command.
 * Every variant gets a back command, and the form listens to its own commands. Back calls
 * midlet.handleBack(backTarget). A cheat entry equal to "MobilOyuncu" calls midlet.resumeGame()
 * and then handleBack. Any exception during construction is printed, and the form stays as far as
 * it got.
 */
package sytevo;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class InfoScreen extends Form implements CommandListener
{

    Command backCommand;

    /**
     * Only 100, 200 and 300 add content; any other value gives an empty form with just the back
     * command.
     */
    int screenType;

    /**
     * Holds the last trimmed cheat entry; it is set only in commandAction.
     */
    String cheatInput=""; // hileli bölüm icin ...

    private TextField cheatField;

    public static Font plainFont = Font.getFont(Font.FACE_SYSTEM,
                                                Font.STYLE_PLAIN,
                                                Font.SIZE_SMALL);
    public static Font boldFont = Font.getFont(Font.FACE_SYSTEM,
                                               Font.STYLE_BOLD,
                                               Font.SIZE_SMALL);

    SytevoMIDlet midlet;

    String userName;

    Command cheatCommand;

    int statusCode;

    /**
     * Passed unchanged to midlet.handleBack, both on back and after a correct cheat code.
     */
    int backTarget;

    /**
     * Entries are Strings of the form "name:score". It is read only when screenType is 200.
     */
    Vector scores;

    public InfoScreen(SytevoMIDlet midlet, Vector scores,String userName, int statusCode, int backTarget, int screenType)
    {
        super("Bilgi Ekrani");
        try
        {
            this.midlet = midlet;
            this.userName = userName;
            this.statusCode = statusCode;
            this.backTarget = backTarget;
            this.scores = scores;
            this.screenType = screenType;
            // eger status kodu donmusse ...
            if ( screenType == 100 )
            {
                showStatus();
            }
            else if ( screenType == 200 )
            {
                showScores();
            }
            backCommand = new Command("GERI",Command.BACK,2);
            // Checked apart from the 100/200 branch, so the cheat field and its OK command appear
            // only for 300.
            if ( screenType == 300 )
            {
                // Accepts at most 11 characters of any kind; no initial text.
                cheatField = new TextField("CheatCode:",null,11,TextField.ANY);
                this.append(cheatField);
                cheatCommand = new Command("TAMAM",Command.OK,1);
                this.addCommand(cheatCommand);
            }
            this.addCommand(backCommand);
            this.setCommandListener(this);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void commandAction( Command c , Displayable s )
    {
        if (c == backCommand)
        {
            System.out.println(backTarget);
            midlet.handleBack(backTarget);
        }
        else if (c == cheatCommand)
        {
            // Trimmed, so surrounding spaces are ignored; equals makes the match case-sensitive.
            cheatInput = cheatField.getString().trim();
            if ( !cheatInput.equals("MobilOyuncu"))
            {
                // Each wrong attempt appends another line; earlier messages stay on the form.
                append("Cheat kodunu yanlis girdiniz.");
            }
            else  // dogru cheat kodunu girmis, oyunu devam ettir...
            {
                // resumeGame runs before handleBack, so the game is resumed by the time the midlet
                // switches screens.
                midlet.resumeGame();
                midlet.handleBack(backTarget);
            }
        }
    }

    protected void showScores()
    {
        this.append("TOP Skorlar\n-----------------\n");
        // Splits each entry at its first colon, so "Ali:120" at index 0 shows as "1. Ali 120". An
        // entry without a colon throws inside substring; the constructor's catch prints it, and
        // the list ends at that point.
        for ( int i = 0 ; i < scores.size() ; i++ )
        {
            String scoreStr = (String)scores.elementAt(i);
            String name = scoreStr.substring(0,scoreStr.indexOf(":"));
            String score = scoreStr.substring(scoreStr.indexOf(":")+1);
            this.append(""+(i+1)+". "+name+" "+score+" \n");
        }
        this.append("-----------------");
    }

    public void showStatus()
    {
        for (int i = 0; i < this.size(); i++)
        {
            this.delete(i);
        }
        // Mapping: 1 means saved, with userName prefixed and no space; 0 means name taken; -1
        // means saved, without a name; -2 means incomplete details; -3 means phone digit count;
        // any value of -8 or below means network error. Everything else, such as 2 or -5, falls to
        // the about/help text.
        if (statusCode == 1)
        {
            this.append(userName + "oyun durumunuz kaydedildi.");
        }
        else if (statusCode == 0)
        {
            this.append(userName +
                        " kullanici adi mevcuttur.Baska bir ad seciniz.");
        }
        else if (statusCode == -1)
        {
            this.append(" oyun durumunuz kaydedildi.");
        }
        else if (statusCode == -2)
        {
            this.append("Bilgilerizi tam giriniz.");
        }
        else if (statusCode == -3)
        {
            this.append("Telefon numaranizi 10 haneli olarak giriniz. " +
                        "Ornegin 5001112233");
        }
        else if (statusCode <= -8)
        {
            this.append("Network hatasi. Daha sonra tekrar deneyiniz.");
        }
        else
        {
            this.append("Copyright 2003 ACME GAMES. Tum haklari saklidir.\n\n" +
                        "Macera,aksiyon,siddet,öfke yani SYTEVO!!\n\n" +
                        "Sytevo ile iyi gecinebilmek icin senden talep ettigi " +
                        "sayida adam vurmalisin. Dikkat et yanlislikla Sytevo " +
                        "in  dostlarini vurursan halin yaman !! \n" +
                        "* 5 tusu ilk seferde copteki mermiyi secer.\n" +
                        "* Copteki mermiyi secip tekrar 5 e basarsan mermiyi sokaga atmis olursun.\n" +
                        "* Cop bosalinca sol üstteki menu tusuyla doldurmalisin.\n" +
                        "* Kondomlar ve disikediler Serafettini cok mutlu eder.\n" +
                        "* Bombalara dikkat elinde patlayabilir.\n");
        }
    }
}
