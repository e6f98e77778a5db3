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
        Context ctx = RuntimeEnvironment.getApplication();
        File ini = new File(ctx.getExternalFilesDir(null), "baxi.ini");
        Files.write(ini.toPath(), "# HostPort=9000\nHostPort=9670\nTraceLevel=4\nBaudRate=9600\n".getBytes(StandardCharsets.ISO_8859_1));

        BaxiPropertyHandler handler = BaxiPropertyHandler.getInstance();
        handler.readProperties(ctx);
        handler.setProperty(BaxiPropertyHandler.hostPort, "9671");
        handler.writeProperties(ctx);

        assertEquals("# HostPort=9000\nHostPort=9671\nTraceLevel=4\nBaudRate=9600\n",
                new String(Files.readAllBytes(ini.toPath()), StandardCharsets.ISO_8859_1));
    }

    @Test
    public void savingAPropertyThatTheIniLacksAddsItAtTheEnd() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File ini = new File(ctx.getExternalFilesDir(null), "baxi.ini");
        Files.write(ini.toPath(), "TraceLevel=4\nBaudRate=9600\n".getBytes(StandardCharsets.ISO_8859_1));

        BaxiPropertyHandler handler = BaxiPropertyHandler.getInstance();
        handler.readProperties(ctx);
        handler.setProperty(BaxiPropertyHandler.hostPort, "9671");
        handler.writeProperties(ctx);

        assertEquals("TraceLevel=4\nBaudRate=9600\nHostPort=9671\n",
                new String(Files.readAllBytes(ini.toPath()), StandardCharsets.ISO_8859_1));
    }
}
