/*
 * Holds recipient and sender details for an AFT and carries them between Android components as a
 * Parcelable. Values come from the public constructor, or are read back from a Parcel in a fixed
 * order that writeToParcel mirrors. getDatosFirma serializes the same ten values into a tagged
 * string and returns its bytes hex-encoded through RedCLSiTPVPCUtils. Every field is a nullable
 * string, and no setter validates its input.
 */
package es.lorlavan.paysys.Operative.DTO;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;

/**
 * Clase que almacena los datos necesarios para poder realizar una AFT
 */
public class AFTData implements Parcelable {
    private String rcpFirstName = null;
    private String rcpLastName = null;
    private String rcpAddress = null;
    private String rcpCity = null;
    private String rcpContry = null;
    private String rcpAccountNumber = null;
    private String rcpAccountNumberType = null;
    private String sndName = null;
    private String utr = null;
    private String bai = null;


    /**
     * Used by CREATOR to rebuild an instance from a Parcel produced by writeToParcel.
     */
    protected AFTData(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Constructor de la clase
     *
     * @param rcpFirstName           Nombre del titular de la cuenta
     * @param rcpLastName            Apellidos del titular de la cuenta
     * @param rcpAddress             Dirección del titular de la cuenta
     * @param rcpCity                Ciudad del titular de la cuenta
     * @param rcpContry              País del titular de la cuenta
     * @param rcpAccountNumber       Número de cuenta
     * @param rcpAccountNumberType   Tipo de cuenta
     * @param sndName                Nombre del ordenante
     * @param utr                    UTR
     * @param bai                    BAI
     */
    public AFTData(String rcpFirstName, String rcpLastName, String rcpAddress, String rcpCity, String rcpContry, String rcpAccountNumber, String rcpAccountNumberType, String sndName, String utr, String bai) {
        this.setRcpFirstName(rcpFirstName);
        this.setRcpLastName(rcpLastName);
        this.setRcpAddress(rcpAddress);
        this.setRcpCity(rcpCity);
        this.setRcpContry(rcpContry);
        this.setRcpAccountNumber(rcpAccountNumber);
        this.setRcpAccountNumberType(rcpAccountNumberType);
        this.setSndName(sndName);
        this.setUtr(utr);
        this.setBai(bai);
    }

    /**
     * Parcelable requires this public static CREATOR field, which Android uses to unmarshal
     * AFTData; newArray only allocates an array of nulls.
     */
    public static final Creator<AFTData> CREATOR = new Creator<AFTData>() {
        @Override
        public AFTData createFromParcel(Parcel in) {
            return new AFTData(in);
        }

        @Override
        public AFTData[] newArray(int size) {
            return new AFTData[size];
        }
    };

    /**
     * The read order must match writeToParcel exactly: first name, last name, address, city,
     * country, account number, account type, sender name, UTR, BAI. A new field has to go at the
     * same position in both methods. readString gives back null for a null written string, so
     * nulls survive the round trip.
     */
    private void readFromParcel(Parcel in) {
        this.setRcpFirstName(in.readString());
        this.setRcpLastName(in.readString());
        this.setRcpAddress(in.readString());
        this.setRcpCity(in.readString());
        this.setRcpContry(in.readString());
        this.setRcpAccountNumber(in.readString());
        this.setRcpAccountNumberType(in.readString());
        this.setSndName(in.readString());
        this.setUtr(in.readString());
        this.setBai(in.readString());
    }


    public String getBai() {
        return bai;
    }

    /**
     * Auxiliar destinado a concatenar los datos de la transaccion AFT que iran
     * firmados.
     *
     * @return cadena concatenada de los datos de la transaccion AFT en hexadecimal.
     */
    public String getDatosFirma() {
        // The tag order differs from the parcel order: city and country come before address, and
        // sender name comes before account number. Reordering the appends changes the resulting
        // hex string.
        StringBuilder aft = new StringBuilder();

        aft.append("<rcpFirstName>");
        // StringBuilder appends a null field as the four letters null, so an unset value still
        // appears between its tags instead of as an empty element.
        aft.append(getRcpFirstName());
        aft.append("</rcpFirstName>");
        aft.append("<rcpLastName>");
        aft.append(getRcpLastName());
        aft.append("</rcpLastName>");
        aft.append("<rcpCity>");
        aft.append(getRcpCity());
        aft.append("</rcpCity>");
        // The element is written as rcpCountry even though the field is rcpContry; only the tag
        // text reaches the output.
        aft.append("<rcpCountry>");
        aft.append(getRcpContry());
        aft.append("</rcpCountry>");
        aft.append("<rcpAddress>");
        aft.append(getRcpAddress());
        aft.append("</rcpAddress>");

        aft.append("<sndName>");
        aft.append(getSndName());
        aft.append("</sndName>");
        aft.append("<rcpAccountNumber>");
        aft.append(getRcpAccountNumber());
        aft.append("</rcpAccountNumber>");
        aft.append("<rcpAccountNumberType>");
        aft.append(getRcpAccountNumberType());
        aft.append("</rcpAccountNumberType>");
        aft.append("<UTR>");
        aft.append(getUtr());
        aft.append("</UTR>");
        aft.append("<BAI>");
        aft.append(getBai());
        aft.append("</BAI>");
        // getBytes uses the platform default charset, so the bytes for non-ASCII names depend on
        // it; RedCLSiTPVPCUtils.convertToHex then turns those bytes into the returned hex text.
        return RedCLSiTPVPCUtils.convertToHex(aft.toString().getBytes());
    }

    public String getRcpAccountNumber() {
        return rcpAccountNumber;
    }

    public String getRcpAccountNumberType() {
        return rcpAccountNumberType;
    }

    public String getRcpAddress() {
        return rcpAddress;
    }

    public String getRcpCity() {
        return rcpCity;
    }

    public String getRcpContry() {
        return rcpContry;
    }

    public String getRcpFirstName() {
        return rcpFirstName;
    }

    public String getRcpLastName() {
        return rcpLastName;
    }

    public String getSndName() {
        return sndName;
    }

    public String getUtr() {
        return utr;
    }

    public void setBai(String bai) {
        this.bai = bai;
    }

    public void setRcpAccountNumber(String rcpAccountNumber) {
        this.rcpAccountNumber = rcpAccountNumber;
    }

    public void setRcpAccountNumberType(String rcpAccountNumberType) {
        this.rcpAccountNumberType = rcpAccountNumberType;
    }

    public void setRcpAddress(String rcpAddress) {
        this.rcpAddress = rcpAddress;
    }

    public void setRcpCity(String rcpCity) {
        this.rcpCity = rcpCity;
    }

    public void setRcpContry(String rcpContry) {
        this.rcpContry = rcpContry;
    }

    public void setRcpFirstName(String rcpFirstName) {
        this.rcpFirstName = rcpFirstName;
    }

    public void setRcpLastName(String rcpLastName) {
        this.rcpLastName = rcpLastName;
    }

    public void setSndName(String sndName) {
        this.sndName = sndName;
    }

    public void setUtr(String utr) {
        this.utr = utr;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getRcpFirstName());
        dest.writeString(this.getRcpLastName());
        dest.writeString(this.getRcpAddress());
        dest.writeString(this.getRcpCity());
        dest.writeString(this.getRcpContry());
        dest.writeString(this.getRcpAccountNumber());
        dest.writeString(this.getRcpAccountNumberType());
        dest.writeString(this.getSndName());
        dest.writeString(this.getUtr());
        dest.writeString(this.getBai());
    }
}
