/*
 * Runs one coin pickup tied to a runner sprite. start() resets the fields and picks the coin kind.
 * update() moves a spark 4 px per tick and releases the coin once the spark passes delay*12. While
 * falling, the coin drops 5 px per tick and is tested against the runner's position. paint() draws
 * the coin until it is caught, then shows floating text for five frames, then credits the game
 * once. Neither start nor update sets active to true, so the caller must set it before anything is
 * drawn or moved.
 */
package sytevo;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScorePopup
{
    RunnerSprite runner;
    MainGameCanvas game;      // needed for adding score to game

    private boolean isBig;
    ImageBank imageBank;
    /**
     * While false, paint and update return at once; update clears it when the spark leaves past x
     * 300.
     */
    boolean active;

    /**
     * Starts at -40 and grows 4 per update; it drives both the spark and the coin's release time.
     */
    private int x;      // spark position
    Image sparkImage;   // parlama animasyonu
    Image bigCoinImage=null; // büyük yuvarlak coin
    private int frame;

    /**
     * drawX follows x (plus 30 for big coins, 18 for small) until the fall starts, then stays
     * fixed; dropY grows 5 per update while falling.
     */
    private int drawX, dropY;

    private static final Font popupFont =
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    // Status bits...
    private boolean falling; // yere düstü mü...
    /**
     * 0 means falling, 1 means caught with the floating text showing, and 2 means credited, after
     * which only the spark is drawn.
     */
    private int state;      // 1 değerindeyken toplanmış...
    private int delay;      // her bir popup için özel delay.
    Image coinImage=null;   // dönen bec.


    public ScorePopup(MainGameCanvas g, RunnerSprite s)
    {
        x = -40;
        game = g;
        runner = s;
        imageBank = g.resources;

        sparkImage = imageBank.getImage(26);

        bigCoinImage = imageBank.getImage(25);

        coinImage = imageBank.getImage(24);

    }

    private void checkCatch()
    {
        // Caught when the horizontal gap is under 20 and runner.y - (40 + dropY) lies strictly
        // between -3 and 5. For example, with runner.y 100 this needs dropY from 56 to 62, so with
        // 5 px steps it triggers at dropY 60.
        if ( Math.abs(drawX - runner.x) < 20 && runner.y - (40 + dropY) < 5 && runner.y - (40 + dropY) > -3)
        {
            state = 1; // kapma yapıldı..
        }
    }


    public void paint(Graphics g)
    {
        if (!active) return;

        if ( state == 0 ) // düsme durumu
        {
            if ( isBig )
            {
                g.drawImage(bigCoinImage, drawX + runner.offsetX, 45 + dropY, Graphics.TOP | Graphics.HCENTER);
            }
            else
            {
                g.drawImage(coinImage,drawX + runner.offsetX + 5 , 40 + dropY, Graphics.TOP | Graphics.HCENTER);
            }
        }
        else if ( state == 1 ) // kapma yapıldı..
        {
            g.setColor(0x000000);
            g.setFont(popupFont);
            // update increments frame only in state 1, so the text shows for frames 0 to 4. The
            // first paint at frame 5 or later credits the game, and state 2 stops a repeat credit.
            if ( frame < 5 )
            {
                if ( isBig )
                {
                    // The big coin's "500" rises 5 px per frame above the runner, while the small
                    // coin's "+10" sits at fixed x 115 and moves down.
                    g.drawString("500",runner.x + runner.offsetX, runner.y - 10 - (frame * 5) , Graphics.BOTTOM | Graphics.HCENTER);
                }
                else
                {
                    g.drawString("+10",115, 100 + (frame * 5) , Graphics.BOTTOM | Graphics.HCENTER);
                }
            }
            else
            {
                if ( isBig )
                {
                    game.addScore(500);
                }
                else
                {
                    game.addTime();
                }
                state = 2;
            }
        }
        // parlama için ...
        // clip to a 35x20 area
        g.setClip(x + runner.offsetX, 30, 35, 20);
        // Switches every two ticks between drawing sparkImage at x and at x - 35, so the 35x20
        // clip shows a different 35 px slice of the image.
        if (game.tickCount % 4 < 2)
        {
            g.drawImage(sparkImage, x + runner.offsetX, 30, Graphics.TOP | Graphics.LEFT);
        }
        else
        {
            g.drawImage(sparkImage, x + runner.offsetX - 35, 30, Graphics.TOP | Graphics.LEFT);
        }
        // Restores the full-screen clip so later drawing isn't confined to the spark area.
        g.setClip(0, 0, game.screenWidth, game.screenHeight);
    }

    /**
     * delay : her bir coin popup için özel delay mekanizması ...
     * <br> tip  : bizim baglı oldugumuz tip  oyuncu coini  ile Ada üstündeki
     * coin ayrımı.
     * @param popDelay int
     * @param tip int
     */
    public void start(int popDelay, int tip)
    {
        delay = popDelay;

        // Type 0 is the big coin, which adds 500 points; any other value is the small coin, which
        // calls addTime.
        if (tip == 0)
            isBig = true;
        else
            isBig = false;

        x = -40;
        drawX = 0;
        dropY = 0;
        frame = 0;
        state = 0;
        falling = false;
    }

    public void update()
    {
        if (!active) return;

        x += 4;         // spark animasyonu
        // With delay 3 the fall begins when x exceeds 36, which is the 20th update from -40 (x =
        // 40).
        if ( x > delay * 12 )
        {
            falling = true;
        }

        if ( falling )
        {
            dropY += 5;
            checkCatch();
        }
        else if ( isBig )
        {
            drawX = x + 30;
        }
        else
        {
            drawX = x + 18;
        }

        if ( state == 1 )
        {
            frame++;
        }

        // Deactivates no matter what the state is, so an uncaught coin or unfinished text vanishes
        // once the spark leaves the screen.
        if ( x > 300 )
        {
            x = -40;
            active = false;
        }
    }

}
