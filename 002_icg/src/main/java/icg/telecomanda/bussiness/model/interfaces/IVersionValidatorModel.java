/*
 * Declares checkForNewVersion on an apk path and downloadNewVersion, both returning void, plus a
 * setter for an OnVersionValidatorModelListener.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.telecomanda.bussiness.model.events.OnVersionValidatorModelListener;

public interface IVersionValidatorModel {
    void checkForNewVersion(String apkPath);
    void setOnVersionValidatorModelListener(OnVersionValidatorModelListener listener);
    void downloadNewVersion();
}
