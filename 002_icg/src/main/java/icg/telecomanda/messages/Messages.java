/*
 * Loads one shared localized message bundle when the class first initializes.
 */
package icg.telecomanda.messages;

import java.util.ResourceBundle;

public class Messages {

    public static ResourceBundle messages = ResourceBundle.getBundle("icg.telecomanda.messages.messages");
}
