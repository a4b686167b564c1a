/*
 * Tests two diagnostic helpers. The clock check's single printed line is captured by pointing
 * System.out at an in-memory stream. The throwWrapped helpers of ClockChecks and ClockUtils must
 * each throw a RuntimeException whose cause is a plain Exception with the message "Failed".
 */
package app.support.internal.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

public class DiagnosticsTest {

    @Test
    public void clockCheckPrintsOneOfItsThreeLines() {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            new ClockChecks().checkClock();
        } finally {
            // Restoring the stream in finally leaves System.out as it was even when the check
            // throws, so later tests still print to the console.
            System.setOut(old);
        }
        String line = out.toString().trim();
        assertTrue(line, Arrays.asList("Time travelling, woo hoo!", "Time stood still!",
                "Ok, time still moving forward").contains(line));
    }

    @Test
    public void throwHelpersWrapTheCheckedFailure() {
        Runnable[] helpers = {new ClockChecks()::throwWrapped, new ClockUtils()::throwWrapped};
        for (Runnable helper : helpers) {
            try {
                helper.run();
                fail("no exception");
            } catch (RuntimeException e) {
                assertEquals(Exception.class, e.getCause().getClass());
                assertEquals("Failed", e.getCause().getMessage());
            }
        }
    }
}
