// Stand-in for the handset maker's UI extension (com.nokia.mid.ui), which no registry serves:
// only what this game calls, done through MIDP 2.0.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * A canvas shown full screen; the soft keys reach keyPressed as key codes.
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
