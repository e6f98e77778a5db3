/*
 * Ties the shared Params encoding to one fixed pair of AntiLift keys, so requests and native
 * replies use the same pair.
 */
package es.lorlavan.movilidad.whitebox;

import es.lorlavan.movilidad.hcems.cca.utils.HexUtils;
import es.lorlavan.movilidad.hcems.ssm.AntiLift;
import es.lorlavan.movilidad.utils.Params;

public class ParamsWBM extends Params {
	/**
	 * Pass null to build an outgoing message with add, or a native reply string to parse it.
	 */
	public ParamsWBM(String sData) {
		super(sData, new AntiLift(HexUtils.hexToByteArray("6bfaebf2f8b1c0abb5a771e345e9fd79")), new AntiLift(HexUtils.hexToByteArray("b4b7461fea41bbfba94081621df16cff")));
	}
}
