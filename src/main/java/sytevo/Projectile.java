/*
 * Models one thrown item from the moment it leaves the runner until it lands. The constructor
 * takes the item kind from the runner's animStep and plans a straight path to the sight. Each
 * update moves the item, and when it reaches the sight's height it applies damage to the Targets
 * that checkHit placed in game.extras. A bomb then stays to draw its burst for a few frames, while
 * other kinds finish at once; getStatus returns 1 when the projectile is done.
 */
package sytevo;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Projectile extends GameObject
{

    private int speed = 0, posX, posY, rangeX, rangeY, offsetY = 0, damage=0, state = 0, bounceCount = 0;
    private ImageBank imageBank = null;
    Image bromImage=null;
    Image flyImage = null;
    private String typeName;
    RunnerSprite runner = null;
    MainGameCanvas game = null;
    int kind = 0;
    protected int done;

    //***************************************************************************************************/
    public Projectile(MainGameCanvas g, ImageBank ib_, RunnerSprite s)
    {

        imageBank = ib_;
        game =g;
        runner = s;
        done =0;

        bromImage = ib_.getImage(65);
        flyImage = ib_.getImage(0);

        kind = runner.animStep;

        // Kinds outside 0 to 5 keep damage 0 and a null typeName.
        switch(kind)
        {
            case 0: damage = 100; typeName = "Tas"; break;
            case 1: damage = 50;  typeName = "Cop"; break;
            case 2: damage = 100; typeName = "Odun";  break;
            case 3: damage = 100; typeName = "Bira"; break;
            case 4: damage = 50; typeName = "Condom";break;
            case 5: damage = 200; typeName = "Bomba"; break;
        }

        initTrajectory();

    }
    //***************************************************************************************************/
    private void applyDamage(Target t)
    {
        // Kind 4 against the two cat targets ignores config[1]: the penalty is 300, or 600 while
        // game.isActive is true. Every second such hit resets game.phase, records the time offset
        // and loads a new photo.
        if(kind == 4 && (t.config[0].equals("Disikedi2") || t.config[0].equals("Dusmankedi")))
        {
            if(!game.isActive)
                t.penalty = damage * 6;
            else
                t.penalty = damage * 12;
            
            game.resetFlag++;
            if(game.resetFlag >= 2) {
                  game.phase=0;
                  game.resetFlag=0;
                    game.recordTimeOffset();
                  try
                  {
                      game.photo = Image.createImage("/images/icraat.png");
                  } catch (Exception e) {
                      System.out.println("!!!*** Image LOADING PROBLEM!!!!!"+ e.toString());
                  }
            }
        }
        else
            t.penalty = damage * (Integer.parseInt(t.config[1]));

        if(t.penalty > -100) game.addScore(t.penalty);
        if(t.penalty > 0) game.coins++;
    }
    //***************************************************************************************************/
    private void hitTargets()
    {
        // Lane 65 targets are handled before lane 45 targets, and then game.extras is emptied.
        // Each hit target switches to state 1 and records typeName for its hit display.
        if(game.extras.size()>0)
        {
            Enumeration toTest = game.extras.elements();
            while (toTest.hasMoreElements())
            {
                Target t = (Target)toTest.nextElement();
                if(t.lane == 65)
                {
                    t.state = 1;
                    t.itemName = typeName;
                    applyDamage(t);
                }
            }
        }
        if(game.extras.size()>0)
        {
            Enumeration toTest = game.extras.elements();
            while (toTest.hasMoreElements())
            {
                Target t = (Target)toTest.nextElement();
                if(t.lane == 45)
                {
                    t.state = 1;
                    t.itemName = typeName;
                    applyDamage(t);
                }
            }
            game.extras.removeAllElements();
        }

    }
    //***************************************************************************************************/
    public void draw(Graphics g,int layer)
    {
        if(state==1)
        {
            // Bomb burst: bounceCount rises once per update after landing, so the image moves
            // every two frames, and the projectile is done once the count reaches 6.
            if(bounceCount < 2)
                g.drawImage(bromImage, posX+runner.offsetX-35, posY+offsetY, Graphics.TOP | Graphics.LEFT);
            else if(bounceCount < 4)
                g.drawImage(bromImage, posX+runner.offsetX-15, posY+offsetY-10, Graphics.TOP | Graphics.LEFT);
            else if(bounceCount < 6)
                g.drawImage(bromImage, posX+runner.offsetX, posY+offsetY, Graphics.TOP | Graphics.LEFT);
            else
                done = 1;
        }
        else
        {
            // flyImage is a strip of 16-pixel frames. Clipping to a 16x16 box and shifting the
            // strip left by kind*16 shows only frame number kind; for example, kind 3 draws the
            // strip 48 pixels to the left. The clip is then reset to the full canvas.
            g.setClip(posX+runner.offsetX, posY+offsetY, 16, 16);
            g.drawImage(flyImage, posX+runner.offsetX-(kind*16), posY+offsetY, Graphics.TOP | Graphics.LEFT);
            g.setClip(0,0,game.getWidth(),game.getHeight());
        }
    }
    //***************************************************************************************************/
    private void initTrajectory()
    {
        // Starts 20 pixels below the runner's y. A negative rangeY means the sight lies above the
        // launch point.
        posX = runner.x;
        posY = runner.y+20;
        // Example: rangeX -40 and rangeY -100 give a speed of 4. Ten 10-pixel climbs then move the
        // item 40 pixels left, so it arrives at the sight on both axes together. Climbs shorter
        // than 10 pixels use 5, to match update's smaller vertical step.
        rangeX = runner.getTargetX()-runner.x-runner.offsetX-4;
        rangeY = runner.getSignY()-runner.y-30;

        // horizontal step per frame, scaled by the vertical distance
        if (Math.abs(rangeY) < 10)
            speed = rangeX*5/rangeY;
        else
            speed = rangeX*10/rangeY;

    }
    //***************************************************************************************************/
    int getStatus()
    {
        return done;
    }
    //***************************************************************************************************
    public void update()
    {
        // Only a flying projectile moves; a landed bomb in state 1 keeps its position.
        if(state==0)
        {
            if (Math.abs(rangeY) < 10)
                offsetY -= 5;
            else
                offsetY -= 10;

            posX -= speed;
        }
        // The landing test uses a 15-pixel margin above the sight for long throws and 10 for short
        // ones. Because a landed bomb stays put, this test stays true and runs again on every
        // frame, advancing bounceCount each time.
        if(posY + offsetY <= runner.getSignY()-15 && Math.abs(rangeY)>=10 || posY + offsetY <= runner.getSignY()-10 && Math.abs(rangeY)<10) // reached the sight's height
        {
            if(kind == 5)
            {
                state = 1;
                bounceCount+=1;
            }
            hitTargets();
            // Kinds other than the bomb finish on the frame they land.
            if(state == 0)
                done = 1;
        }
    }

}
