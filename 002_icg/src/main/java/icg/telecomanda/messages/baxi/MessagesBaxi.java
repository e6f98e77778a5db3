package icg.telecomanda.messages.baxi;

import java.util.ResourceBundle;

/**
 * Clase para los mensajes locales de Baxi
 */
public class MessagesBaxi {

    /**
     * Loaded once at class initialisation, separate from the general bundle in Messages.
     */
    public static ResourceBundle messages = ResourceBundle.getBundle("icg.telecomanda.messages.baxi.messages");
}
