/*
 * Checks whether a newer build is published and downloads it, each on its own background thread,
 * and reports results only through the single registered listener. checkForNewVersion fetches the
 * remote version string, compares it with the caller's version through isNewVersionAvailable and
 * reports true or false. downloadNewVersion fetches the build as Base64 text, and
 * CheckDownloadFile decodes it and writes it to an .apk file whose path goes to the listener. A
 * failed download becomes a confirmation message instead. Results are dropped when no listener is
 * set at the moment a thread reaches its callback.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.model.events.OnVersionValidatorModelListener;
import icg.telecomanda.bussiness.model.interfaces.IVersionValidatorModel;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.bussiness.utils.Base64;
import icg.telecomanda.bussiness.webservice.interfaces.IVersionValidatorWebService;
import icg.telecomanda.messages.Messages;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VersionValidatorModel implements IVersionValidatorModel {

    /**
     * Supplies the external storage path that CheckDownloadFile writes the package under.
     */
    @Inject
    TelecomandaConfig config;

    @Inject
    IVersionValidatorWebService versionValidatorWb;

    /**
     * Null until setOnVersionValidatorModelListener is called, and while null every outcome is
     * silently discarded.
     */
    private OnVersionValidatorModelListener eventListener = null;

    @Override
    public void checkForNewVersion(final String currentVersion) {
        // The network call runs off the caller's thread, so the listener is called back on this
        // new thread, not the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String newVersionNumber = versionValidatorWb.getNewVersionNumber();
                    
                    if (eventListener != null)
                        eventListener.onVersionChecked(isNewVersionAvailable(newVersionNumber, currentVersion));

                } catch (Exception e) {
                    // Any failure, network or parsing, is reported the same way as "no new
                    // version", so the listener cannot tell the two apart.
                    if (eventListener != null)
                        eventListener.onVersionChecked(false);
                }
            }
        }).start();
    }

    @Override
    public void downloadNewVersion() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The service returns the whole package encoded as a Base64 string, which
                    // CheckDownloadFile decodes.
                    String file64 = versionValidatorWb.downloadNewVersion();
                    String fileName = CheckDownloadFile(file64);
                    if (eventListener != null) {
                        eventListener.onNewVersionDownloaded(fileName);
                    }
                } catch (Exception e) {
                    if (eventListener != null) {
                        String message = "";
                        // Prepends the exception text when there is any, so the user sees the
                        // cause above the localized message.
                        if (e.getMessage() != null && !e.getMessage().equalsIgnoreCase(""))
                            message = e.getMessage() + "\n" + Messages.messages.getString("NoSePuedeDescargarVersion");
                        else
                            message = Messages.messages.getString("NoSePuedeDescargarVersion");
                        eventListener.onMessageValidator(message, TMessage.TCONFIRMATION);
                    }
                }
            }
        }).start();
    }

    @Override
    public void setOnVersionValidatorModelListener(OnVersionValidatorModelListener eventListener) {
        this.eventListener = eventListener;

    }

    /**
     * Returns true only when both strings have the form major.minor, with a major part of at least
     * four characters and a minor part of one to three, and the new one encodes higher. Any
     * exception, such as null input or non-digits, yields false. Example: "2015.12" against
     * "2015.9" gives 2015012 > 2015009, so true.
     */
    public boolean isNewVersionAvailable(String newVersion, String actualVersion) {

        try {           
            String[] newVersionArr = newVersion.split("\\.");
            String[] actualVersionArr = actualVersion.split("\\.");
            // The dot is escaped because split takes a regex, so "2015.1.2" splits into three
            // parts and is rejected.
            if (newVersionArr.length == 2 && actualVersionArr.length == 2) {
                if (newVersionArr[0].length()>=4 && actualVersionArr[0].length()>=4) {
                    if (newVersionArr[1].length()<=3 && actualVersionArr[1].length()<=3) {
                        if (newVersionArr[1].length()>=1 && actualVersionArr[1].length()>=1) {
                            // A strict comparison, so equal versions report no update.
                            if (this.getFormatVersion(newVersion) > this.getFormatVersion(actualVersion)) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }

        return false;
        
    }

    /**
     * Pads the minor part with leading zeros to three digits and appends it to the major part:
     * "2015.9" gives tmp "9", "000".substring(1) is "00", so 2015009. A minor part over three
     * digits makes substring throw, and a result above Integer.MAX_VALUE throws
     * NumberFormatException.
     */
    private Integer getFormatVersion(String vs) {
        if (vs.indexOf(".") != -1) {
            String tmp = vs.substring(vs.indexOf(".") + 1, vs.length());
            return Integer.valueOf(vs.substring(0, vs.indexOf(".")) + "000".substring(tmp.length()) + tmp);
        } else {
            // With no dot the minor part counts as 000.
            return Integer.valueOf(vs + "000");
        }
        
    }

    /**
     * The argument holds the Base64 payload itself. Decode and write errors propagate to
     * downloadNewVersion's catch block.
     */
    public String CheckDownloadFile(String url) throws Exception {
        // The default path, used when the configured external path is empty.
        String strResult = "/sdcard/ICGTelecomanda.apk";
        OutputStream os = null;
        
        try {
            if (!config.getExternalPath().isEmpty())
                strResult = config.getExternalPath() + "/ICGTelecomanda.apk";

            byte[] file = Base64.decode(url);
            InputStream is = new ByteArrayInputStream(file);
            os = new FileOutputStream(strResult);
            
            // Copies the decoded bytes in 1024-byte chunks.
            byte[] b = new byte[1024];
            int bytesRead;
            while ((bytesRead = is.read(b)) != -1) {
                os.write(b, 0, bytesRead);
            }

            os.flush();
            
        } finally {
            if (os != null)
                os.close();
        }
        return strResult;
    }
}
