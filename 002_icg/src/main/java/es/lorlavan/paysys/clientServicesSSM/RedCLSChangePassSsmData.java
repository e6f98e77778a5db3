/*
 * Builds the signed cambiopwd XML request for a password change. The constructor looks the user up
 * with RedCLSUserInfoManager and fills every field from that record, from passData and from
 * RedCLSConfigurationLibrary; generateXML emits the request only when isParametersValid holds. The
 * old password is sent hashed together with the user id, and the new one is encrypted with a key
 * built from the user, that hash and the current formatted date.
 */
package es.lorlavan.paysys.clientServicesSSM;

import es.lorlavan.paysys.Operative.DTO.RedCLSChangePassData;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSCifradoUtil;
import es.lorlavan.paysys.Utils.RedCLSTimeUtil;

public class RedCLSChangePassSsmData extends RedCLSGenericLibraryData {

    private RedCLSChangePassData passData;

    public RedCLSChangePassSsmData(RedCLSChangePassData passData){

        this.passData = passData;

        // When no user info is found, the fields stay null and controlDigit stays -1, so
        // isParametersValid is false and generateXML returns null.
        RedCLSUserInfo userInfo = RedCLSUserInfoManager.getInfo(passData.getContext(), passData.getUser());

        if (userInfo!=null){

            setContext(passData.getContext());

            setUserId(userInfo.getUserId());
            // The user id is what setPwd and setNewPwd receive as timeOutPassword, and
            // passData.getUser() is what setNewPwd receives as deviceId.
            setPwd(passData.getOldPass(), userInfo.getUserId());
            setNewPwd(passData.getUser(), passData.getOldPass(), userInfo.getUserId(), passData.getNewPass());
            setTerId(userInfo.getTerId());
            setAppId(userInfo.getAppId());
            setVerSdk(RedCLSConfigurationLibrary.getVerSdk());
            setVerApp(RedCLSClientServicesSSMUtils.getVerApp(getContext()));
            setOperativeSystem(RedCLSClientServicesSSMUtils.getOperativeSystem());
            setControlDigit(userInfo.getNextDC(getContext()));
            setActivationCode(userInfo.getCodAct());
        }
    }


    /**
     * getClass gives the runtime class name, so a subclass logs under its own name.
     */
    private String TAG =  this.getClass().getName();

    /**
     * These initializers run before the constructor body even though they are declared after it,
     * so the values set in the constructor are not reset.
     */
    private String userId = null;

    private String pwd = null;

    private String newPwd = null;

    private String terId = null;

    private String appId = null;

    private String verSdk = null;

    private String verApp = null;

    private String operativeSystem = null;

    /**
     * -1 marks the control digit as unset; isParametersValid requires 0 or more.
     */
    private int controlDigit = -1;

    private String activationCode = null;



    private String getAppId() {
        return appId;
    }

    private int getControlDigit() {
        return controlDigit;
    }

    private String getNewPwd() {
        return newPwd;
    }

    private String getOperativeSystem() {
        return operativeSystem;
    }

    private String getPwd() {
        return pwd;
    }

    private String getTerId() {
        return terId;
    }

    private String getUserId() {
        return userId;
    }

    private String getVerApp() {
        return verApp;
    }

    private String getVerSdk() {
        return verSdk;
    }

    private void setAppId(String appId) {
        this.appId = appId;
    }

    private void setControlDigit(int controlDigit) {
        this.controlDigit = controlDigit;
    }

    /**
     * The key text is deviceId + SHA(lastPassword + timeOutPassword) + formatted date, so deviceId
     * "u1", hash H and date D give "u1HD". The new password is encrypted under that key with
     * RedCLSCifradoUtil.encryptTdes; a null result leaves newPwd null, which makes
     * isParametersValid fail.
     */
    private void setNewPwd(String deviceId, String lastPassword, String timeOutPassword, String passwordToUpdate) {

        String tempHash = generateSignature(lastPassword+timeOutPassword);

        String timeStamp;
        StringBuilder dateBuilder = new StringBuilder();

        // RedCLSTimeUtil is polled in the loop below until getFormattedDate returns non-null, so
        // the constructor does not finish before a timestamp is available.
        RedCLSTimeUtil browser = new RedCLSTimeUtil(0);
        while ((timeStamp = browser.getFormattedDate()) == null) ;
        dateBuilder.append(deviceId);
        dateBuilder.append(tempHash);
        dateBuilder.append(timeStamp);
        String other_hash = dateBuilder.toString();

        String newPassword = RedCLSCifradoUtil.encryptTdes(passwordToUpdate, other_hash);
        if (newPassword != null) {
            this.newPwd = newPassword;
        }else{
            this.newPwd= null;
            Log.e(TAG, "Exception: Imposible setNewPwd because failed pre-processing");
        }
    }

    private void setOperativeSystem(String operativeSystem) {
        this.operativeSystem = operativeSystem;
    }

    private void setPwd(String lastPassword, String timeOutPassword) {
        // pwd is the same hash that setNewPwd folds into its key, so both depend on the old
        // password and the user id.
        this.pwd = generateSignature(lastPassword+timeOutPassword);
    }

    private void setTerId(String terId) {
        this.terId = terId;
    }

    private void setUserId(String userId) {
        this.userId = userId;
    }

    private void setVerApp(String verApp) {
        this.verApp = verApp;
    }

    private void setVerSdk(String verSdk) {
        this.verSdk = verSdk;
    }


    @Override
    public String generateXML() {

        String xmlString = null;

        if(isParametersValid()){

            // hc is a hash over these fields in this exact order, followed by the license, the
            // device identifier, the app bundle, the activation code and pwd a second time;
            // changing the order or any part changes the signature. Only the fields up to dc
            // appear in the XML itself.
            String signature = generateSignature(getUserId() + getPwd() + getNewPwd() + getTerId() + getAppId() +
                    getVerSdk() + getVerApp() + getOperativeSystem() + getControlDigit() + RedCLSConfigurationLibrary.getAppLicense() +
                    RedCLSClientServicesSSMUtils.getUniqueDispotiveIdentifier(getContext()) + RedCLSClientServicesSSMUtils.getAppBundle(getContext())
                    + getActivationCode() + getPwd());

            StringBuilder xml = new StringBuilder();
            // A null signature also yields null, the same as invalid parameters.
            if (signature != null) {
                xml.append("<cambiopwd>");
                xml.append("<userId>").append(getUserId()).append("</userId>");
                xml.append("<pwd>").append(getPwd()).append("</pwd>");
                xml.append("<newPwd>").append(getNewPwd()).append("</newPwd>");
                xml.append("<terId>").append(getTerId()).append("</terId>");
                xml.append("<appId>").append(getAppId()).append("</appId>");
                xml.append("<verSdk>").append(getVerSdk()).append("</verSdk>");
                xml.append("<verApp>").append(getVerApp()).append("</verApp>");
                xml.append("<so>").append(getOperativeSystem()).append("</so>");
                xml.append("<dc>").append(getControlDigit()).append("</dc>");
                xml.append("<hc>").append(signature).append("</hc>");
                xml.append("</cambiopwd>");
                xmlString = xml.toString();
            }
        }
        return xmlString;
    }


    /**
     * Hashes the input with RedCLSCifradoUtil.SHA and serves pwd, the new-password key and the hc
     * signature.
     */
    private String generateSignature(String hash) {
        String retorno = hash;
        try {
            retorno = RedCLSCifradoUtil.SHA(hash);
        } catch (Exception e) {
            Log.e(TAG, "Exception: Imposible setNewPwd");
        }
        return retorno;
    }

    protected String getActivationCode() {
        return activationCode;
    }

    boolean isParametersValid() {
        return (getUserId()!=null &&
                getPwd()!=null &&
                getNewPwd()!=null &&
                getTerId()!=null &&
                getAppId()!=null &&
                getVerSdk()!=null &&
                getVerApp()!=null &&
                getOperativeSystem()!=null &&
                getControlDigit()>=0 &&
                getActivationCode()!=null);
    }
    protected void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    @Override
    public String toString() {
        // The passwords are shown as **** so the object can be logged without revealing them.
        return "RedCLSChangePassSsmData{" +
                ", userId='" + userId + '\'' +
                ", pwd='****'" +
                ", newPwd='****'" +
                ", terId='" + terId + '\'' +
                ", appId='" + appId + '\'' +
                ", verSdk='" + verSdk + '\'' +
                ", verApp='" + verApp + '\'' +
                ", operativeSystem='" + operativeSystem + '\'' +
                ", controlDigit=" + controlDigit +
                ", activationCode='" + activationCode + '\'' +
                ", passData=" + passData +
                '}';
    }
}
