/*
 * Static hub for the MIDP runtime. It holds the loop Runnable and canvas, the current and pending
 * GameController, and run and quit flags exposed through package-private accessors. start builds
 * the first controller as the pending screen, shows the canvas full screen and starts the loop
 * thread. pause and resume toggle the running flag under a lock on the loop object. Saved data
 * lives in an in-memory Hashtable of byte arrays. loadRecords fills it once from record 1 of the
 * "rms" store, and every writeRecord rewrites that record in full.
 */
package unnamed;

import com.calvotor.mobile.framework.MFMain;
import game.main.GameController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

public final class Platform {

    // --- Fields ---
    private static GameController screen;
    private static GameController nextScreen;
    private static boolean ready;
    private static String url;
    private static long startTime;
    private static boolean quitRequested;
    private static boolean running;
    private static boolean busy;
    private static int counter;
    protected static Runnable gameThread;
    protected static GameCanvas canvasView;
    private static Hashtable records;
    private static Painter canvas;
    private static final byte[] emptyRecord;
    private static RecordStore store;

    // --- Static initializer ---
    static {
        // The loop object also serves as the monitor that pause and resume synchronize on.
        GameLoop loop = new GameLoop();
        gameThread = loop;
        canvasView = new GameCanvas();
        // Four bytes supply exactly the int count header that loadRecords reads first, so a
        // freshly created store parses.
        emptyRecord = new byte[4];
    }

    // --- Utility methods ---
    private static final void vibrate(int ms) {
        Display.getDisplay(MFMain.getInstance()).vibrate(ms);
    }

    public static final void openUrl(String url1, boolean alwaysOpen) {
        try {
            MFMain game = MFMain.getInstance();
            // Any exception from platformRequest is printed and swallowed, so the caller gets no
            // signal that it failed.
            game.platformRequest(url1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static final void start() {
        // Only nextScreen is set here; screen stays unchanged until setScreen is called.
        nextScreen = MFMain.getInstance().createGame();
        canvasView.setFullScreenMode(true);
        Display.getDisplay(MFMain.getInstance()).setCurrent(canvasView);
        Thread thread = new Thread(gameThread);
        thread.start();
    }

    public static final void resume() {
        synchronized (gameThread) {
            // Returns early when already running, so repeated calls do not reset input or sound a
            // second time.
            if (running) return;
            busy = false;
            vibrate(0);
            KeyState.reset();
            MusicManager.pause();
            running = true;
        }
    }

    public static final void pause() {
        synchronized (gameThread) {
            if (!running) return;
            KeyState.reset();
            MusicManager.resume();
            // The active controller, if one has been set, gets handleBack before the running flag
            // drops.
            if (screen != null) {
                screen.handleBack();
            }
            running = false;
        }
    }

    public static final void requestQuit() {
        quitRequested = true;
    }

    public static final InputStream openResource(String name) {
        InputStream in = null;
        // Returns null when the lookup throws. getResourceAsStream also returns null for a
        // resource it cannot find.
        try {
            in = (Runtime.getRuntime()).getClass().getResourceAsStream(name);
        } catch (Exception ex) {
            System.out.println(new StringBuffer("Error on loading: ").append(name).toString());
        }
        return in;
    }

    public static final byte[] readRecord(String key) {
        // Reads only the in-memory table, so loadRecords must have run first. An unknown key gives
        // null.
        return (byte[]) records.get(key);
    }

    public static final void writeRecord(String key, byte[] value) {
        // The table is updated before the store is written, so the in-memory value changes even if
        // persisting fails below.
        records.put(key, value);
        DataOutputStream data = null;
        ByteArrayOutputStream stream = null;
        try {
            store = RecordStore.openRecordStore("rms", true);
            stream = new ByteArrayOutputStream();
            data = new DataOutputStream(stream);
            // Layout of record 1: an int entry count, then for each entry a UTF key, an int length
            // and the raw bytes. loadRecords reads this same layout.
            data.writeInt(records.size());
            Enumeration names = records.keys();
            for (int i = 0; i < records.size(); i++) {
                String name = (String) names.nextElement();
                byte[] data1 = (byte[]) records.get(name);
                data.writeUTF(name);
                data.writeInt(data1.length);
                data.write(data1);
            }
            data.flush();
            byte[] data1 = stream.toByteArray();
            // Overwrites record 1, which must already exist; loadRecords ensures this by adding a
            // placeholder to an empty store.
            store.setRecord(1, data1, 0, data1.length);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Each close has its own try, so a failure in one, or a null stream left by an early
        // exception, does not skip the others.
        try {
            store.closeRecordStore();
        } catch (Exception ignored) {
        }
        try {
            data.close();
        } catch (Exception ignored) {
        }
        try {
            stream.close();
        } catch (Exception ignored) {
        }
    }

    static void setCanvas(Painter canvas1) {
        canvas = canvas1;
    }

    static void stopRunning() {
        running = false;
    }

    static void clearQuit() {
        quitRequested = false;
    }

    static void setStartTime(long time) {
        startTime = time;
    }

    static void loadRecords() {
        // Loads only once; later calls keep the cached table.
        if (records == null) {
            records = new Hashtable();
            DataInputStream data = null;
            ByteArrayInputStream stream = null;
            try {
                store = RecordStore.openRecordStore("rms", true);
                // A new store gets the four-byte placeholder, so getRecord(1) below has a record
                // to read.
                if ((store.getNumRecords()) <= 0) {
                    store.addRecord(emptyRecord, 0, emptyRecord.length);
                }
                int count = 0;
                int item = 0;
                byte[] data1 = store.getRecord(1);
                stream = new ByteArrayInputStream(data1);
                data = new DataInputStream(stream);
                count = data.readInt();
                for (int i = 0; i < count; i++) {
                    String key = data.readUTF();
                    byte[] value = new byte[item = data.readInt()];
                    int read = 0;
                    for (; (read = data.read(value, read, item - read)) < value.length; ) ;
                    records.put(key, value);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                store.closeRecordStore();
            } catch (Exception ignored) {
            }
            try {
                data.close();
            } catch (Exception ignored) {
            }
            try {
                stream.close();
            } catch (Exception ignored) {
            }
        }
    }

    static void setReady() {
        ready = true;
    }

    static void clearBusy() {
        busy = false;
    }

    static boolean isQuitRequested() {
        return quitRequested;
    }

    static GameController getScreen() {
        return screen;
    }

    static long getStartTime() {
        return startTime;
    }

    static String getUrl() {
        return url;
    }

    static boolean isReady() {
        return ready;
    }

    static int getCounter() {
        return 0;
    }

    static long getTimeOffset() {
        return 0L;
    }

    static void resetCounter() {
        counter = 0;
    }

    static boolean isDebug() {
        return false;
    }

    static void vibrateLong() {
        vibrate(500);
    }

    static GameController getNextScreen() {
        return nextScreen;
    }

    static void clearNextScreen() {
        nextScreen = null;
    }

    static Painter getCanvas() {
        return canvas;
    }

    static boolean isRunning() {
        return running;
    }

    static void setScreen(GameController screen1) {
        screen = screen1;
    }
}
