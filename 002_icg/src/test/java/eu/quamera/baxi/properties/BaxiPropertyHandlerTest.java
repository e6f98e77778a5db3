/*
 * Checks that saving properties rewrites baxi.ini in place. The helper writes the file in the
 * app's external files directory, loads it into the singleton handler, sets HostPort and saves.
 * The expected texts show the commented-out entry and the other lines kept in order, and a key the
 * file lacks appended last.
 */
package eu.quamera.baxi.properties;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

@RunWith(RobolectricTestRunner.class)
public class BaxiPropertyHandlerTest {

    @Test
    public void savingAnLfIniChangesTheLiveEntryAndKeepsTheOtherLines() throws Exception {
        assertEquals("# HostPort=9000\nHostPort=9671\nTraceLevel=4\nBaudRate=9600\n",
                savedWithHostPort9671("# HostPort=9000\nHostPort=9670\nTraceLevel=4\nBaudRate=9600\n"));
    }

    @Test
    public void savingAPropertyThatTheIniLacksAddsItAtTheEnd() throws Exception {
        assertEquals("TraceLevel=4\nBaudRate=9600\nHostPort=9671\n",
                savedWithHostPort9671("TraceLevel=4\nBaudRate=9600\n"));
    }

    /** Reads baxi.ini holding text, sets HostPort to 9671, saves, and answers the file's text. */
    private static String savedWithHostPort9671(String text) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File ini = new File(ctx.getExternalFilesDir(null), "baxi.ini");
        // ISO-8859-1 is used for both writing and reading, so each byte is one character and the
        // comparison is of the exact bytes on disk.
        Files.write(ini.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));

        BaxiPropertyHandler handler = BaxiPropertyHandler.getInstance();
        // The handler is a shared singleton, so each call reads the file first to load that test's
        // content before changing it.
        handler.readProperties(ctx);
        handler.setProperty(BaxiPropertyHandler.hostPort, "9671");
        handler.writeProperties(ctx);
        return new String(Files.readAllBytes(ini.toPath()), StandardCharsets.ISO_8859_1);
    }
}
