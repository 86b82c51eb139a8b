/*
 * Stand-in for Nokia's UI API class of this name, which no registry serves: a Canvas that puts
 * itself in full-screen mode, with only what the game calls.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
