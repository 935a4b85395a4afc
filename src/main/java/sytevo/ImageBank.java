/*
 * Loads the game's sprites from /images once, when the bank is built, and hands them out by
 * numeric code through getImage. Projectile and Target fetch their shared images this way, so each
 * picture is decoded once and reused instead of being reloaded for every object.
 */
package sytevo;

import javax.microedition.lcdui.Image;

public class ImageBank {

    Image bulletImage;
    Image seroStandImage;
    Image seroTurnImage;

    Image reloadImage;
    Image seroBulletImage;
    Image fillImage;
    Image wallLowerImage;
    Image wallSideImage;
    Image splatImage;
    Image trokImage;
    Image crossImage;
    Image scoreboardImage;
    Image livesImage;
    Image skylineImage;
    Image slotImage;
    Image wineImage;
    Image busImage;
    Image birdsImage;
    Image bromImage;
//***************************************************************************************************/
    public ImageBank() {
        // Loading is eager, so a new ImageBank already holds all its images, or some nulls if a
        // load failed.
        loadImages();
    }
//***************************************************************************************************/
    public void loadImages()
     {
         // All loads share one try block. The first file that fails stops the sequence, which
         // leaves that image and every later field null. The exception is only printed, not
         // rethrown.
         try
         {
             bulletImage = Image.createImage("/images/bullet.png");
             crossImage = Image.createImage("/images/cross1.png");
             fillImage = Image.createImage("/images/doldur.png");
             wallLowerImage = Image.createImage("/images/duvaralt.png");
             wallSideImage = Image.createImage("/images/duvaryan.png");
             splatImage = Image.createImage("/images/pati.png");
             seroStandImage = Image.createImage("/images/serodurus.png");
             seroTurnImage = Image.createImage("/images/seroturn.png");
             seroBulletImage = Image.createImage("/images/serobullet.png");
             trokImage = Image.createImage("/images/trok.png");
             reloadImage = Image.createImage("/images/reload.png");
             scoreboardImage = Image.createImage("/images/scorboard.png");
             livesImage = Image.createImage("/images/haklar.png");
             skylineImage = Image.createImage("/images/skyline.png");
             wineImage = Image.createImage("/images/sarap.png");
             busImage = Image.createImage("/images/malbus.png");
             birdsImage = Image.createImage("/images/kuslar.png");
             bromImage = Image.createImage("/images/brom.png");

         } catch (Exception e) {
             System.out.println("!!!*** Image LOADING PROBLEM!!!!!"+ e.toString());
         }

     }
//***************************************************************************************************/
    public Image getImage(int imageType) {
        Image temp = null;

        switch (imageType) {
            case 0:temp = bulletImage; break;
            case 1:temp = seroStandImage; break;
            case 2:temp = seroTurnImage; break;
            case 7:temp = reloadImage; break;
            case 8:temp=fillImage; break;
            case 9:temp=wallLowerImage; break;
            case 10:temp=wallSideImage; break;
            case 12:temp=splatImage; break;
            case 15: temp = trokImage; break;
            case 16: temp = crossImage; break;
            case 19: temp = scoreboardImage; break;
            case 20: temp = livesImage; break;
            case 21: temp = skylineImage; break;
            case 24: temp = wineImage;break;
            case 25: temp = busImage;break;
            case 26: temp = birdsImage;break;
            case 53: temp = seroBulletImage;break;
            case 65: temp = bromImage;break;
            case 69: temp = slotImage;break;

        }
        return temp;
    }
}
