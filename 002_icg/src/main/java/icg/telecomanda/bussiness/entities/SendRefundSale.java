/*
 * A value holder filled entirely by its one constructor, which passes each of the eleven arguments
 * to the matching setter in declaration order. There is no no-argument constructor, so every
 * instance starts with all values supplied. Nothing is validated or converted: nulls and empty
 * strings are stored as given, and OriginalDate stays a String whose format is up to whoever
 * builds and reads it. Setters may later overwrite any single field independently.
 */
package icg.telecomanda.bussiness.entities;

public class SendRefundSale extends BaseEntity {

    private static final long serialVersionUID = 3593128737480190010L;
    private String ReciboPinPadCliente;
    private String ReciboPinPadComercio;
    private String TXNTef;
    private String RTSTef;
    private String AUTTef;
    private String BinTarjeta;
    private String MarcaTarjeta;
    private String StoreID;
    private String PosID;
    private String OriginalDate;
    /**
     * NumLinea is the only int among the values and has no range check, so zero or negative
     * numbers are kept exactly as passed.
     */
    private int NumLinea;

    /**
     * Ten of the parameters are Strings, so swapping two of them still compiles. Callers must keep
     * the exact order: for example, aStoreID is the eighth argument and aPosID the ninth.
     */
    public SendRefundSale(String aReciboPinPadCliente, String aReciboPinPadComercio, String aTXNTef, String aRTSTef,
                          String aAUTTef, String aBinTarjeta, String aMarcaTarjeta, String aStoreID,
                          String aPosID, String aOriginalDate, int aNumLinea) {
        setReciboPinPadCliente(aReciboPinPadCliente);
        setReciboPinPadComercio(aReciboPinPadComercio);
        setTXNTef(aTXNTef);
        setRTSTef(aRTSTef);
        setAUTTef(aAUTTef);
        setBinTarjeta(aBinTarjeta);
        setMarcaTarjeta(aMarcaTarjeta);
        setStoreID(aStoreID);
        setPosID(aPosID);
        setOriginalDate(aOriginalDate);
        setNumLinea(aNumLinea);
    }

    public String getReciboPinPadCliente() {
        return ReciboPinPadCliente;
    }

    public void setReciboPinPadCliente(String recibopinpadcliente) {
        this.ReciboPinPadCliente = recibopinpadcliente;
    }

    public String getReciboPinPadComercio() {
        return ReciboPinPadComercio;
    }

    public void setReciboPinPadComercio(String recibopinpadcomercio) {
        this.ReciboPinPadComercio = recibopinpadcomercio;
    }

    public String getTXNTef() {
        return TXNTef;
    }

    public void setTXNTef(String tXNTef) {
        this.TXNTef = tXNTef;
    }

    public String getRTSTef() {
        return RTSTef;
    }

    public void setRTSTef(String rTSTef) {
        this.RTSTef = rTSTef;
    }

    public String getAUTTef() {
        return AUTTef;
    }

    public void setAUTTef(String aUTTef) {
        this.AUTTef = aUTTef;
    }

    public String getBinTarjeta() {
        return BinTarjeta;
    }

    public void setBinTarjeta(String binTarjeta) {
        this.BinTarjeta = binTarjeta;
    }

    public String getMarcaTarjeta() {
        return MarcaTarjeta;
    }

    public void setMarcaTarjeta(String marcaTarjeta) {
        this.MarcaTarjeta = marcaTarjeta;
    }

    public String getStoreID() {
        return StoreID;
    }

    public void setStoreID(String aStoreID) {
        this.StoreID = aStoreID;
    }

    public String getPosID() {
        return PosID;
    }

    public void setPosID(String aPosID) {
        this.PosID = aPosID;
    }

    public String getOriginalDate() {
        return OriginalDate;
    }

    public void setOriginalDate(String aOriginalDate) {
        this.OriginalDate = aOriginalDate;
    }

    public int getNumLinea() {
        return NumLinea;
    }

    public void setNumLinea(int aNumLinea) {
        this.NumLinea = aNumLinea;
    }
}
