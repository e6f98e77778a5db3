/*
 * Layout controller contract for the string prompt screen, resolved by Guice to
 * StringPromptLayoutController by default.
 */
package icg.telecomanda.pantallas.stringprompt.layout;

import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;

@ImplementedBy(StringPromptLayoutController.class)
public interface IStringPromptLayoutController extends ITelecomandaLayoutController {

    /**
     * Each method is handed one view of the prompt screen: a TextView here, an EditText below.
     */
    void layTitulo(TextView titulo);

    void layEdicion(EditText edicion);
}
