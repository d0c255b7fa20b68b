/*
 * Builds one test case per public static method of each listed driver, named "Driver.method", and
 * runs each one in a newly started MIDlet through Emulator.
 */
package game.main;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

/** Runs each public static method of the drivers in a newly started MIDlet (see Emulator). */
@RunWith(Parameterized.class)
public class JobsTest {

    private static final String[] DRIVERS = {"StartDriver", "MenuDriver", "LevelDriver", "WaveDriver"};

    @Parameters(name = "{0}")
    public static Collection<Object[]> jobs() throws Exception {
        List<Object[]> jobs = new ArrayList<Object[]>();
        for (String driver : DRIVERS) {
            List<String> names = new ArrayList<String>();
            // Class.forName uses the test's own loader only to read the method names; the call in
            // runs goes through the MIDlet's loader.
            for (Method m : Class.forName("unnamed." + driver).getDeclaredMethods()) {
                if (Modifier.isPublic(m.getModifiers()) && Modifier.isStatic(m.getModifiers())) {
                    names.add(m.getName());
                }
            }
            String[] sorted = names.toArray(new String[0]);
            // Sorting gives a fixed run order, since getDeclaredMethods returns methods in no
            // particular order.
            Arrays.sort(sorted);
            for (String name : sorted) {
                // -Djobs=Driver.method (a prefix) runs only those
                if ((driver + "." + name).startsWith(System.getProperty("jobs", ""))) {
                    jobs.add(new Object[] {driver + "." + name});
                }
            }
        }
        return jobs;
    }

    @Parameter
    public String job;

    @Test
    public void runs() throws Exception {
        // fresh quits and restarts any running MIDlet, so each job starts with new static state.
        // The job text is then split at its first dot into class and method.
        Emulator.fresh();
        int dot = job.indexOf('.');
        Emulator.call("unnamed." + job.substring(0, dot), job.substring(dot + 1));
    }
}
