/*
 * The payment gateways that can be selected, held as plain constants.
 */
package icg.gateway.entities;

public enum EPaymentGateway {
	
	PAX,
	SERVIRED,
	USA_EPAY
	
}
