package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

/**
 * Holds a signature byte array and its format for one transaction. The 3 passed to the superclass
 * is its own value.
 */
public class RedCLSSignatureData extends RedCLSGenericOperativeData {
    
    private RedCLSTransactionData transactionData = null;
    private byte[] signature = null;
    /**
     * Held as Integer, but the constructor takes an int, so format is never null after
     * construction unless setFormat(null) is called.
     */
    private Integer format = null;
    
    public RedCLSSignatureData(RedCLSTerminalData terminalData,
                               RedCLSTransactionData transactionData,
                               byte[] signature,
                               int format) {
        super(terminalData, 3);
        
        setTransactionData(transactionData);
        setSignature(signature);
        setFormat(format);
    }
    
    /* (non-Javadoc)
     * @see es.lorlavan.paysys.Operative.Managers.RedCLSGenericOperativeData#generateXML(android.content.Context)
     */
    @Override
    protected String generateXML(Context context) {
        
        // Returns null, so this data produces no XML body through this method.
        return null;
    }

    /**
     * Gets the format.
     *
     * @return the format
     */
    public Integer getFormat() {
        return format;
    }

    /**
     * Gets the signature.
     *
     * @return the signature
     */
    public byte[] getSignature() {
        return signature;
    }

    /**
     * Gets the transaction data.
     *
     * @return the transaction data
     */
    public RedCLSTransactionData getTransactionData() {
        return transactionData;
    }
    
    /**
     * Sets the format.
     *
     * @param format
     *            the new format
     */
    public void setFormat(Integer format) {
        this.format = format;
    }
    
    /**
     * Sets the signature.
     *
     * @param signature the new signature
     */
    public void setSignature(byte[] signature) {
        // Stores the array reference as given, so later changes by the caller are visible here.
        this.signature = signature;
    }

    /**
     * Sets the transaction data.
     *
     * @param transactionData the new transaction data
     */
    public void setTransactionData(RedCLSTransactionData transactionData) {
        this.transactionData = transactionData;
    }
    
}
