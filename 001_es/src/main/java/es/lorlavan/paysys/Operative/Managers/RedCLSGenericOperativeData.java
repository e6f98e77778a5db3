/*
 * Base for operation requests: it holds terminal data and a timestamp and leaves XML building to
 * subclasses through generateXML. It also offers two ways to sign the operation text.
 * getSignatureMessage signs through the enrollment library when the LoginTrans preferences flag
 * the request as a login-trans one; otherwise it hashes the operation text joined with the app
 * licence and user and device values. getSignatureMessage256 builds the same joined string but
 * always hashes it with SHA-256. Both read the terminal data given at construction, so it must be
 * non-null before either is called.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;
import android.content.SharedPreferences;

import es.lorlavan.paysys.Exceptions.RedCLSCifradoException;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.RedCLSCifradoUtil;
import es.lorlavan.paysys.Utils.RedCLSTimeUtil;
import es.lorlavan.paysys.clientServicesSSM.RedCLSEnrollmentLibrary;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public abstract class RedCLSGenericOperativeData {

    private RedCLSTerminalData terminalData = null;
    private String timestamp = null;
    /**
     * -1 until a subclass calls setType.
     */
    protected int type = -1;

    public RedCLSGenericOperativeData(RedCLSTerminalData terminalData, String timestamp) {
        super();

        setTerminalData(terminalData);
        setTimestamp(timestamp);
    }

    public RedCLSGenericOperativeData(RedCLSTerminalData terminalData, int timeOutInit) {
        super();

        setTerminalData(terminalData);

        RedCLSTimeUtil timeUtil = new RedCLSTimeUtil(timeOutInit);
        String formattedDateString = null;
        // Spins with no delay or limit until getFormattedDate returns non-null. timeOutInit only
        // configures RedCLSTimeUtil, so the constructor waits for as long as that utility keeps
        // returning null.
        do {
            formattedDateString = timeUtil.getFormattedDate();
        } while (formattedDateString == null);
        setTimestamp(formattedDateString);
    }

    protected abstract String generateXML(Context context) throws RedCLSProcesoErroneoException;

    protected String getSignatureMessage(Context context, String operativeData) {
        SharedPreferences sharedPreferences;
        sharedPreferences = context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE);
        String signature = null;
        // The flag lives in the same LoginTrans preferences file as the login-trans state. It
        // defaults to false when absent, which selects the hash branch.
        if (sharedPreferences.getBoolean("PeticionFromLoginTrans", false)) {
            // Resolves the library file path from the context argument.
            signature = RedCLSEnrollmentLibrary.signMessage(context.getFilesDir().getPath() + "/libWhitebox.so", operativeData);
        } else {
            // Order matters: operation text, app licence, device id, bundle, activation code, then
            // user signature; changing the order changes the hash.
            String stringToHash = operativeData + RedCLSConfigurationLibrary.getAppLicense()
                    + getTerminalData().getUser().getUniqueDispositiveIdentifier(context)
                    + getTerminalData().getUser().getAppBundle(context)
                    + getTerminalData().getUser().getActivationCode(context)
                    + getTerminalData().getUserSignature();
            // If hashing throws, the exception is dropped and null is returned.
            try {
                signature = RedCLSCifradoUtil.SHA(stringToHash);
            } catch (RedCLSCifradoException e) {
            }
        }
        return signature;
    }

    protected String getSignatureMessage256(Context context, String operativeData) {
        String signature = null;
        String stringToHash = operativeData + RedCLSConfigurationLibrary.getAppLicense()
                + getTerminalData().getUser().getUniqueDispositiveIdentifier(context)
                + getTerminalData().getUser().getAppBundle(context)
                + getTerminalData().getUser().getActivationCode(context)
                + getTerminalData().getUserSignature();
        // Same input as the hash branch of getSignatureMessage, but hashed with SHA-256 and never
        // through the library; an encoding or algorithm error returns null.
        try {
            signature = CifradoUtil.sha256(stringToHash);
        } catch (UnsupportedEncodingException e) {
        } catch (NoSuchAlgorithmException ignored) {
        }
        return signature;
    }

    public RedCLSTerminalData getTerminalData() {
        return terminalData;
    }

    public String getTimestamp() {
        return timestamp;
    }

    protected void setTerminalData(RedCLSTerminalData terminalData) {
        this.terminalData = terminalData;
    }

    protected void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    protected void setType(int type) {
        this.type = type;
    }
}
