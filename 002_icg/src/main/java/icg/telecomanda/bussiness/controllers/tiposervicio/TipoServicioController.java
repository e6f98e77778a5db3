/*
 * Keeps a flat, ordered list of rows for one ticket, made of title rows and line rows grouped by
 * service type (tipoDelivery). It moves a line to another type, creating a title when the type is
 * new and dropping titles left empty, and it applies or reverts the chosen type on line rows.
 * setTicketAndAdapter must run first because it supplies the shared list and allocates
 * listaTipoServicios. inicializar then fills that list on a background thread and reports through
 * the onError and onInicializado events. getLines returns the same list object, so every change
 * here is visible to the caller.
 */
package icg.telecomanda.bussiness.controllers.tiposervicio;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.guice.events.IOnValueEventListener;
import icg.common.guice.events.ValueEvent;
import icg.telecomanda.bussiness.dao.interfaces.ITipoServicioDao;
import icg.telecomanda.bussiness.entities.TipoServicio;
import icg.telecomanda.bussiness.entities.TipoServicioTicketLine;
import icg.telecomanda.bussiness.types.ETipoServicioLineType;
import icg.telecomanda.messages.Messages;

import java.util.ArrayList;
import java.util.List;

public class TipoServicioController implements ITipoServicioController {

    @Inject
    private ITipoServicioDao daoTipoServicio;

    // Almacena la lista datos-entidad a gestionar en esta vista
    private List<TipoServicioTicketLine> lineas;

    // Almacena el tipoServicio seleccccionado
    private int tipoServicio = -1;

    // Datos para el cuerpo control
    private List<TipoServicio> listaTipoServicios;

    // Eventos externos
    @Inject private ValueEvent<String> onError;
    @Inject private ValueEvent<Void> onInicializado;

    /**
     * lineas is null until setTicketAndAdapter runs, so any other method called earlier fails on
     * the null list.
     */
    public TipoServicioController() {
        this.lineas = null;
    }

    @Override
    public void setTicketAndAdapter(List<TipoServicioTicketLine> lineas) {
        this.lineas = lineas;
        listaTipoServicios = new ArrayList<TipoServicio>();
    }

    @Override
    public void cancelChanges() {
        for (TipoServicioTicketLine ticketLine : lineas) {
            if (ticketLine.getTipoLinea() == ETipoServicioLineType.olLinea) {
                ticketLine.getLine().setTipoDelivery(ticketLine.getInitialTipoServicio());
            }
        }
    }

    @Override
    public void applyChanges() {
        // Only selected line rows take the loaded type and are flagged modified; unselected rows
        // keep their current type.
        for (TipoServicioTicketLine ticketLine : lineas) {
            if (ticketLine.getTipoLinea() == ETipoServicioLineType.olLinea) {
                if (ticketLine.isSelected()) {
                    ticketLine.getLine().setTipoDelivery(tipoServicio);
                    ticketLine.getLine().setModified(true);
                }
            }
        }
    }

    @Override
    public boolean cambiarTipoServicio(TipoServicioTicketLine linea, int value) {
        if (linea.getLine().getTipoDelivery() != value) {
            // Existence is checked before the line's type changes, because afterwards the moved
            // line itself would match and a title for a new type would never be created.
            boolean exist = this.existeTipoServicio(value);
            linea.getLine().setTipoDelivery(value);
            this.sortItemsByTipoServicio(linea, exist);
            this.borrarTipoServiciosVacios();

            return true;
        }
        return false;
    }

    /**
     * Removes the line, then inserts it before the first row that is either a title of a higher
     * initial type or a line of the same type with a larger orden, and appends it if there is
     * none. For example, moving a line with orden 3 to type 2 stops at a title of type 3 or at a
     * type 2 line of orden 4, whichever comes first.
     */
    private void sortItemsByTipoServicio(TipoServicioTicketLine linea, boolean exist) {
        if (!exist) this.crearTipoServicio(linea.getLine().getTipoDelivery());

        this.lineas.remove(linea);
        int index = 0;
        while (index < lineas.size()) {
            TipoServicioTicketLine actualLine = lineas.get(index);
            if (!((actualLine.getTipoLinea() == ETipoServicioLineType.olTitulo) &&
                    (actualLine.getInitialTipoServicio() > linea.getLine().getTipoDelivery())) &&
                !((actualLine.getLine() != null) && (actualLine.getLine().getTipoDelivery() == linea.getLine().getTipoDelivery()) &&
                  (actualLine.getLine().getOrden() > linea.getLine().getOrden())))
            {
                index++;
            } else break;
        }
        if (index >= lineas.size()) lineas.add(linea); else lineas.add(index, linea);
    }

    private boolean existeTipoServicio(int tipo) {
        boolean exist = false;
        for (TipoServicioTicketLine linea : this.lineas) {
            if ((linea.getLine() != null) &&
                (linea.getLine().getTipoDelivery() == tipo)) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    /**
     * Inserts the new title before the first title of a higher initial type, or appends it.
     * The new title is labelled "Tipo Servicio " plus the number, because
     * inicializar only relabels rows that exist when it runs.
     */
    private void crearTipoServicio(int tipo) {
        int index = 0;
        while (index < lineas.size()) {
            TipoServicioTicketLine actualLine = lineas.get(index);
            if (!((actualLine.getTipoLinea() == ETipoServicioLineType.olTitulo) &&
                    (actualLine.getInitialTipoServicio() > tipo)))
            {
                index++;
            } else break;
        }

        TipoServicioTicketLine nuevaLinea = new TipoServicioTicketLine();
        nuevaLinea.setTipoLinea(ETipoServicioLineType.olTitulo);
        nuevaLinea.setInitialTipoServicio(tipo);
        nuevaLinea.setDescription("Tipo Servicio " + tipo);

        if (index >= lineas.size()) lineas.add(nuevaLinea); else lineas.add(index, nuevaLinea);
    }

    private void borrarTipoServiciosVacios() {
        // Walks backwards so removals never shift rows still to be visited. A title is removed
        // when it is last or is followed by another title: for [T1, T2, x], T2 stays and T1 goes,
        // leaving [T2, x].
        for (int i=lineas.size()-1; i>=0; i--) {
            if (lineas.get(i).getTipoLinea() == ETipoServicioLineType.olTitulo) {
                if (i == lineas.size()-1) lineas.remove(i);
                else {
                    TipoServicioTicketLine proximaLinea = lineas.get(i+1);
                    if (proximaLinea.getTipoLinea() == ETipoServicioLineType.olTitulo) lineas.remove(i);
                }
            }
        }
    }

    @Override
    public List<TipoServicioTicketLine> getLines() {
        return lineas;
    }

    @Override
    public void inicializar(final int numTipoServicio) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    tipoServicio = daoTipoServicio.getTipoServicioPorPosicion(numTipoServicio);
                    if (tipoServicio == -1) {
                        fireOnError(Messages.messages.getString("NoExisteTipoServicio"));
                        return;
                    }
                    daoTipoServicio.loadTipoServicios(listaTipoServicios);

                    // The loop variable shadows the tipoServicio field, so the field is left
                    // unchanged. Rows whose initial type matches are relabelled as the description
                    // followed by the type in parentheses.
                    for (TipoServicio tipoServicio : listaTipoServicios) {
                        for (TipoServicioTicketLine linea : lineas) {
                            if (linea.getInitialTipoServicio() == tipoServicio.getTipo()) {
                                linea.setDescription(tipoServicio.getDescripcion() + " (" + tipoServicio.getTipo() + ")");
                            }
                        }
                    }
                    
                    fireOnInicializado();

                } catch (ConnectionException e) {
                    fireOnError(e.getMessage());
                }
            }
        })).start();
    }

    // Notificaciones externas
    @Override
    public void addOnError(IOnValueEventListener<String> onErrorEvent) { this.onError.addListener(onErrorEvent); }
    private void fireOnError(String reportError) { this.onError.fireEvent(reportError); }

    @Override
    public void addOnInicializado(IOnValueEventListener<Void> onInicializadoEvent) { this.onInicializado.addListener(onInicializadoEvent); }
    /**
     * Void carries no value, so listeners always receive null.
     */
    private void fireOnInicializado() { this.onInicializado.fireEvent(null); }

    // Otros accesores
    @Override
    public List<TipoServicio> getListaTipoServicios() {
        return listaTipoServicios;
    }

}
