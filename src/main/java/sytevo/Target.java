/*
 * Models an enemy that walks along one of two lanes and reacts when hit. On each frame, update
 * calls checkHit, which compares the runner's sight with the target's position and keeps
 * game.extras listing the targets under the sight. Projectile empties that list when it lands and
 * sets those targets to state 1. draw then plays the hit sequence and sets state 3 at frame 15,
 * after which update marks the target finished and returns its config to game.queue.
 */
package sytevo;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Target extends GameObject
{
    //***************************************************************************************************
    private int direction=0, startX=-10, frame, frameWidth,frameHeight, kind,posY=70,posX=0;
    /**
     * lane is both the target's y coordinate and its draw layer: lane 45 draws in layer 1 and lane
     * 65 in layer 2.
     */
    int lane=0;
    /**
     * config[0] names the sprite sheet, config[1] is the damage multiplier, and config[2] and
     * config[3] are the frame width and height.
     */
    String config[], itemName = "";
    Image typeImage = null, standImage = null, turnImage = null, bulletImage = null, trokImage = null;
    private Image frames[];
    private int travel = 0;
    int state=0;
    private RunnerSprite runner = null;
    boolean hit;
    int penalty;
    MainGameCanvas game = null;
    ImageBank images = null;

    protected int finished;

    public Target(MainGameCanvas gl, ImageBank ib, RunnerSprite r, String config_[], int lane_direction, int lane_)
    {
        frames = new Image[3];
        game = gl;
        config = config_;
        runner = r;
        posX = r.getTargetX();

        // Direction 0 walks right starting from x -10; any other value walks left starting from x
        // 300. travel is added to that start position.
        if (lane_direction == 0)
            direction = 1;
        else
            direction = -1;
        images = ib;

        lane = lane_;
        finished = 0;

        if (direction == -1)
            startX = 300;
        if(lane == 45)
            kind = 1;
        else if(lane == 65)
            kind = 2;

        loadSprites();

    }
    //***************************************************************************************************
    private void checkHit()
    {
        posY = runner.getSignY();
        posX = runner.getTargetX();

        // The sight is over the target when it is within 15 pixels horizontally and inside the
        // band from lane+5 to lane+height-5, for example 50 to 80 for lane 45 with height 40. The
        // hit flag stops the target being added to game.extras twice while the sight stays in
        // range.
        if (Math.abs(posX-startX-travel-runner.offsetX) < 15 && posY <= (lane + Integer.parseInt(config[3]) -5) && posY >= (lane+5) && !hit)
        {
            game.extras.addElement(this);
            hit = true;
        }
        else if(Math.abs(posX-startX-travel-runner.offsetX) > 15 || posY > (lane + Integer.parseInt(config[3]) -5) || posY < (lane+5))
        {
            // Leaving the band in any direction clears the flag and removes the target from the
            // hit list.
            hit = false;
            game.extras.removeElement(this);
        }
    }
    //***************************************************************************************************
    public void draw(Graphics g,int layer)
    {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        if ((lane == 45 && layer == 1) || (lane == 65 && layer == 2))
        {
                if(state==0)
                {
                    if(direction == 1)
                    {
                        // Walk cycle over tickCount mod 8, two ticks per frame: 0-1 show frame 0,
                        // 2-3 frame 1, 4-5 frame 2, and 6-7 frame 1 again.
                        if(game.tickCount%8 < 2)
                            g.drawImage(standImage, startX + travel+runner.offsetX, lane, Graphics.TOP | Graphics.HCENTER);
                        else if(game.tickCount%8 < 4)
                            g.drawImage(turnImage, startX + travel+runner.offsetX, lane, Graphics.TOP | Graphics.HCENTER);
                        else if(game.tickCount%8 < 6)
                            g.drawImage(bulletImage, startX + travel+runner.offsetX, lane, Graphics.TOP | Graphics.HCENTER);
                        else if(game.tickCount%8 < 8)
                            g.drawImage(turnImage, startX + travel+runner.offsetX, lane, Graphics.TOP | Graphics.HCENTER);
                    }
                    else
                    {
                        // Targets walking left reuse the same frames, mirrored through Nokia's
                        // DirectGraphics.
                        if(game.tickCount%8 < 2)
                            dg.drawImage(standImage, startX + travel+runner.offsetX, lane, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
                        else if(game.tickCount%8 < 4)
                            dg.drawImage(turnImage, startX + travel+runner.offsetX, lane, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
                        else if(game.tickCount%8 < 6)
                            dg.drawImage(bulletImage, startX + travel+runner.offsetX, lane, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
                        else if(game.tickCount%8 < 8)
                            dg.drawImage(turnImage, startX + travel+runner.offsetX, lane, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
                    }
                }
                else if(state==1)
                {
                    // frame advances in update. For frames 0 to 2 the target stays visible, with
                    // the overlay unless the item was a bomb, and its penalty text rises 6 pixels
                    // per frame, for example 12 pixels above the lane at frame 2.
                    if(frame<3)
                    {
                        g.drawImage(standImage, startX + travel+runner.offsetX, lane, Graphics.TOP | Graphics.HCENTER);
                        if(!itemName.equals("Bomba"))
                            g.drawImage(trokImage, startX + travel+runner.offsetX, lane, Graphics.TOP | Graphics.LEFT);

                        g.setColor(0xff0000);
                        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        if(penalty > -100) g.drawString(penalty+"",startX + travel+runner.offsetX, lane-(frame*3*2), Graphics.BOTTOM | Graphics.HCENTER);
                    }
                    else if(frame<15)
                    {
                        // From frame 3 on the sprite is no longer drawn. Frame 3 shows the text's
                        // last position and a shifted overlay, and later frames draw nothing.
                        if(frame == 3)
                        {
                            if(penalty > -100) g.drawString(penalty+"",startX + travel+runner.offsetX, lane-(frame*3*2), Graphics.BOTTOM | Graphics.HCENTER);
                            if(!itemName.equals("Bomba"))
                                g.drawImage(trokImage, startX + travel+runner.offsetX-10, lane, Graphics.TOP | Graphics.LEFT);
                        }
                        if(frame==7)
                        {
                            // A penalty below -50 costs the player a move when frame is 7.
                            if(penalty<-50) game.decrementMoves();
                        }
                    }
                    else
                    {
                        // State 3 is set here in draw, so update finishes a hit target only after
                        // draw has seen frame 15.
                        frame=0;
                        state =3;
                    }

                    }

            }

        }
    //***************************************************************************************************
    int getStatus()
    {
        return finished;
    }
    //***************************************************************************************************
    private void loadSprites() // slices the sprite sheet into three frames
    {
        try
        {
            if (config[0].equals("Tacettin"))
                typeImage = Image.createImage("/images/tacettin.png");
            else if (config[0].equals("Tonguc"))
                typeImage = Image.createImage("/images/tonguc.png");
            else if (config[0].equals("Mafya"))
                typeImage = Image.createImage("/images/mafya.png");
            else if (config[0].equals("Disikedi2"))
                typeImage = Image.createImage("/images/disikedi.png");
            else if (config[0].equals("BodyGuard"))
                typeImage = Image.createImage("/images/bodyguard.png");
            else if (config[0].equals("Dusmankedi"))
                typeImage = Image.createImage("/images/dusmankedi.png");
        } catch (Exception e) {
            System.out.println("!!!*** Image LOADING PROBLEM!!!!!" + e.toString());
        }

        frameWidth  = Integer.parseInt(config[2]);
        frameHeight = Integer.parseInt(config[3]);

        // Frame i is cut out by drawing the whole sheet, shifted left by i frame widths, into a
        // blank transparent image one frame in size. For example, with width 30 the sheet is
        // placed at -60 for frame 2.
        for(int i = 0; i < 3; i++)
        {
            frames[i] = DirectUtils.createImage(frameWidth, frameHeight, 0);
            frames[i].getGraphics().drawImage(typeImage, -frameWidth*i, 0, Graphics.TOP | Graphics.LEFT);
        }

        // The full sheet is dropped after slicing and a garbage collection is requested, so only
        // the three frames are kept.
        typeImage = null;
        System.gc();

        trokImage = images.getImage(15);

        standImage = frames[0];
        turnImage = frames[1];
        bulletImage = frames[2];

    }

    public void update() {
        checkHit();

        if(state==0)
        {
            // Walking speed grows with game.level: 3 pixels per frame below level 2, 4 at level 2,
            // and 5 from level 3 on. At 3 pixels a frame, the 300-pixel walk takes 100 frames.
            if(game.level<2)
                travel+=3*direction;
            else if(game.level<3)
                travel+=4*direction;
            else
                travel+=5*direction;
        }
        else if(state==1)
        {
            frame+=1;
        }

        // Walking 300 pixels in either direction, or reaching the end of the hit sequence,
        // finishes the target and hands its config back to game.queue.
        if(Math.abs(travel)>=300 || state==3)
        {
            finished=1;
            game.extras.removeElement(this);

            game.queue.addElement(config);

        }
    }

}
