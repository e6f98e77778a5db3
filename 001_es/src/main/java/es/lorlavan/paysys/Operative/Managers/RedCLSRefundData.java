package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;
import android.util.Log;

import es.lorlavan.paysys.Exceptions.RedCLSCifradoException;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.RedCLSCifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.RedCLSEnrollmentLibrary;

/**
 * RedCLSRefundData.java <br>
 * Modules: Generic Operative library. <br>
 * Description: This package contains the class definitions that required to perform "devoluciones".<br>
 */
public class RedCLSRefundData extends RedCLSGenericOperativeData {
    private RedCLSTransactionData transactionData = null;

    /**
     * Initializes the Refund operation input data.
     *
     * @param terminalData  Object with the input terminal-specific data required for the refund operation.
     * @param transactionData Object with the input transaction data required for the refund operation.
     */
    public RedCLSRefundData(RedCLSTerminalData terminalData, RedCLSTransactionData transactionData) {
        // The 2 passed to the parent is the operation kind this data object is built for, and the
        // refund manager validates against the same value.
        super(terminalData, 2);

        this.setTransactionData(transactionData);
    }

    /**
     * Generates the XML message for the Refund operation.
     *
     * @param context Context of the calling activity.
     * @return String with the XML message for the refund operation with data associated to the object.
     * @throws RedCLSProcesoErroneoException Thrown if the message signature cannot be generated.
     */
    @Override
    protected String generateXML(Context context) throws RedCLSProcesoErroneoException {
        // The signed string concatenates, with no separators, the operation name, merchant,
        // terminal, order, original RTS identifier, amount, timestamp and dc. The server must
        // rebuild it in exactly this order.
        String mensaje = "", firma = "", xml = "";
        int dc = getTerminalData().getUser().getDc(context);

        mensaje = "DEVOLUCION" + this.getTerminalData().getFuc() + this.getTerminalData().getTerminal()
                + this.getTransactionData().getOrder() + this.getTransactionData().getIdentifierRTS()
                + this.getTransactionData().getAmount() + this.getTimestamp() + Integer.toString(dc);

        // A flag stored in the "LoginTrans" preferences switches between signing with the
        // on-device whitebox library and hashing the message together with the licence, device and
        // activation data.
        boolean peticionFromLoginTrans = context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE).getBoolean("PeticionFromLoginTrans", false);
        if (peticionFromLoginTrans) {
            firma = RedCLSEnrollmentLibrary.signMessage(context.getFilesDir().getPath() + "/libWhitebox.so", mensaje);
        } else {
            try {
                firma = RedCLSCifradoUtil.SHA(mensaje + RedCLSConfigurationLibrary.getAppLicense()
                        + this.getTerminalData().getUser().getUniqueDispositiveIdentifier(context)
                        + this.getTerminalData().getUser().getAppBundle(context)
                        + this.getTerminalData().getUser().getActivationCode(context)
                        + this.getTerminalData().getUserSignature());
            } catch (RedCLSCifradoException e) {
                // Signature failures surface as process error 1008.
                throw new RedCLSProcesoErroneoException(e, "Error in encryption signatura", 1008);
            }
        }

        xml = "<Operaciones version='6.0'><comunicacionContable tipo='DEVOLUCION'><datosEntrada><comercio>#comercio</comercio><terminal>#terminal</terminal><pedidoBase>#pedido</pedidoBase><importe>#importe</importe><factura>#factura</factura><idRTSOriginal>#idRTSOriginal</idRTSOriginal><timestamp>#timestamp</timestamp><dc>#dc</dc><firma>#firma</firma></datosEntrada></comunicacionContable></Operaciones>";
        // replace substitutes the values literally, so a "$" or "\" in any value is inserted as is.
        xml = xml.replace("#comercio", this.getTerminalData().getFuc())
                .replace("#terminal", this.getTerminalData().getTerminal()).replace("#pedido", this.getTransactionData().getOrder())
                .replace("#importe", this.getTransactionData().getAmount());

        // When no invoice is given, the timestamp is used as the invoice number.
        if (this.getTransactionData().getInvoice() != null && this.getTransactionData().getInvoice().length() > 0) {
            xml = xml.replace("#factura", this.getTransactionData().getInvoice() + "");
        } else {
            xml = xml.replace("#factura", "" + this.getTimestamp());
        }

        xml = xml.replace("#idRTSOriginal", this.getTransactionData().getIdentifierRTS())
                .replace("#timestamp", this.getTimestamp()).replace("#firma", firma)
                .replace("#dc", Integer.toString(dc));

        Log.e("TransData.getInvoice() " + this.getTransactionData().getInvoice(), "Si es null pone time" + this.getTimestamp());

        DebugLogger.logError("RedCLSRefundData", " " + xml);
        return xml;
    }

    /**
     * Obtains the Refund associated information.
     *
     * @return Transaction information data.
     */
    public RedCLSTransactionData getTransactionData() {
        return transactionData;
    }

    /**
     * Sets the transaction information data.
     *
     * @param transactionData Transaction information data object
     */
    public void setTransactionData(RedCLSTransactionData transactionData) {
        this.transactionData = transactionData;
    }

    @Override
    public String toString() {
        // Throws a NullPointerException if no transaction data has been set.
        return "RedCLSRefundData{" +
                "transactionData=" + transactionData.toString() +
                '}';
    }
}
