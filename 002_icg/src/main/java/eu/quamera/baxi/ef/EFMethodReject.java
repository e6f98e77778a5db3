/*
 * Turns rejection codes into display text, answering two codes itself and passing every other code
 * to MethodReject's lookup.
 */
package eu.quamera.baxi.ef;

import eu.quamera.baxi.client.MethodReject;

public class EFMethodReject extends MethodReject {
	
	protected static final int EF_BUSY = 7998;
	protected static final int EF_NOT_ACTIVATED = 7999;
	
	/**
	 * Being static, this hides the parent method rather than overriding it, so only calls made
	 * through EFMethodReject see the two codes handled here.
	 */
	protected static String getMethodRejectString(int methodRejectCode) {
		String methodRejectStr;
		switch (methodRejectCode) {
			case EF_BUSY:
				methodRejectStr = "EF FUNCTIONALITY IS BUSY";
				break;
			case EF_NOT_ACTIVATED:
				methodRejectStr = "EF FUNCTIONALITY IS NOT ACTIVATED";
				break;
			default:
				methodRejectStr = MethodReject.getMethodRejectString(methodRejectCode);
				break;
		}
		return methodRejectStr;
	}
	
}
