/*
 * Describes a payment method: its id, description, image and currency, plus flags and codes for
 * required customer, overpayment, rounding, cash, pending, tip, Tef use, visibility, blocking and
 * applicability. Every property has a getter, a setter and a with* variant that assigns the value
 * and returns this, so a configured instance can be built in one chained expression. Defaults are
 * id -1, an empty description, no image, a currency with id 1, rounding constants sin_redondeo and
 * defecto, visible true and every other flag false.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.bussiness.types.ERoundingAprox;
import icg.telecomanda.bussiness.types.ERoundingType;

public class PaymentMean extends BaseEntity{
	
	private static final long serialVersionUID = -2649574942217911460L;
	
	/**
	 * -1 stands for a payment mean that has no id yet; the three-argument constructor replaces it.
	 */
	private int id = -1;
	private String description = "";
	private byte[] image = null;
	/**
	 * Each instance gets its own new Currency with id 1, set through withCurrencyId; the result is
	 * cast back to Currency.
	 */
	private Currency currency = new Currency().withCurrencyId(1);
	/**
	 * This field is read and written through isMandatoryCustomer, setMandatoryCustomer and
	 * withMandatoryCustomer, whose names differ from the field's. Boolean.FALSE auto-unboxes to
	 * the primitive false.
	 */
	private boolean mandatorCustomer = Boolean.FALSE;

	private boolean noOverpayment = Boolean.FALSE;
	private boolean useLawRound = Boolean.FALSE;
	/**
	 * Rounding starts at sin_redondeo, and roundingAprox below starts at defecto; both are
	 * replaced only through their setters or with* methods.
	 */
	private ERoundingType roundingType = ERoundingType.sin_redondeo;
	private boolean cash = Boolean.FALSE;
	private boolean pendiente = Boolean.FALSE;
	private boolean propina = Boolean.FALSE;
	private boolean useTef = Boolean.FALSE;
	/**
	 * pmType is a plain int code that defaults to 0; nothing in this class interprets it.
	 */
	private int pmType = 0;
	/**
	 * This is the only flag that starts as true, so a new payment mean is visible until it is
	 * explicitly hidden.
	 */
	private boolean visible = true;
	/**
	 * idSobrePago holds an int that defaults to 0 and is never checked here.
	 */
	private int idSobrePago = 0;
	private boolean bloqueada = Boolean.FALSE;
	private boolean aplicablePVenta = Boolean.FALSE;
	private ERoundingAprox roundingAprox= ERoundingAprox.defecto;

	/**
	 * Keeps every field at the defaults declared above.
	 */
	public PaymentMean(){
		
	}
	
	/**
	 * Sets only id, description and image. Currency stays at id 1 and all flags keep their
	 * defaults. The image array is stored by reference, so later changes to that array show
	 * through getImage.
	 */
	public PaymentMean(int id, String description, byte[] image){
		setId(id);
		setDescription(description);
		setImage(image);
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * Like every with* method here, this mirrors the setter and returns this. For example, new
	 * PaymentMean().withId(5).withCash(true) gives one object with id 5 and cash set.
	 */
	public PaymentMean withId(int id) {
		this.id = id;
		return this;
	}	
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public PaymentMean withDescription(String description) {
		this.description = description;
		return this;
	}	

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}
	
	public PaymentMean withImage(byte[] image) {
		this.image = image;
		return this;
	}	

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}
	
	public PaymentMean withCurrency(Currency currency) {
		this.currency = currency;
		return this;
	}	
	
	public boolean isMandatoryCustomer() {
		return mandatorCustomer;
	}
	
	public void setMandatoryCustomer(boolean mandatoryCustomer) {
		this.mandatorCustomer = mandatoryCustomer;
	}

	public PaymentMean withMandatoryCustomer(boolean mandatoryCustomer) {
		this.mandatorCustomer = mandatoryCustomer;
		return this;
	}		

	public boolean isNoOverpayment() {
		return noOverpayment;
	}

	public void setNoOverpayment(boolean noOverpayment) {
		this.noOverpayment = noOverpayment;
	}

	public PaymentMean withNoOverpayment(boolean noOverpayment) {
		this.noOverpayment = noOverpayment;
		return this;
	}		

	/**
	 * Unlike the other boolean accessors in this class, this one uses the get prefix, so callers
	 * must use getUseLawRound.
	 */
	public boolean getUseLawRound() {
		return useLawRound;
	}

	public void setUseLawRound(boolean useLawRound) {
		this.useLawRound = useLawRound;
	}

	public PaymentMean withUseLawRound(boolean useLawRound) {
		this.useLawRound = useLawRound;
		return this;
	}		

	public ERoundingType getRoundingType() {
		return roundingType;
	}

	public void setRoundingType(ERoundingType roundingType) {
		this.roundingType = roundingType;
	}

	public PaymentMean withRoundingType(ERoundingType roundingType) {
		this.roundingType = roundingType;
		return this;
	}		

	public boolean isCash() {
		return cash;
	}

	public void setCash(boolean cash) {
		this.cash = cash;
	}

	public PaymentMean withCash(boolean cash) {
		this.cash = cash;
		return this;
	}		

	public boolean isPendiente() {
		return pendiente;
	}

	public void setPendiente(boolean pendiente) {
		this.pendiente = pendiente;
	}

	public PaymentMean withPendiente(boolean pendiente) {
		this.pendiente = pendiente;
		return this;
	}			

	public boolean isPropina() {
		return propina;
	}

	public void setPropina(boolean propina) {
		this.propina = propina;
	}

	public PaymentMean withPropina(boolean propina) {
		this.propina = propina;
		return this;
	}			

	public boolean isUseTef() {
		return useTef;
	}

	public void setUseTef(boolean useTef) {
		this.useTef = useTef;
	}

	public PaymentMean withUseTef(boolean useTef) {
		this.useTef = useTef;
		return this;
	}			

	public int getPmType() {
		return pmType;
	}

	public void setPmType(int pmType) {
		this.pmType = pmType;
	}

	public PaymentMean withPmType(int pmType) {
		this.pmType = pmType;
		return this;
	}			

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public PaymentMean withVisible(boolean visible) {
		this.visible = visible;
		return this;
	}		

	public int getIdSobrePago() {
		return idSobrePago;
	}

	public void setIdSobrePago(int idSobrePago) {
		this.idSobrePago = idSobrePago;
	}

	public PaymentMean withIdSobrePago(int idSobrePago) {
		this.idSobrePago = idSobrePago;
		return this;
	}		

	public boolean isBloqueada() {
		return bloqueada;
	}

	public void setBloqueada(boolean bloqueada) {
		this.bloqueada = bloqueada;
	}
	
	public PaymentMean withBloqueada(boolean bloqueada) {
		this.bloqueada = bloqueada;
		return this;
	}		

	public boolean isAplicablePVenta() {
		return aplicablePVenta;
	}

	public void setAplicablePVenta(boolean aplicablePVenta) {
		this.aplicablePVenta = aplicablePVenta;
	}

	public PaymentMean withAplicablePVenta(boolean aplicablePVenta) {
		this.aplicablePVenta = aplicablePVenta;
		return this;
	}	
	
	public ERoundingAprox getRoundingAprox() {
		return roundingAprox;
	}

	public void setRoundingAprox(ERoundingAprox roundingAprox) {
		this.roundingAprox = roundingAprox;
	}

	public PaymentMean withRoundingAprox(ERoundingAprox roundingAprox) {
		this.roundingAprox = roundingAprox;
		return this;
	}	
}
