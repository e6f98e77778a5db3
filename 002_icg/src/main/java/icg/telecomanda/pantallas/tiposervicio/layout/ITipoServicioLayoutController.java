/*
 * Extends the shared telecomanda layout controller contract with two lay overloads, one taking a
 * TipoServicioList and one a TextView.
 */
package icg.telecomanda.pantallas.tiposervicio.layout;

import android.widget.TextView;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.tiposervicio.TipoServicioList;

/**
 * Guice injects TipoServicioLayoutController here unless a module binds another implementation.
 */
@ImplementedBy(TipoServicioLayoutController.class)
public interface ITipoServicioLayoutController extends ITelecomandaLayoutController {
    void lay(TipoServicioList lineas);

    void lay(TextView textview);
}
