import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Runs the MIDlet in-process under MicroEmulator's headless mode, as org.microemu.app.Headless does
 * (--rms memory --appclassloader system cricket --propertiesjad cricket.jad), on a 128x160 screen.
 * One emulator serves the whole JVM, so a restarted MIDlet finds the same in-memory record stores.
 */
final class GameHarness {

    static final long TIMEOUT_MS = 20000;

    private static Common emulator;

    private GameHarness() {
    }

    /**
     * Destroys the running game, if any, and starts a new one; returns its MIDlet. The classes stay loaded between
     * starts here, so the canvas's static "hidden" flag that the destroyed game's hideNotify set is cleared, as
     * a phone's new VM would have it.
     */
    static synchronized cricket start() {
        stop();
        setField(null, "interrupted", false);
        if (emulator == null) {
            new Headless();
            emulator = (Common) MIDletBridge.getMicroEmulator();
            List<String> params = new ArrayList<String>();
            String[] args = { "--rms", "memory", "--appclassloader", "system", "--resizableDevice", "128", "160",
                    "--quiet", "cricket", "--propertiesjad", new File("cricket.jad").getAbsolutePath() };
            for (String a : args) {
                params.add(a);
            }
            emulator.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
                    J2SEDevice.class);
        }
        emulator.initMIDlet(true);
        return (cricket) MIDletBridge.getCurrentMIDlet();
    }

    /** Destroys the running game as the phone does (destroyApp), unless it has ended itself. */
    static synchronized void stop() {
        Object m = MIDletBridge.getCurrentMIDlet();
        if (m instanceof cricket && !isDestroyed((cricket) m)) {
            try {
                MIDletBridge.getMIDletAccess((cricket) m).destroyApp(true);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    static boolean isDestroyed(cricket m) {
        return MIDletBridge.getMIDletContext(m) == null;
    }

    /** Starts the game and answers the logo screens, the sound question and the splash as a player does. */
    static CricketCanvas startToMenu(boolean sound) {
        cricket m = start();
        CricketCanvas canvas = canvas(m);
        waitUntil("the sound question", () -> "sound".equals(m.screenName));
        press(canvas, sound ? -6 : -7);
        waitUntil("the splash", () -> "splash".equals(m.screenName));
        press(canvas, 53);
        waitUntil("the main menu", () -> "menu".equals(m.screenName));
        return canvas;
    }

    /**
     * From the main menu through Quick Game: the first team, the overs item (0..3: 5, 10, 20, 50), a won toss
     * (the canvas's Random is seeded so that the toss comes up won), then BAT or BOWL; returns on the match screen.
     */
    static void startMatch(CricketCanvas canvas, int oversItem, boolean bat) {
        press(canvas, 53);
        waitUntil("team selection", () -> "odi".equals(canvas.currentScreen));
        press(canvas, 53);
        for (int i = 0; i < oversItem; i++) {
            press(canvas, 56);
        }
        press(canvas, 53);
        seedRandom(canvas, 20, 15);
        press(canvas, 53);
        waitUntil("the won toss", () -> "win toss".equals(canvas.currentScreen));
        if (!bat) {
            press(canvas, 56);
        }
        press(canvas, 53);
        waitUntil("the match screen", () -> "canvas".equals(canvas.midlet.screenName));
    }

    /** Gives the canvas a Random whose next randomInt(bound) is above the given value. */
    static void seedRandom(CricketCanvas canvas, int bound, int above) {
        for (long seed = 0;; seed++) {
            if (Math.abs((short) (new java.util.Random(seed).nextInt() % bound)) > above) {
                setField(canvas, "random", new java.util.Random(seed));
                return;
            }
        }
    }

    /** A private field of the canvas (owner null for a static one), as the game keeps it. */
    static Object field(CricketCanvas owner, String name) {
        try {
            java.lang.reflect.Field f = CricketCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void setField(CricketCanvas owner, String name, Object value) {
        try {
            java.lang.reflect.Field f = CricketCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static CricketCanvas canvas(cricket m) {
        waitUntil("the canvas", () -> Display.getDisplay(m).getCurrent() instanceof CricketCanvas);
        return (CricketCanvas) Display.getDisplay(m).getCurrent();
    }

    /** Runs code on the event thread, the one that calls keyPressed and paint, and waits for it. */
    static <V> V onEventThread(cricket m, Callable<V> code) {
        AtomicReference<V> result = new AtomicReference<V>();
        AtomicReference<Throwable> error = new AtomicReference<Throwable>();
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(m).callSerially(() -> {
            try {
                result.set(code.call());
            } catch (Throwable t) {
                error.set(t);
            } finally {
                done.countDown();
            }
        });
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        try {
            while (!done.await(10, TimeUnit.MILLISECONDS)) {
                if (isDestroyed(m)) {
                    return null;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("the event thread is stuck");
                }
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (error.get() != null) {
            throw new AssertionError("on the event thread", error.get());
        }
        return result.get();
    }

    /** Presses and releases a key as the phone's keypad does, and waits until the game has handled it. */
    static void press(CricketCanvas canvas, int keyCode) {
        DisplayAccess da = MIDletBridge.getMIDletAccess(canvas.midlet).getDisplayAccess();
        da.keyPressed(keyCode);
        da.keyReleased(keyCode);
        onEventThread(canvas.midlet, () -> null);
    }

    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
