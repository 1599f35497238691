// Stand-in for the Nokia phone's own UI API (com.nokia.mid.ui), which no registry serves:
// the emulated phone has no backlight to drive, so setting the lights does nothing.
package com.nokia.mid.ui;

public class DeviceControl {

    public static void setLights(int num, int level) {
    }
}
