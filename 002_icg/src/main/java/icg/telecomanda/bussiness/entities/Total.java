/*
 * Holds a ticket's total amount together with the payments taken against it, the tip, excess,
 * rounding, tax and free-field data, and writes them as an XML total document. Payments are added
 * through the live list returned by getPayments. getImporteCobrado and getImportePendienteCobrar
 * sum those payments after converting each one to a single currency at workDate, while
 * getSamePayment and existPaymentCashDro inspect their payment ids. toXML writes totalAmount less
 * defaultTip as the importe and leaves the stored total as it was.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.types.ERoundingType;
import icg.telecomanda.bussiness.utils.Importes;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Total extends BaseEntity {

    private static final long serialVersionUID = -9172683919898910289L;
    /**
     * Starts null, unlike the other amounts, so setAmount or withAmount must be called before
     * getImportePendienteCobrar or toXML, which dereference it.
     */
    private Amount totalAmount = null;
    /**
     * Amount paid beyond the total. toXML writes it as change when excessToChange is true and
     * folds it into the tip when it is false.
     */
    private Amount excess = new Amount();

    /**
     * Payments in the order they were taken. The last entry is treated as the current payment, and
     * its id becomes the codigo of the excess and change blocks.
     */
    private List<PaymentTicket> ticketPayments = new ArrayList<>();

    /**
     * Date passed to convertTo whenever payment amounts are brought to one currency; it defaults
     * to the moment the object is built.
     */
    private Date workDate = new Date();
    private boolean excessToChange = true;
    /**
     * Subtracted from the importe that toXML writes and reported there as part of the tip.
     */
    private Amount defaultTip = new Amount();
    private List<AccountPayment> accountPayments = new ArrayList<>();
    private List<PaymentTicket> paymentsPromo = new ArrayList<>();
    private Amount totalTaxes = new Amount();
    private ArrayList<CampoLibre> camposLibres = new ArrayList<>();
    /**
     * Added to the pending amount and written as a redondeo block, but only when it differs from a
     * zero Amount.
     */
    private Amount rounding = new Amount();
    private ERoundingType roundingType = ERoundingType.sin_redondeo;

    private ArrayList<InfoTaxes> taxList = new ArrayList<>();

    public Amount getAmount() {
        return totalAmount;
    }

    public void setAmount(Amount totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Total withAmount(Amount amount) {
        this.totalAmount = amount;
        return this;
    }

    public Amount getExcess() {
        return excess;
    }

    public void setExcess(Amount excess) {
        this.excess = excess;
    }

    public Total withExcess(Amount excess) {
        this.excess = excess;
        return this;
    }

    /**
     * Returns the live list itself; no setter exists, so callers add or remove payments through
     * this reference.
     */
    public List<PaymentTicket> getPayments() {
        return ticketPayments;
    }

    public void setWorkDate(Date workDate) {
        this.workDate = workDate;
    }

    public boolean getExcessToChange() {
        return excessToChange;
    }

    public void setExcessToChange(boolean excessToChange) {
        this.excessToChange = excessToChange;
    }

    public Amount getDefaultTip() {
        return defaultTip;
    }

    public void setDefaultTip(Amount defaultTip) {
        this.defaultTip = defaultTip;
    }

    public Total withDefaultTip(Amount tip) {
        this.defaultTip = tip;
        return this;
    }

    public List<AccountPayment> getAccountPayments() {
        return accountPayments;
    }

    public void setAccountPayments(List<AccountPayment> accountPayments) {
        this.accountPayments = accountPayments;
    }

    public Total withAccountPayments(List<AccountPayment> accounts) {
        this.accountPayments = accounts;
        return this;
    }

    public List<PaymentTicket> getPaymentsPromo() {
        return paymentsPromo;
    }

    public void setPaymentsPromo(List<PaymentTicket> paymentsPromo) {
        this.paymentsPromo = paymentsPromo;
    }

    public Total withPaymentsPromo(List<PaymentTicket> payments) {
        this.paymentsPromo = payments;
        return this;
    }

    public Amount getTotalTaxes() {
        return totalTaxes;
    }

    public void setTotalTaxes(Amount totalTaxes) {
        this.totalTaxes = totalTaxes;
    }

    public Total withTotalTaxes(Amount taxes) {
        this.totalTaxes = taxes;
        return this;
    }

    public ArrayList<CampoLibre> getCamposLibres() {
        return camposLibres;
    }

    /**
     * Appends to the current list instead of replacing it, so repeated calls accumulate entries; a
     * null argument makes addAll throw NullPointerException.
     */
    public void setCamposLibres(ArrayList<CampoLibre> campos) {
        camposLibres.addAll(campos);
    }

    public Total withCamposLibres(ArrayList<CampoLibre> campos) {
        setCamposLibres(campos);
        return this;
    }

    public Amount getRounding() {
        return rounding;
    }

    public void setRounding(Amount rounding) {
        this.rounding = rounding;
    }

    public Total withRounding(Amount rounding) {
        this.rounding = rounding;
        return this;
    }

    public ERoundingType getRoundingType() {
        return this.roundingType;
    }

    public void setRoundingType(ERoundingType roundingType) {
        this.roundingType = roundingType;
    }

    public Total withRoundingType(ERoundingType roundingType) {
        this.roundingType = roundingType;
        return this;
    }

    public ArrayList<InfoTaxes> getTaxList() {
        return taxList;
    }

    public void setTaxList(ArrayList<InfoTaxes> taxList) {
        this.taxList = taxList;
    }

    public Total withTaxList(ArrayList<InfoTaxes> taxList) {
        this.taxList = taxList;
        return this;
    }

    public String toXML() {
        StringBuffer s = new StringBuffer();

        toXML(s);
        return s.toString();
    }

    public void toXML(StringBuffer psbXML) {
        // The importe written leaves the tip out; the stored total keeps it. For example, a total
        // of 20 with a tip of 2 is written as 18 on every call and stays 20.
        Amount importe = totalAmount.subtract(defaultTip);
        Amount tip = new Amount(0, defaultTip.getCurrency());

        // The tip block is built when a default tip exists or when the excess is not returned as
        // change. Otherwise tip stays zero and no exceso block is written.
        if (defaultTip.floatValue() != 0 || !getExcessToChange()) //si es propina
        {
            tip = new Amount(defaultTip.toBigDecimal(), defaultTip.getCurrency());

            // Excess that is not given back is reported as tip. For example, defaultTip 1 and
            // excess 2 give an exceso of 3 and no cambio block.
            if (!getExcessToChange())
                tip = tip.add(excess);
        }


        psbXML.append("<?xml version=\"1.0\"?><total xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
        psbXML.append("<importe>");
        psbXML.append(importe.doubleValue());
        psbXML.append("</importe>");
        psbXML.append("<formaspago>");
        for (PaymentTicket pt : ticketPayments) {
            pt.toXML(psbXML);
        }
        psbXML.append("</formaspago>");

        // Type 2 block. Its codigo is the id of the last payment, or -1 when there are no
        // payments.
        if (tip.floatValue() != 0) {
            psbXML.append("<exceso><tipo>2</tipo>");
            psbXML.append("<codigo>");

            if (ticketPayments.size() > 0) {
                psbXML.append(ticketPayments.get(ticketPayments.size() - 1).getIdPayment());
            } else {
                psbXML.append(-1);
            }

            psbXML.append("</codigo>");
            psbXML.append("<importe>");
            psbXML.append(tip.doubleValue());
            psbXML.append("</importe>");
            psbXML.append("</exceso>");
        }

        // Type 1 block, written only when excess is returned as change. Together with the tip
        // logic above, this means excess never appears in both the exceso and cambio blocks.
        if (getExcessToChange() && excess.floatValue() != 0) {
            psbXML.append("<cambio><tipo>1</tipo>");
            psbXML.append("<codigo>");

            if (ticketPayments.size() > 0) {
                psbXML.append(ticketPayments.get(ticketPayments.size() - 1).getIdPayment());
            } else {
                psbXML.append(-1);
            }

            psbXML.append("</codigo>");
            psbXML.append("<importe>");
            psbXML.append(excess.doubleValue());
            psbXML.append("</importe>");
            psbXML.append("</cambio>");
        }

        psbXML.append("<camposlibres>");
        for (CampoLibre campoLibre : getCamposLibres()) {
            campoLibre.toXML(psbXML);
        }
        psbXML.append("</camposlibres>");

        // Compared against a zero Amount built with the default currency. The redondeo block
        // carries type 3 and the currency id of the rounding amount.
        if (rounding.compareTo(new Amount(0)) != 0) {
            psbXML.append("<redondeo>");
            psbXML.append("<tipo>3</tipo>");
            psbXML.append("<importe>" + rounding.doubleValue() + "</importe>");
            psbXML.append("<moneda>" + rounding.getCurrency().getCurrencyId() + "</moneda>");
            psbXML.append("</redondeo>");
        }

        psbXML.append("</total>");
    }

    /**
     * Obtiene el importe que queda pendiente de cobrar o devolver. El excess y el cambio no forman parte de esta cantidad
     */
    public Amount getImportePendienteCobrar(boolean sumarPropina) {
        Amount importeCobrar = new Amount();
        Amount importeCobrado = new Amount();
        // Payments are converted into the currency of a freshly built Amount, using workDate as
        // the conversion date.
        for (PaymentTicket pt : ticketPayments)
            importeCobrado = importeCobrado.add(pt.getAmount().convertTo(importeCobrar.getCurrency(), workDate));

        if (sumarPropina)
            importeCobrar = ((totalAmount.subtract(getDefaultTip())).add(getDefaultTip())).subtract(importeCobrado);
        else
            importeCobrar = totalAmount.subtract(importeCobrado); //total - cobrado

        // Rounding is applied after subtracting what was paid. For example, a total of 10.03, 10
        // paid and rounding of -0.03 leave 0 pending.
        if (rounding.compareTo(new Amount(0)) != 0) {
            importeCobrar = importeCobrar.add(new Amount(Importes.crearImporte(rounding.doubleValue())));
        }

        // El pendiente no puede tener distinto signo que el total
        {
            // Clamps the result to zero when its sign is opposite to the total. For example, a
            // total of 10 with 12 paid gives -2, which becomes 0; a total of -10 with -12 paid
            // gives 2, which also becomes 0. A zero total is never clamped.
            if (getAmount().compareTo(new Amount(0, getAmount().getCurrency())) > 0) {
                if (importeCobrar.compareTo(new Amount()) < 0)
                    importeCobrar = new Amount();
            } else if (getAmount().compareTo(new Amount(0, getAmount().getCurrency())) < 0) {
                if (importeCobrar.compareTo(new Amount()) > 0)
                    importeCobrar = new Amount();
            }
        }

        return importeCobrar;
    }

    /**
     * Obtiene el importe que se ha cobrado hasta ahora.
     */
    public Amount getImporteCobrado(Currency currencyIn) {

        // Same sum as in getImportePendienteCobrar, but converted into the caller's currency. With
        // no payments the result is zero in currencyIn.
        Amount importeCobrado = new Amount(0, currencyIn);
        for (PaymentTicket pt : ticketPayments)
            importeCobrado = importeCobrado.add(pt.getAmount().convertTo(importeCobrado.getCurrency(), workDate));

        return importeCobrado;
    }

    /**
     * Returns null when no payment has been taken yet.
     */
    public PaymentTicket getCurrentPayment() {
        if (ticketPayments.size() > 0)
            return ticketPayments.get(ticketPayments.size() - 1);
        else
            return null;
    }

    /**
     * Devuelve True si se ha utilizado la misma forma de pago en todos los cobros.
     * Si el mean no es null, se considera que mean es una forma de pago nueva.
     */
    public boolean getSamePayment(PaymentMean mean) {
        int nPaymentMeanId = -1;
        int nStartPayment = 1;
        boolean bSami = true;
        int i;

        if (ticketPayments.size() == 0)
            return true;

        nPaymentMeanId = ticketPayments.get(0).getIdPayment();

        //si hay forma de pago se resta 2
        if (mean != null)
            nStartPayment++;

        // Without a mean, payments 1 through size-1 are compared with the first one. With a mean,
        // the upper bound drops by one and the last payment is skipped, since the loop limit is
        // size-2.
        for (i = 1; i <= ticketPayments.size() - nStartPayment; i++) {
            if (ticketPayments.get(i).getIdPayment() != nPaymentMeanId) {
                bSami = false;
                break;
            }
        }

        // All earlier payments matched, so the new mean must also share the first id. For example,
        // ids [5,5,7] with a mean of id 7 check index 1 only, then fail here because 5 differs
        // from 7. A single payment with a mean always returns true.
        if (bSami && mean != null && ticketPayments.size() > 1 && nPaymentMeanId != mean.getId())
            bSami = false;

        return bSami;
    }

    // Comprueba si en el ticket se ha cobrado alguna vez un paymentId determinado.
    public boolean existPaymentCashDro(int idPayment) {
        // Returns false for an empty list and stops at the first payment whose id matches.
        boolean bExist = false;

        for (PaymentTicket payTic : ticketPayments) {
            bExist = payTic.getIdPayment() == idPayment;

            if (bExist)
                break;
        }

        return bExist;
    }
}
