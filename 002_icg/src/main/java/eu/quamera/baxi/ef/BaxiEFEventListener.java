package eu.quamera.baxi.ef;

import eu.quamera.baxi.client.BaxiCtrlEventListener;

/**
 * The BaxiCtrl notifications plus the card events of the extra functionality; BaxiEFEventDispatcher
 * calls them.
 */
public interface BaxiEFEventListener extends BaxiCtrlEventListener {
    void OnCard(CardEventArgs args);
    void OnCardInfoAll(CardInfoAllArgs args);
    void onPinIntroduced(String cardSystem);
}
