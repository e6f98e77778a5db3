/*
 * Checks that two Bluetooth printer models send a ticket from its first character. Each printer's
 * address is paired by AppRunner to a loopback ServerSocket, and Print writes to it. The test
 * reads everything the link carries until the printer closes it, one byte per character.
 */
package icg.common.android.devices.printer;

import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import icg.telecomanda.pantallas.start.AppRunner;

/** The text a Bluetooth printer receives for a ticket with a double-bold price section. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppRunner.BluetoothSocketMaker.class, AppRunner.BluetoothLink.class})
public class ICGPrinterPrintTextTest {

    // The text before the double-bold markers is the part that must arrive intact.
    private static final String TICKET = "Table 4\nTOTAL##INIDOBLENEGRITA##3,00##FINDOBLENEGRITA##\n";

    @Test
    public void pr80PrintsTheTicketFromItsFirstCharacter() throws Exception {
        assertTrue(printed(new ICGPrinterPR80("00:11:22:33:44:77")).contains("Table 4\nTOTAL"));
    }

    @Test
    public void epsonTmP20PrintsTheTicketFromItsFirstCharacter() throws Exception {
        assertTrue(printed(new ICGPrinterEpsonTMP20("00:11:22:33:44:78")).contains("Table 4\nTOTAL"));
    }

    private static String printed(ICGPrinterBluetooth printer) throws Exception {
        try (ServerSocket device = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AppRunner.pairBluetooth("BTPRINTER", printer.address, device.getLocalPort());
            // Print runs before accept; its connection waits in the backlog of 1 until it is
            // accepted.
            printer.Print(TICKET, true);
            try (Socket link = device.accept()) {
                // readAllBytes returns only at end of stream, so the printer must close the link
                // once it has finished printing.
                return new String(link.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
            }
        }
    }
}
