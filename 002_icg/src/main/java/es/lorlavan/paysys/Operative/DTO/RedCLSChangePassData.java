/*
 * Carries the context, the user name and the current and new passwords for a password change.
 * Every path that sets the user name converts it to upper case.
 */
package es.lorlavan.paysys.Operative.DTO;

import android.content.Context;

import java.util.Locale;

/**
 * Clase que almacenará los datos necesarios para realizar el cambio de password
 */
public class RedCLSChangePassData {

    private Context context = null;
    private String user = null;
    private String oldPass = null;
    private String newPass = null;

    /**
     * Constuctor vacío
     */
    public RedCLSChangePassData() {
    }

    /**
     * Constuctor
     *
     * @param context contexto
     * @param user    usuario
     * @param oldPass password actual
     * @param newPass password nuevo
     */
    public RedCLSChangePassData(Context context, String user, String oldPass, String newPass) {
        this.context = context;

        // Goes through setUser so the constructor applies the same upper-casing, which means user
        // must not be null here either.
        setUser(user);
        this.oldPass = oldPass;
        this.newPass = newPass;
    }

    public Context getContext() {
        return context;
    }

    public String getNewPass() {
        return newPass;
    }

    public String getOldPass() {
        return oldPass;
    }

    public String getUser() {
        return user;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setNewPass(String newPass) {
        this.newPass = newPass;
    }

    public void setOldPass(String oldPass) {
        this.oldPass = oldPass;
    }

    public void setUser(String user) {
        // Locale.ROOT gives a locale-independent mapping, so admin always becomes ADMIN, even on a
        // device with a Turkish locale; a null argument throws NullPointerException.
        this.user = user.toUpperCase(Locale.ROOT);
    }

    @Override
    public String toString() {
        // The context is left out of this text.
        return "RedCLSChangePassData{" +
                "user='" + user + '\'' +
                ", oldPass='****'" +
                ", newPass='****'" +
                '}';
    }
}
