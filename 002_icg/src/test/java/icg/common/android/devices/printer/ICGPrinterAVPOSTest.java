/*
 * Checks how the AVPOS printer uses its bound printer service. The Service binder is registered
 * with the shadow application for the PosprinterService intent, so the printer's bind gets it. Its
 * fields decide whether the port opens and count the disconnect calls. The tests idle the main
 * looper so the posted callbacks run. They then check that a failing port is closed once and that
 * the service is unbound after a successful connection test or a failed print.
 */
package icg.common.android.devices.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.posprinterface.ProcessData;
import net.posprinter.posprinterface.UiExecute;
import net.posprinter.service.PosprinterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The AVPOS printer's use of its printer service: the port it opens and closes, and its binding. */
@RunWith(RobolectricTestRunner.class)
public class ICGPrinterAVPOSTest {

    /** The service's binder: the printer's port opens as told, it takes the state request but not the print data, and closing it fails (the printer is gone). */
    static class Service extends Binder implements IMyBinder {
        /**
         * Set before the printer connects; false makes connectBtPort report failure.
         */
        boolean opens;
        /**
         * Counts every disconnectCurrentPort call. The first four report failure, and from the
         * fifth on neither callback runs.
         */
        int disconnects;
        public void connectBtPort(String address, UiExecute execute) { if (opens) execute.onsucess(); else execute.onfailed(); }
        public void disconnectCurrentPort(UiExecute execute) { if (++disconnects < 5) execute.onfailed(); }
        public void write(byte[] data, UiExecute execute) { execute.onsucess(); }
        /**
         * Writing print data this way always reports failure.
         */
        public void writeDataByYouself(UiExecute execute, ProcessData processData) { execute.onfailed(); }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Service service = new Service();

    private ICGPrinterAVPOS printer() {
        Intent intent = new Intent(app, PosprinterService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service);
        // Stops unbindService from calling onServiceDisconnected itself, so the test decides when
        // that callback runs.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        ICGPrinterAVPOS printer = new ICGPrinterAVPOS("00:11:22:33:44:79");
        printer.setContext(app);
        return printer;
    }

    @Test
    public void aPortThatFailsToCloseIsClosedOnce() {
        printer().TestConnection();
        // The connection the printer bound for its connection test.
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        // Delivers the bind and the callbacks posted to the main thread, including the failed port
        // open.
        shadowOf(Looper.getMainLooper()).idle();
        // Reports the service as lost after the port has failed to open.
        connection.onServiceDisconnected(null);
        // Exactly one close attempt, even though the binder reports it failed.
        assertEquals(1, service.disconnects);
    }

    @Test
    public void aConnectionTestThatSucceedsReleasesTheService() {
        service.opens = true;
        ICGPrinterAVPOS printer = printer();
        final List<Integer> results = new ArrayList<>();
        printer.setOnPrinterListener(new OnPrinterListener() {
            public void onFinish(boolean success, String msgResult) { }
            public void onMessage(String msg, TMessage id) { }
            public void onCardReaded() { }
            public void onResultTestConnection(int infoTest) { results.add(infoTest); }
        });
        printer.TestConnection();
        shadowOf(Looper.getMainLooper()).idle();
        // A connection test whose port opens reports 1.
        assertEquals(List.of(1), results);
        // No connection may remain bound once the test has reported.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void aPrintWhoseDataFailsToWriteReleasesTheService() throws Exception {
        service.opens = true;
        // The port opens, but writeDataByYouself fails; the service must still end up unbound.
        printer().Print("1 x Cafe", false, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
