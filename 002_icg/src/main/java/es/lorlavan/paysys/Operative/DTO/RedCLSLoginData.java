package es.lorlavan.paysys.Operative.DTO;

import android.content.Context;

import java.util.Locale;

/**
 * Clase que almacenará los datos necesarios para realizar el login contra el SSM
 */
public class RedCLSLoginData {

    private final Context context;
    private final String user;
    private final String pass;

    /**
     * Constuctor
     *
     * @param context contexto
     * @param user    usuario (se guarda en mayúsculas, como en el cambio de password)
     * @param pass    password
     */
    public RedCLSLoginData(Context context, String user, String pass) {
        this.context = context;
        this.user = user.toUpperCase(Locale.ROOT);
        this.pass = pass;
    }

    public Context getContext() {
        return context;
    }

    public String getUser() {
        return user;
    }

    public String getPass() {
        return pass;
    }
}
