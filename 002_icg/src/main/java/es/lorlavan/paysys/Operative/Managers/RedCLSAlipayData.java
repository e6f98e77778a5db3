package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.TpvLibUtils;

/**
 * Datos de un pago Alipay: el importe, el código QR que presenta el cliente y la factura del
 * comercio.
 */
public class RedCLSAlipayData extends RedCLSGenericOperativeData {

    private double amount;
    private String qrCode;
    private String invoice;

    /**
     * As with the refund, 2 is the operation kind this data is built for, and the manager
     * validates the terminal against the same value.
     */
    public RedCLSAlipayData(RedCLSTerminalData terminalData, double amount, String qrCode, String invoice) {
        super(terminalData, 2);

        this.amount = amount;
        this.qrCode = qrCode;
        this.invoice = invoice;
    }

    /**
     * The signed string joins, with no separators, the operation name, merchant, terminal, QR code,
     * amount, invoice, timestamp and dc, in that order; the signature is null when hashing fails,
     * which fails the request with 1008.
     */
    @Override
    protected String generateXML(Context context) throws RedCLSProcesoErroneoException {
        int dc = getTerminalData().getUser().getDc(context);
        String importe = TpvLibUtils.roundDoubleTwoDecimals(amount);
        // Without an invoice the timestamp stands in for it, as in the refund.
        String factura = (invoice != null && invoice.length() > 0) ? invoice : getTimestamp();

        String mensaje = "ALIPAY" + getTerminalData().getFuc() + getTerminalData().getTerminal() + qrCode
                + importe + factura + getTimestamp() + dc;
        String firma = getSignatureMessage(context, mensaje);
        if (firma == null) {
            throw new RedCLSProcesoErroneoException("Error in encryption signatura", 1008);
        }

        return "<Operaciones version='6.0'><operacionAlipay><datosEntrada>"
                + "<comercio>" + getTerminalData().getFuc() + "</comercio>"
                + "<terminal>" + getTerminalData().getTerminal() + "</terminal>"
                + "<codigoQR>" + qrCode + "</codigoQR>"
                + "<importe>" + importe + "</importe>"
                + "<factura>" + factura + "</factura>"
                + "<timestamp>" + getTimestamp() + "</timestamp>"
                + "<dc>" + dc + "</dc>"
                + "<firma>" + firma + "</firma>"
                + "</datosEntrada></operacionAlipay></Operaciones>";
    }
}
