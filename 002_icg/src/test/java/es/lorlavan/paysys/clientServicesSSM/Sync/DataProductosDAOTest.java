/*
 * Stores products for one merchant through DataProductosDAO inside a Robolectric application and
 * reads them back by category and by id. It also checks that an ISO-8859-1 error page given to
 * RedCLSRespuestaConsultaIvaDTO is reported as a 404. syncToDaoWithProductos runs first and
 * returns null when storing succeeds, which each test asserts before querying.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.ConsultaProductosDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataProducto;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaConsultaProductosDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.SyncDB.DataProductosDAO;

/**
 * Products downloaded for a merchant are stored with all their categories, and a local query by
 * category returns only the products of that category, each with its full category list.
 */
@RunWith(RobolectricTestRunner.class)
public class DataProductosDAOTest {

    private static final String FUC = "999008881";

    /**
     * Builds a product of merchant FUC with the given id, the name passed twice, the listed
     * category ids and the reference REF plus id. The remaining arguments are fixed, among them
     * the 2.5 that getImporte returns.
     */
    private static DataProducto producto(int id, String nombre, Integer... categorias) {
        return new DataProducto(FUC, id, nombre, nombre, Arrays.asList(categorias), "REF" + id, 1, 2.5,
                978, 2, 0.0, 0.0, 724, 2, "", "", 0);
    }

    @Test
    public void queryByCategoryReturnsItsProductsWithAllTheirCategories() {
        Context context = RuntimeEnvironment.getApplication();
        // Cafe is in categories 3 and 5, Te only in 5, so a query on category 3 must return Cafe
        // alone.
        assertNull(new DataProductosDAO(context).syncToDaoWithProductos(
                Arrays.asList(producto(11, "Cafe", 3, 5), producto(12, "Te", 5)), FUC));

        ConsultaProductosDTO consulta = new ConsultaProductosDTO();
        consulta.setFuc(FUC);
        consulta.setIdCategoria(3);
        consulta.setCodIdioma(2);
        DataProductosDAO dao = new DataProductosDAO(context);
        // The query is set with refreshWithDataConsulta, and its result is read by getFromDao on
        // the same DAO instance.
        dao.refreshWithDataConsulta(consulta);
        RespuestaConsultaProductosDTO respuesta = dao.getFromDao(FUC);

        assertEquals(0, respuesta.getRespCode());
        List<DataProducto> productos = respuesta.getProductos();
        assertEquals(1, productos.size());
        assertEquals("Cafe", productos.get(0).getNombre());
        // The product comes back with its full category list [3, 5], not just the category that
        // was queried.
        assertEquals(Arrays.asList(3, 5), productos.get(0).getIdCategoria());
    }

    @Test
    public void getByIdReadsTheStoredProduct() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(new DataProductosDAO(context).syncToDaoWithProductos(
                Arrays.asList(producto(12, "Te", 5)), FUC));

        // A different DAO instance reads the product, so it must come from storage rather than
        // from the instance that stored it.
        DataProducto producto = new DataProductosDAO(context).getById(12);
        assertEquals(FUC, producto.getFuc());
        assertEquals("Te", producto.getNombre());
        assertEquals("REF12", producto.getRefProducto());
        assertEquals(2.5, producto.getImporte(), 0);
    }

    @Test
    public void latin1ErrorPageIsReportedAsError404() {
        // á is one byte in ISO-8859-1 and is not valid UTF-8 in that position, so the 404 must be
        // recognised even from bytes that are not UTF-8.
        ByteBuffer pagina = ByteBuffer.wrap("<h1>Error 404</h1>P\u00e1gina no encontrada".getBytes(StandardCharsets.ISO_8859_1));
        BackupException error = new RedCLSRespuestaConsultaIvaDTO().setupFromServerResponse(pagina);
        assertEquals("Error 404 en respuesta del servidor", error.getMsgReturn());
    }
}
