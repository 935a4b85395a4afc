// Stand-in for the handset maker's UI extension (com.nokia.mid.ui), which no registry serves:
// only what this game calls, done through MIDP 2.0.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics(g);
    }

    /**
     * A mutable image filled with the colour; MIDP 2.0 mutable images have no alpha, so only the
     * RGB part is used.
     */
    public static Image createImage(int width, int height, int argbColor) {
        Image img = Image.createImage(width, height);
        Graphics g = img.getGraphics();
        g.setColor(argbColor & 0xffffff);
        g.fillRect(0, 0, width, height);
        return img;
    }
}
