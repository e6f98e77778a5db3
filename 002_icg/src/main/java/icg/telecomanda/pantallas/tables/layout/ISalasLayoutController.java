package icg.telecomanda.pantallas.tables.layout;

import android.widget.ListView;

import icg.telecomanda.layout.ITelecomandaLayoutController;

/*
 * Interface para el display de la seleccion de salas de un pda.
 */
public interface ISalasLayoutController extends ITelecomandaLayoutController
{

    /**
     * Places the room list below the fixed header area.
     */
    void lay(ListView list);
 
}
