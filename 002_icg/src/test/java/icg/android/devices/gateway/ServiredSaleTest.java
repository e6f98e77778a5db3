/*
 * Drives a card sale through the electronic payment provider with a Servired gateway and checks
 * that a missing gateway user ends in the configuration error. The test sets the default time
 * zone, loads the message texts, builds a configuration around a live activity and installs the
 * gateway. It then registers a listener that queues exceptions and sends a Sale request. The error
 * arrives on another thread, so the queue is polled with a timeout.
 */
package icg.android.devices.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import icg.cloud.messages.MsgCloud;
import icg.gateway.entities.CallbackResponse;
import icg.gateway.entities.ElectronicPaymentConfiguration;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.NotificationType;
import icg.gateway.entities.OnElectronicPaymentListener;
import icg.gateway.entities.TransactionRequest;
import icg.gateway.entities.TransactionResponse;
import icg.gateway.entities.TransactionType;
import icg.gateway.management.ElectronicPaymentProvider;

@RunWith(RobolectricTestRunner.class)
public class ServiredSaleTest {

    private final TimeZone savedTimeZone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(savedTimeZone);
    }

    /**
     * The card sale as the payment screen starts it: a Servired gateway in the provider, a sale
     * sent on the worker thread. With no gateway user configured the sale stops before any login
     * and the listener gets the configuration error.
     */
    @Test
    public void saleWithoutGatewayUserReportsTheConfigurationErrorToTheListener() throws Exception {
        // The gateway only runs under the Spanish peninsular or Canary time zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
        // Loads the texts that getMessage reads in the final assertion, so the expected message
        // comes from there and is not written out.
        MsgCloud.initializeFromBundle(2);

        ElectronicPaymentConfiguration config = new ElectronicPaymentConfiguration();
        // setup() takes the activity through create, start and resume, so the gateway gets a
        // running activity.
        config.activity = Robolectric.buildActivity(Activity.class).setup().get();
        config.commerceCode = "999008881";
        config.terminal = "1";
        config.environment = ElectronicPaymentConfiguration.ENV_DEVELOPMENT;
        // The configuration sets commerce code, terminal and environment but no gateway user,
        // which is the case under test.
        ElectronicPaymentProvider.instantiateElectronicPayment(config, new Servired());

        BlockingQueue<ElectronicPaymentException> errors = new LinkedBlockingQueue<>();
        ElectronicPaymentProvider.getElectronicPayment().setOnElectronicPaymentListener(new OnElectronicPaymentListener() {
            public void onNotifyEvent(String message, NotificationType notificationType) { }
            public void onUserActionRequired(TransactionType transactionType, CallbackResponse callbackResponse) { }
            public void onReturnCode(TransactionType transactionType, TransactionResponse transactionResponse) { }
            // Only onException records anything; the sale's error is expected here, and the other
            // callbacks are ignored.
            public void onException(ElectronicPaymentException exception) { errors.add(exception); }
            public void onCardDataReaded(String maskedCardNumber, String holderName, String cardExpirationMonth, String cardExpirationYear) { }
            public void onCardDataReaded(String maskedCardNumber, String token) { }
        });

        TransactionRequest request = new TransactionRequest();
        request.setTransactionType(TransactionType.Sale);
        request.setEPaymentNumber("17");
        request.setTotalAmount(12.5);
        ElectronicPaymentProvider.getElectronicPayment().sendTransaction(request);

        // Waits up to 20 s; null means no exception reached the listener and fails assertNotNull.
        ElectronicPaymentException error = errors.poll(20, TimeUnit.SECONDS);
        assertNotNull(error);
        assertEquals(MsgCloud.getMessage("ConfigurationError"), error.getMessage());
    }
}
