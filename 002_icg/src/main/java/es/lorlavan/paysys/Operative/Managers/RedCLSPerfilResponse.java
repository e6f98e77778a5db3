/*
 * Carries the feature flags and minimum ticket amount of a merchant profile, built by hand from
 * the entity and commerce JSON objects returned by the profile and terminal-settings requests. The
 * JSON constructor reads its own key names, which differ from the @SerializedName values for
 * several fields, so those annotations only matter to Gson. The package-private all-field
 * constructor builds the all-false fallback, while the no-argument constructor leaves every flag
 * false and the minimum ticket null.
 */
package es.lorlavan.paysys.Operative.Managers;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Clase de respuesta para la peticion de PeticionPerfilEntidad
 * 
 */
public class RedCLSPerfilResponse {

	@SerializedName("esAlipay")
	private boolean esAlipay;
	
	@SerializedName("permitePreauto")
	private boolean permitePreauto;

	@SerializedName("permiteDevolSinOrigin")
	private boolean permiteDevolSinOrigin;

	@SerializedName("permiteDevolMultiCom")
	private boolean permiteDevolMultiCom;

	@SerializedName("permiteEntradaManual")
	private boolean permiteEntradaManual;

	@SerializedName("permiteDCC")
	private boolean permiteDCC;

	@SerializedName("importMinTicket")
	private BigDecimal importMinTicket;

	/**
	 * Indica si el comercio es AFT
	 */
	@SerializedName("comercioAFT")
	private boolean esComercioAFT;

	public RedCLSPerfilResponse(JSONObject perfilEntidad) {
		this(perfilEntidad, null);
	}

	/**
	 * Keys missing from perfilEntidad leave their fields at false, except permitePreauto, which
	 * defaults to true, and the minimum ticket, which stays null. The AFT flag is only read from
	 * perfilComercio and stays false when that object is null. A value of the wrong type throws
	 * JSONException, and every field then takes the all-false fallback with a zero minimum ticket.
	 */
	public RedCLSPerfilResponse(JSONObject perfilEntidad, JSONObject perfilComercio) {
		try {
			if (perfilEntidad.has("esAlipay")) {
				setEsAlipay(perfilEntidad.getBoolean("esAlipay"));
			}
			if (perfilEntidad.has("permitePreauto")) {
				setPermitePreauto(perfilEntidad.getBoolean("permitePreauto"));
			}
			else {
				setPermitePreauto(true);
			}
            // The flag is true when devSinOrig is absent or false, and false only when devSinOrig
            // is true.
            setPermiteDevolSinOrigin(!perfilEntidad.has("devSinOrig") || !perfilEntidad.getBoolean("devSinOrig"));
			if (perfilEntidad.has("devMultiCom")) {
				setPermiteDevolMultiCom(perfilEntidad.getBoolean("devMultiCom"));
			}
			if (perfilEntidad.has("entradaManual")) {
				setPermiteEntradaManual(perfilEntidad.getBoolean("entradaManual"));
			}
			if (perfilEntidad.has("permiteDCC")) {
				setPermiteDCC(perfilEntidad.getBoolean("permiteDCC"));
			}
			if (perfilEntidad.has("importMinTicket")) {
				// The amount is read as a double and converted with BigDecimal.valueOf, which goes
				// through the double's decimal text, so 1.5 becomes 1.5 and 10 becomes 10.0.
				setImportMinTicket(BigDecimal.valueOf(perfilEntidad.getDouble("importMinTicket")));
			}
			if (perfilComercio != null && perfilComercio.has("comercioAFT")) {
				setEsComercioAFT(perfilComercio.getBoolean("comercioAFT"));
			}
		} catch (JSONException e) {
			RedCLSPerfilResponse fallback = new RedCLSPerfilResponse(false, false, false, false, false, false, BigDecimal.ZERO, false);
			setEsAlipay(fallback.esAlipay);
			setPermitePreauto(fallback.permitePreauto);
			setPermiteDevolSinOrigin(fallback.permiteDevolSinOrigin);
			setPermiteDevolMultiCom(fallback.permiteDevolMultiCom);
			setPermiteEntradaManual(fallback.permiteEntradaManual);
			setPermiteDCC(fallback.permiteDCC);
			setImportMinTicket(fallback.importMinTicket);
			setEsComercioAFT(fallback.esComercioAFT);
		}
	}

	public RedCLSPerfilResponse() {
	}

	/**
	 * Used for the all-false fallback; importMinTicket2 is stored as given, so BigDecimal.ZERO
	 * there differs from the null left by the no-argument constructor.
	 */
	RedCLSPerfilResponse(boolean esAlipay, boolean permitePreauto, boolean permiteDevolSinOrigin, 
			boolean permiteDevolMultiCom, boolean permiteEntradaManual, boolean permiteDCC, BigDecimal importMinTicket2, boolean esComercioAFT) {
		super();
		this.setEsAlipay(esAlipay);
		this.setPermitePreauto(permitePreauto);
		this.setPermiteDevolSinOrigin(permiteDevolSinOrigin);
		this.setPermiteDevolMultiCom(permiteDevolMultiCom);
		this.setPermiteEntradaManual(permiteEntradaManual);
		this.setPermiteDCC(permiteDCC);
		this.setImportMinTicket(importMinTicket2);
		this.setEsComercioAFT(esComercioAFT);
	}

	private void setPermiteDCC(boolean permiteDCC) {
		this.permiteDCC = permiteDCC;
	}

	private void setPermiteDevolSinOrigin(boolean permiteDevolSinOrigin) {
		this.permiteDevolSinOrigin = permiteDevolSinOrigin;
	}

	private void setImportMinTicket(BigDecimal importMinTicket) {
		this.importMinTicket = importMinTicket;
	}

	private void setPermitePreauto(boolean permitePreauto) {
		this.permitePreauto = permitePreauto;
	}

	private void setPermiteEntradaManual(boolean permiteEntradaManual) {
		this.permiteEntradaManual = permiteEntradaManual;
	}

	private void setEsAlipay(boolean esAlipay) {
		this.esAlipay = esAlipay;
	}

	private void setPermiteDevolMultiCom(boolean permiteDevolMultiCom) {
		this.permiteDevolMultiCom = permiteDevolMultiCom;
	}

	private void setEsComercioAFT(boolean esComercioAFT) {
		this.esComercioAFT = esComercioAFT;
	}

	public BigDecimal getImportMinTicket() {
		return importMinTicket;
	}

	public boolean isEsAlipay() {
		return esAlipay;
	}

	public boolean isEsComercioAFT() {
		return this.esComercioAFT;
	}

	public boolean isPermiteDCC() {
		return permiteDCC;
	}

	public boolean isPermiteDevolMultiCom() {
		return permiteDevolMultiCom;
	}

	public boolean isPermiteDevolSinOrigin() {
		return permiteDevolSinOrigin;
	}

	public boolean isPermiteEntradaManual() {
		return permiteEntradaManual;
	}

	public boolean isPermitePreauto() {
		return permitePreauto;
	}

	@Override
	public String toString() {
		return "RedCLSPerfilResponse{" +
				"esAlipay=" + isEsAlipay() +
				", permitePreauto=" + isPermitePreauto() +
				", permiteDevolSinOrigin=" + isPermiteDevolSinOrigin() +
				", permiteDevolMultiCom=" + isPermiteDevolMultiCom() +
				", permiteEntradaManual=" + isPermiteEntradaManual() +
				", permiteDCC=" + isPermiteDCC() +
				", importMinTicket=" + getImportMinTicket() +
				", esComercioAFT=" + isEsComercioAFT() +
				'}';
	}



}
