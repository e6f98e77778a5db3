/*
 * Carries total-related values for a ticket: amounts, card balance, default payment mean, tip and
 * tax amounts, account payments, promotions, promo payments, a tax list and error info. No logic
 * in this class combines them; it only exposes getters, setters and chainable with* methods. Every
 * setter and with* method stores the given reference as is, so a list passed in stays shared with
 * the caller, and changes made through a getter's list are seen by every holder of that list.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.bussiness.entities.tools.Amount;

import java.util.ArrayList;
import java.util.List;

public class TotalMetadata extends BaseEntity {

    private static final long serialVersionUID = 3749671806197617351L;
    /**
     * The Amount fields start as new Amount() rather than null, so they can be read before any
     * setter is called.
     */
    private Amount amount = new Amount();
    private Amount cardBalance = new Amount();
    /**
     * Stays null until a payment mean is set, so readers must check for null.
     */
    private PaymentMean defaultPaymentMean = null;
    private Amount tipamount = new Amount();
    private Amount taxamount = new Amount();
    private Amount cargosdtos = new Amount();
    /**
     * The list fields start empty rather than null, but the setters accept null and store it
     * unchanged.
     */
    private List<AccountPayment> accountPayments = new ArrayList<>();
    private List<Promocion> promociones = new ArrayList<>();
    private List<PaymentTicket> paymentsPromo = new ArrayList<>();
    /**
     * Defaults to false; this class only stores the flag and never reads it.
     */
    private boolean checkMixMatchPayments = false;
    private Amount consMinimo = new Amount();
    private Amount amountConsMinimo = new Amount();
    private ArrayList<InfoTaxes> taxList = new ArrayList<>();
    /**
     * Has no initializer, so getErrores returns null until setErrores or withErrores is called.
     */
    private ErrorInfo errores;

    public Amount getAmount() {
        return amount;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    /**
     * Each with* method assigns the field and returns this, so several values can be set in one
     * chained expression on a new instance.
     */
    public TotalMetadata withAmount(Amount amount) {
        this.amount = amount;
        return this;
    }

    public Amount getCardBalance() {
        return cardBalance;
    }

    public void setCardBalance(Amount cardBalance) {
        this.cardBalance = cardBalance;
    }

    public TotalMetadata withCardBalance(Amount cardBalance) {
        this.cardBalance = cardBalance;
        return this;
    }

    public PaymentMean getDefaultPaymentMean() {
        return defaultPaymentMean;
    }

    public void setDefaultPaymentMean(PaymentMean paymentMean) {
        this.defaultPaymentMean = paymentMean;
    }

    public TotalMetadata withDefaultPaymentMean(PaymentMean paymentMean) {
        this.defaultPaymentMean = paymentMean;
        return this;
    }

    public Amount getTipAmount() {
        return tipamount;
    }

    public void setTipAmount(Amount tipamount) {
        this.tipamount = tipamount;
    }

    public TotalMetadata withTipAmount(Amount tipamount) {
        this.tipamount = tipamount;
        return this;
    }

    public Amount getTaxAmount() {
        return taxamount;
    }

    public void setTaxAmount(Amount taxamount) {
        this.taxamount = taxamount;
    }

    public TotalMetadata withTaxAmount(Amount taxamount) {
        this.taxamount = taxamount;
        return this;
    }

    public Amount getCargosDtos() {
        return cargosdtos;
    }

    public void setCargosDtos(Amount cargosdtos) {
        this.cargosdtos = cargosdtos;
    }

    public TotalMetadata withCargosDtos(Amount cargosdtos) {
        this.cargosdtos = cargosdtos;
        return this;
    }

    public List<AccountPayment> getAccountPayments() {
        return accountPayments;
    }

    public void setAccountPayments(List<AccountPayment> accountPayments) {
        this.accountPayments = accountPayments;
    }

    public TotalMetadata withAccountPayments(List<AccountPayment> accounts) {
        this.accountPayments = accounts;
        return this;
    }

    public List<Promocion> getPromociones() {
        return promociones;
    }

    /**
     * Replaces the list reference instead of merging into it, so entries held before the call are
     * no longer reachable from this object.
     */
    public void setPromociones(List<Promocion> promociones) {
        this.promociones = promociones;
    }

    public TotalMetadata withPromociones(List<Promocion> promociones) {
        this.promociones = promociones;
        return this;
    }

    public List<PaymentTicket> getPaymentsPromo() {
        return paymentsPromo;
    }

    public void setPaymentsPromo(List<PaymentTicket> paymentsPromo) {
        this.paymentsPromo = paymentsPromo;
    }

    public TotalMetadata withPaymentsPromo(List<PaymentTicket> paymentsPromo) {
        this.paymentsPromo = paymentsPromo;
        return this;
    }

    public boolean isCheckMixMatchPayments() {
        return checkMixMatchPayments;
    }

    public void setCheckMixMatchPayments(boolean checkMixMatchPayments) {
        this.checkMixMatchPayments = checkMixMatchPayments;
    }

    public TotalMetadata withCheckMixMatchPayments(boolean checkMixMatchPayments) {
        this.checkMixMatchPayments = checkMixMatchPayments;
        return this;
    }

    public Amount getConsMinimo() {
        return consMinimo;
    }

    public void setConsMinimo(Amount consMinimo) {
        this.consMinimo = consMinimo;
    }

    public TotalMetadata withConsMinimo(Amount consMinimo) {
        this.consMinimo = consMinimo;
        return this;
    }

    public Amount getAmountConsMinimo() {
        return amountConsMinimo;
    }

    public void setAmountConsMinimo(Amount amountConsMinimo) {
        this.amountConsMinimo = amountConsMinimo;
    }

    public TotalMetadata withAmountConsMinimo(Amount amountConsMinimo) {
        this.amountConsMinimo = amountConsMinimo;
        return this;
    }

    public ArrayList<InfoTaxes> getTaxList() {
        return taxList;
    }

    public void setTaxList(ArrayList<InfoTaxes> taxList) {
        this.taxList = taxList;
    }

    public TotalMetadata withTaxList(ArrayList<InfoTaxes> taxList) {
        this.taxList = taxList;
        return this;
    }

    public ErrorInfo getErrores() {
        return errores;
    }

    public void setErrores(ErrorInfo errores) {
        this.errores = errores;
    }

    public TotalMetadata withErrores(ErrorInfo errores) {
        this.errores = errores;
        return this;
    }
}
