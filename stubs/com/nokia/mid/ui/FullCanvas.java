// Stand-in for the Nokia phone's own UI API (com.nokia.mid.ui), which no registry serves:
// a MIDP Canvas that takes the whole screen. The soft keys arrive in keyPressed as -6 (left) and -7 (right).
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
