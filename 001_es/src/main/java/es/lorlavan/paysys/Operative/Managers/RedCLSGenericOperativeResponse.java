/*
 * Base for operation results: it stores a status, the raw response, an error message and a stack
 * trace as text. A result is built either from a success response, which sets status OK (0), or
 * from a RedCLSProcesoErroneoException, whose error code becomes both status and response. It
 * implements Parcelable. writeToParcel and the Parcel constructor move status, response, msgKO and
 * stackTraceKO in that fixed order, so the two must be changed together.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;

import java.io.PrintWriter;
import java.io.StringWriter;

@SuppressLint("ParcelCreator")
public abstract class RedCLSGenericOperativeResponse implements Parcelable {

    public static final int TELECARGA_FINALIZADA = 4013;
    public static final int OK = 0;

    protected static final String PAY022 = "PAY022";
    protected static final String SIS0327 = "SIS0327";
    protected static final String SOAP_TPVPC0002 = "SOAP-TPVPC0002";

    public static final String ERROR_CODE_NEW = "codeNew";

    /**
     * -1 until a constructor sets OK (0) or an exception's error code.
     */
    private int status = -1;
    private String response = null;
    private String msgKO = null;
    private String stackTraceKO = null;
    private Integer codeNew = null;

    protected RedCLSGenericOperativeResponse() {
        super();
    }

    /**
     * Reads status, response, msgKO and stackTraceKO in the order writeToParcel writes them;
     * reordering either side shifts every value.
     */
    protected RedCLSGenericOperativeResponse(Parcel source) {

        this();

        setStatus(source.readInt());
        setResponse(source.readString());
        setMsgKO(source.readString());
        setStackTraceKO(source.readString());
    }

    protected RedCLSGenericOperativeResponse(RedCLSProcesoErroneoException exception) {
        super();

        fillWithException(exception);
    }

    protected RedCLSGenericOperativeResponse(String response) {
        super();

        // A success always carries status OK, so callers can compare getStatus() with OK.
        setStatus(OK);
        setResponse(response);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Status and response both carry the error code, the response as decimal text. For example,
     * code 4013 gives status 4013 and response "4013", with msgKO taken from the exception's
     * return message.
     */
    protected void fillWithException(RedCLSProcesoErroneoException exception) {

        setStatus(exception.getErrorCode());
        setMsgKO(exception.getMsgReturn());
        setResponse("" + exception.getErrorCode());
        setStackTraceKO(exception);
    }

    public String getMsgKO() {
        return msgKO;
    }

    public String getResponse() {
        return response;
    }

    public String getStackTraceKO() {
        return stackTraceKO;
    }

    public int getStatus() {
        return status;
    }

    protected void setMsgKO(String msgKO) {
        this.msgKO = msgKO;
    }

    protected void setResponse(String response) {
        this.response = response;
    }

    /**
     * Turns the full printed trace into a string so it can travel in the parcel as plain text.
     */
    protected void setStackTraceKO(Exception exception) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        exception.printStackTrace(printWriter);
        this.stackTraceKO = stringWriter.toString();
    }

    protected void setStackTraceKO(String stackTraceKO) {
        this.stackTraceKO = stackTraceKO;
    }

    protected void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("RedCLSGenericOperativeResponse{");
        sb.append("status=").append(status);
        sb.append(", response='").append(response).append('\'');
        sb.append(", msgKO='").append(msgKO).append('\'');
        sb.append(", stackTraceKO='").append(stackTraceKO).append('\'');
        sb.append(", codeNew=").append(codeNew);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getStatus());
        dest.writeString(getResponse());
        dest.writeString(getMsgKO());
        dest.writeString(getStackTraceKO());
    }
}
