/*
 * Callback receiving check-in panel events with an authentication target and an untyped payload.
 */
package icg.telecomanda.pantallas.seller;

import icg.telecomanda.bussiness.controllers.sellersellection.EAuthenticationTarget;

public interface OnCheckInPanelEventListener
{
	public void onCheckInPanelEvent(CheckInPanelEventType eventType, EAuthenticationTarget state, Object data);
}
