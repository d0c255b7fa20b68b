package game.main;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.Display;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * Runs the game headless inside MicroEmulator, once per JVM, so that test code sees what the game sees.
 *
 * MicroEmulator's MIDlet class loader ("--appclassloader delegating") loads every class found on its app class
 * path (target/classes and target/test-classes) itself, child first, and instruments it: that is what makes
 * Runtime.getRuntime().getClass().getResourceAsStream(..) find the MIDlet's files. Everything else (JUnit,
 * MicroEmulator, the JDK) comes from the test JVM's class path. So a test loads a "driver" class of
 * target/test-classes through that loader with {@link #call} and the driver, plain Java against the game classes,
 * runs on the test thread and sees the running MIDlet's static state. Other classes that are not java.* or
 * javax.* (JUnit, MicroEmulator's) are loaded again by that loader, except the ones in SHARED (this class too,
 * so a driver may call key()). MicroEmulator's class rewriter fails on invokedynamic: drivers (like the game) must
 * not use lambdas or method references (use anonymous classes).
 *
 * System properties (for trying the harness on another MIDlet): emu.midlet, emu.jad, emu.appclasspath.
 */
public final class Emulator {
    public static final String DEVICE = "org/microemu/device/default/motorola.xml";
    /** Classes that drivers use from the test JVM's class loader (all others are loaded again by the MIDlet's). */
    private static final String[] SHARED = {"game.main.Emulator", "org.microemu.MIDletBridge",
        "org.microemu.MIDletAccess", "org.microemu.DisplayAccess"};
    private static final String MIDLET = System.getProperty("emu.midlet", "game.main.MIDlet");
    private static ClassLoader loader;

    private Emulator() {
    }

    /** Starts the MIDlet (only the first time) and returns its class loader. */
    public static synchronized ClassLoader start() throws Exception {
        if (loader != null) {
            return loader;
        }
        // Set before MicroEmulator starts, so no AWT window is opened.
        System.setProperty("java.awt.headless", "true");
        // Relative to the working directory of the test JVM.
        String cp = "target/classes" + File.pathSeparator + "target/test-classes";
        final String[] args = {"--device", DEVICE, "--rms", "memory", "--appclassloader", "delegating",
            "--appclasspath", System.getProperty("emu.appclasspath", cp),
            "--propertiesjad", System.getProperty("emu.jad", "target/test.jad"),
            MIDLET};
        Thread t = new Thread(new Runnable() {
            public void run() {
                Headless.main(args);
            }
        }, "microemulator");
        // Daemon, so the test JVM can exit while the emulator thread still runs.
        t.setDaemon(true);
        t.start();
        // With null, the loader of the first MIDlet shown counts.
        return await(null);
    }

    /**
     * Ends the MIDlet (destroyApp(true), as on the player's quit) and starts it again in a new class loader, so its
     * static state is new; the record stores (in memory) stay. Returns the new loader.
     */
    public static synchronized ClassLoader restart() throws Exception {
        ClassLoader old = start();
        Common common = (Common) MIDletBridge.getMicroEmulator();
        // Ends the running MIDlet first, so await can wait for the one loaded again by initMIDlet.
        common.notifyDestroyed(MIDletBridge.getMIDletContext());
        common.initMIDlet(true);
        return await(old);
    }

    /** Starts the MIDlet, or quits the running one as the player quits it and starts it again. */
    public static synchronized ClassLoader fresh() throws Exception {
        if (loader == null) {
            return start();
        }
        // Quits first the way the player does, then starts again in a new loader.
        call("unnamed.Play", "quit");
        return restart();
    }

    private static ClassLoader await(ClassLoader old) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // Waits until the configured MIDlet shows a screen, and after a restart until it comes
        // from a loader other than the old one; otherwise restart could return the ending MIDlet.
        while (display() == null || display().getCurrent() == null
                || !MIDletBridge.getCurrentMIDlet().getClass().getName().equals(MIDLET)
                || MIDletBridge.getCurrentMIDlet().getClass().getClassLoader() == old) {
            if (System.currentTimeMillis() > end) {
                // Gives up after 30 s so that a MIDlet that never shows a screen fails the test
                // instead of hanging it.
                throw new IllegalStateException("the MIDlet did not show a screen within 30 s");
            }
            Thread.sleep(50);
        }
        ClassLoader l = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        if (l instanceof MIDletClassLoader) {
            // else a driver would get its own copies of these, with none of the running emulator's state
            for (String name : SHARED) {
                ((MIDletClassLoader) l).disableClassPreporcessing(name);
            }
        }
        loader = l;
        return loader;
    }

    /** Calls the static no-argument method of a class loaded by the MIDlet's class loader. */
    public static Object call(String className, String method) throws Exception {
        try {
            // Goes through start() so that a call also works before any explicit start.
            return start().loadClass(className).getMethod(method).invoke(null);
        } catch (InvocationTargetException e) {
            Throwable c = e.getCause();
            if (c instanceof Error) {
                throw (Error) c;
            }
            throw (Exception) c;
        }
    }

    /** Presses and releases a key (a Motorola code, e.g. -20 select) and waits until the game has handled it. */
    public static void key(int keyCode) throws Exception {
        start();
        display().keyPressed(keyCode);
        // Both events are queued before settle, so the game has handled the whole press when key
        // returns.
        display().keyReleased(keyCode);
        settle();
    }

    /** Waits until the events queued so far (keys, repaints) have been dispatched. */
    public static void settle() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        Display d = display().getDisplay();
        // callSerially runs after the events queued before it, so running the latch means they
        // have all been dispatched.
        d.callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("the event queue did not run within 10 s");
        }
    }

    private static DisplayAccess display() {
        // Null until both the MIDlet and its access exist, which await relies on while the MIDlet
        // starts.
        return MIDletBridge.getCurrentMIDlet() == null || MIDletBridge.getMIDletAccess() == null
                ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
    }
}
