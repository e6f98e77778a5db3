/*
 * Checked exception declared by ObfWBM.doCall and caught in asyncCall.
 */
package es.lorlavan.movilidad.whitebox;

public class WBMException extends Exception {

	private static final long serialVersionUID = -2135435186494334108L;
  
}
