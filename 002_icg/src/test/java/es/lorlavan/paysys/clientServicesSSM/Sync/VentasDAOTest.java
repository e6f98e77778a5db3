/*
 * Stores sales through VentasDAO inside a Robolectric application and reads them back through the
 * pending list and through getAll. It checks that the product list survives storage field by
 * field. The calls run in order: refreshWithDataGestion loads the sale, errorIsGestionValid
 * validates it, and gestionFromDao stores it. A sale with no products fails validation and leaves
 * nothing stored. A last case checks that an ISO-8859-1 error page given to
 * RedCLSRespuestaAltaVentaDTO is reported as a 404.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.AltaVentaDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataProductoVenta;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaAltaVentaDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaConsultaVentasDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.Ventas;
import es.lorlavan.paysys.clientServicesSSM.Sync.SyncDB.VentasDAO;

/**
 * A sale registered locally (as RedCLSBackupProductsManager.localAltaVenta does) is stored as a
 * pending row with its products serialised, and comes back whole from the pending list that
 * uploadLocalVentasForMerchan sends to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class VentasDAOTest {

    private static final String FUC = "999008881";

    /**
     * Builds a sold product line with only four fields set: id, measure type, unit price and
     * units.
     */
    private static DataProductoVenta producto(int id, int medida, double importeUnidad, double unidades) {
        DataProductoVenta p = new DataProductoVenta();
        p.setIdProducto(id);
        p.setTipoMedida(medida);
        p.setImporteUnidad(importeUnidad);
        p.setUnidades(unidades);
        return p;
    }

    /**
     * Builds a sale of merchant FUC with fixed header values. The date is a millisecond value with
     * a non-zero millisecond part, so the read-back checks that milliseconds are kept.
     */
    private static AltaVentaDTO venta(List<DataProductoVenta> productos) {
        AltaVentaDTO alta = new AltaVentaDTO();
        alta.setFuc(FUC);
        alta.setTerminal(1);
        alta.setOrder("ORD0001");
        alta.setTipo(1);
        alta.setFechaVenta(1700000000123L);
        alta.setEstado('A');
        alta.setSistema_procesa('1');
        alta.setMoneda(978);
        alta.setImporte_inicial(10.5);
        alta.setImporte_final(10.5);
        alta.setListaProductos(productos);
        return alta;
    }

    @Test
    public void pendingSaleKeepsItsProductsUntilUpload() {
        Context context = RuntimeEnvironment.getApplication();
        VentasDAO dao = new VentasDAO(context);
        // Loads two products with fractional prices in a fixed order, so the second can be checked
        // after storage.
        dao.refreshWithDataGestion(venta(Arrays.asList(producto(7, 1, 2.5, 3), producto(8, 2, 0.75, 4))));
        // Null means the loaded sale passed validation.
        assertNull(dao.errorIsGestionValid());

        // Storing answers with code 0 and a single sale operation.
        RespuestaAltaVentaDTO alta = dao.gestionFromDao(FUC);
        assertEquals(0, alta.getRespCode());
        assertEquals(1, alta.getOperacionesVentas().size());

        // A new DAO reads from storage, so the assertions see what was persisted rather than the
        // loaded sale.
        RespuestaConsultaVentasDTO pendientes = new VentasDAO(context).getFromDaoForGestiones(FUC);
        assertEquals(0, pendientes.getRespCode());
        assertEquals(1, pendientes.getVentas().size());
        Ventas guardada = pendientes.getVentas().get(0);
        // flagLogica 1 and a positive daoid show the sale was stored as a row and is still in the
        // pending list.
        assertEquals(1, guardada.flagLogica);
        assertTrue(guardada.daoid > 0);
        assertEquals("ORD0001", guardada.getOrder());
        assertEquals(1700000000123L, guardada.getFechaVenta().getTime());
        List<DataProductoVenta> productos = guardada.getProductos();
        assertEquals(2, productos.size());
        // The second product is compared field by field. A change in order, or in how measure,
        // price or units are serialised, fails here.
        assertEquals(8, productos.get(1).getIdProducto());
        assertEquals(2, productos.get(1).getTipoMedida());
        assertEquals(0.75, productos.get(1).getImporteUnidad(), 0);
        assertEquals(4, productos.get(1).getUnidades(), 0);
    }

    @Test
    public void saleWithoutProductsIsRefusedAndNotStored() {
        Context context = RuntimeEnvironment.getApplication();
        VentasDAO dao = new VentasDAO(context);
        // An empty product list is loaded, and storing is never attempted.
        dao.refreshWithDataGestion(venta(new ArrayList<DataProductoVenta>()));

        BackupException error = dao.errorIsGestionValid();
        assertNotNull(error);
        // The refusal carries the indeterminate error code and a message naming the field
        // listaProductos.
        assertEquals(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode(), error.getErrorCode());
        assertEquals("Error en dato: listaProductos", error.getMsgReturn());
        // Nothing was stored, so the merchant's pending list is empty.
        assertTrue(new VentasDAO(context).getFromDaoForGestiones(FUC).getVentas().isEmpty());
    }

    @Test
    public void storedSaleIsReadBackByGetAll() {
        Context context = RuntimeEnvironment.getApplication();
        VentasDAO dao = new VentasDAO(context);
        dao.refreshWithDataGestion(venta(Arrays.asList(producto(7, 1, 2.5, 3))));
        assertEquals(0, dao.gestionFromDao(FUC).getRespCode());

        // getAll reads every stored sale. The single one stored here must come back with its type,
        // date and final amount intact.
        List<Ventas> ventas = new VentasDAO(context).getAll();
        assertEquals(1, ventas.size());
        assertEquals(1, ventas.get(0).getTipo());
        assertEquals(1700000000123L, ventas.get(0).getFechaVenta().getTime());
        assertEquals(10.5, ventas.get(0).getImporte_final(), 0);
    }

    @Test
    public void latin1ErrorPageIsReportedAsError404() {
        // á is one ISO-8859-1 byte that is not valid UTF-8 in that position, so the 404 must be
        // found in a non-UTF-8 page.
        ByteBuffer pagina = ByteBuffer.wrap("<h1>Error 404</h1>P\u00e1gina no encontrada".getBytes(StandardCharsets.ISO_8859_1));
        BackupException error = new RedCLSRespuestaAltaVentaDTO().setupFromServerResponse(pagina);
        assertEquals("Error 404 en respuesta del servidor", error.getMsgReturn());
    }
}
