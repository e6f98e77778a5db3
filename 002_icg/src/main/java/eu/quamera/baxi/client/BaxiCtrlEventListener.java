/*
 * Declares the callbacks an application implements to hear from BaxiCtrl; each receives its
 * event's args object, except the two connection callbacks.
 */
package eu.quamera.baxi.client;

import java.util.EventListener;

/**
 * Notifications from BaxiCtrl to the application; BaxiCtrlEventDispatcher calls them.
 */
public interface BaxiCtrlEventListener extends EventListener {
    void OnDisplayText(DisplayTextEventArgs args);
    void OnTerminalReady(TerminalReadyEventArgs args);
    void OnPrintText(PrintTextEventArgs args);
    void OnLocalMode(LocalModeEventArgs args);
    void OnLastFinancialResult(LastFinancialResultEventArgs args);
    void OnBaxiError(BaxiErrorEventArgs args);
    void OnStdRspReceived(StdRspReceivedEventArgs args);
    void OnTLDReceived(TLDReceivedEventArgs args);
    /**
     * Connection changes carry no payload, unlike the other callbacks.
     */
    void OnConnected();
    void OnDisconnected();
    void OnJsonReceived(JsonReceivedEventArgs args);
    void OnBarcodeReader(BarcodeReaderEventArgs args);
}
