package icg.telecomanda.messages.conexflow;

import java.util.ResourceBundle;

/**
 * Clase para los mensajes locales de ConexFlow
 */
public class MessagesConexFlow {

    /**
     * Loaded once at class initialisation, separate from the general bundle in Messages.
     */
    public static ResourceBundle messages = ResourceBundle.getBundle("icg.telecomanda.messages.conexflow.messages");
}
