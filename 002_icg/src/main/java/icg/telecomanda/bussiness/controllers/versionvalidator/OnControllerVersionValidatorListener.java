/*
 * Callbacks a version validator uses to report whether a newer version exists, the downloaded file
 * path and typed messages.
 */
package icg.telecomanda.bussiness.controllers.versionvalidator;

import icg.telecomanda.bussiness.types.TMessage;

public interface OnControllerVersionValidatorListener {
    void onVersionChecked(boolean isNewVersionAvailable);
    void onNewVersionDownloaded(String filePath);
    void onMessageValidator(String msg, TMessage type);
}
