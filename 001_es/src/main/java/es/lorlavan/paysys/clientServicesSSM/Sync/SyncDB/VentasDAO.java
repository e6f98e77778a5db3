/*
 * Stores sales in a local SQLite table and reads them back, for a sync layer that keeps two kinds
 * of rows apart by flagLogica: 0 marks a sale copied from the server, and 1 to 3 mark a local sale
 * that is still pending. Callers first copy their query or new-sale DTO into this object with
 * refreshWithDataConsulta or refreshWithDataGestion, check it with errorIsConsultaValid or
 * errorIsGestionValid, and then call getFromDao or gestionFromDao, which read those stored copies.
 * Each public method opens the database through SyncDBHelper into the shared db field and closes
 * it in its finally block. A sale's product list is kept as one serialized text column and rebuilt
 * when rows are read.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.SyncDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.util.Log;

import es.lorlavan.paysys.clientServicesSSM.Sync.BackupErrorType;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.AltaVentaDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.ConsultaVentasDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataProductoVenta;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaAltaVentaDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaConsultaVentasDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.Ventas;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * The object holds state between calls: the last query criteria, the last new-sale data and the
 * sort flag. A query or insert therefore depends on which refresh or setter ran before it on the
 * same instance.
 */
public class VentasDAO {
    public static final String TABLE_NAME = "Ventas";
    /**
     * Columns are declared in the order that the cursor readers below use, from INDAUTO at
     * position 0 to serialProds at position 20. Adding or moving a column here shifts every
     * position used in objectFromCursor, objectGestionFromCursor, getAll and getById. fechaVenta
     * holds the text form of a Timestamp, so range filters on it compare that text.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            " (INDAUTO INTEGER PRIMARY KEY AUTOINCREMENT, fuc TEXT, " +
            "idVenta INTEGER,part INTEGER, terminal INTEGER, orden TEXT, tipo INTEGER, " +
            "fechaVenta TIMESTAMP, estado TEXT, sistema_procesa TEXT    , " +
            "moneda INTEGER, importe_inicial DOUBLE, importe_sinIva DOUBLE, " +
            "descuento DOUBLE, importe_propina DOUBLE, importe_final DOUBLE, " +
            "ipOperacion TEXT, latitud DOUBLE, longitud DOUBLE, flagLogica INTEGER, " +
            "serialProds TEXT);";

    /**
     * Column-name constants used both for ContentValues keys and for building WHERE clauses, so
     * each one must match its column name in CREATE_TABLE.
     */
    public static final String FUC = "fuc";
    public static final String IDVENTA = "idVenta";
    public static final String PART = "part";
    public static final String TERMINAL = "terminal";
    /**
     * The constant is named ORDER, but its value is the column name orden.
     */
    public static final String ORDER = "orden";
    public static final String TIPO = "tipo";
    public static final String FECHAVENTA = "fechaVenta";
    public static final String ESTADO = "estado";
    public static final String SISTEMA_PROCESA = "sistema_procesa";
    public static final String MONEDA = "moneda";
    public static final String IMPORTE_INICIAL = "importe_inicial";
    public static final String IMPORTE_SINIVA = "importe_sinIva";
    public static final String DESCUENTO = "descuento";
    public static final String IMPORTE_PROPINA = "importe_propina";
    public static final String IMPORTE_FINAL = "importe_final";
    public static final String IPOPERACION = "ipOperacion";
    public static final String LATITUD = "latitud";
    public static final String LONGITUD = "longitud";
    public static final String FLAGLOGICA = "flagLogica";
    public static final String SERIALPRODS = "serialProds";

    /**
     * These statements have no IF NOT EXISTS, so running one of them again on a database that
     * already has the index makes SQLite throw.
     */
    public static final String CREATE_EXTRAINDEX = "CREATE INDEX extrakeyVentas ON " + TABLE_NAME + "(" + IDVENTA + ")";
    public static final String CREATE_FECHAINDEX = "CREATE INDEX tstampkeyVentas ON " + TABLE_NAME + "(" + FECHAVENTA + ")";
    public static final String CREATE_UNIQUEINDEX = "CREATE UNIQUE INDEX primarykeyVentas ON " + TABLE_NAME + "(" +
    "INDAUTO" + ")";

    // 1 = DESC por idVenta. 2 = ASC por fechaVenta. 3 = DESC por fechaVenta.
    // Cualquier otro valor => ASC por idVenta
    private int g_flagAscDesc;

    /**
     * Kept only to build the open helper in the constructor.
     */
    private Context context;

    /**
     * One connection field is shared by every method: each public method assigns it and closes it
     * in finally. Calls on one instance must therefore not overlap, or one call's finally can
     * close the connection that another call is still using.
     */
    private SQLiteDatabase db = null;

    /**
     * Created once per DAO. The database is opened only when a public method asks it for a
     * readable or writable handle.
     */
    private SyncDBHelper openHelper = null;

    /**
     * Private copy of the query criteria made by refreshWithDataConsulta. It stays null until that
     * method gets a non-null argument, and it is read by errorIsConsultaValid,
     * makeQuerySelectVentas and getFromDao.
     */
    private ConsultaVentasDTO gdtoConsultaVentas;
    /**
     * Private copy of the new-sale data made by refreshWithDataGestion. It is read by
     * errorIsGestionValid and gestionFromDao.
     */
    private AltaVentaDTO gdtoGestionVentas;

    /**
     * Building the DAO does not touch the database. The first call that reads or writes opens it.
     */
    public VentasDAO(Context cntxt) {
        context = cntxt;
        openHelper = new SyncDBHelper(context);
    }

    /*
        Cierra la conexión con la BBDD si está abierta.
    */
    private void cerrarConector() {
        // When db was never opened, or was already closed, nothing is closed and the call is only
        // logged at assert level.
        if (db != null && db.isOpen()) {
            db.close();
        } else {
            Log.wtf("","El conector es = null. No es normal");
        }
    }

    /**
     * Turns a Ventas into the full row that gestionFromDao and syncToDaoWithVenta insert,
     * normalising values on the way. It returns null if any step inside the try throws, for
     * example a null key or a null sale date. Callers treat null as a failed conversion.
     */
    private ContentValues makeContentInsertVenta(Ventas datoRegistro, String keyProvedor) {
        ContentValues nuevoContent = new ContentValues();
        StringBuilder strbProductos = new StringBuilder("");
        String serialProductos;

        // Si los productos ya vienen serializados se usan tal cual
        if (null != datoRegistro.serialProductosventa &&
            ! datoRegistro.serialProductosventa.isEmpty()) {
            // A serialized string already present on the sale wins over its product list, so a
            // sale that was read back from this table is re-stored with exactly the same text.
            strbProductos.append(datoRegistro.serialProductosventa);
        } else {
            List<DataProductoVenta> dataProductoVentaList = datoRegistro.getProductos();

            if (null != dataProductoVentaList && ! dataProductoVentaList.isEmpty()) {
                // The products' serializar outputs are joined with nothing added between them. The
                // readers rebuild products by splitting on '#', so each product's serialized form
                // must carry its own '#' separator for the round trip to work.
                for (int jk = 0; jk < dataProductoVentaList.size(); jk++) {
                    strbProductos.append(dataProductoVentaList.get(jk).serializar());
                }
            }
        }
        serialProductos = strbProductos.toString();

        try {
            // An empty key is stored as SQL NULL. A null key throws here, and the catch turns the
            // whole result into null.
            if (keyProvedor.isEmpty()) {
                nuevoContent.putNull(FUC);
            } else {
                nuevoContent.put(FUC, keyProvedor);
            }
            // Negative idVenta, part, terminal and tipo are all stored as 0. For example, idVenta
            // -5 is saved as 0.
            if (datoRegistro.getIdVenta() < 0) {
                nuevoContent.put(IDVENTA, 0);
            } else {
                nuevoContent.put(IDVENTA, datoRegistro.getIdVenta());
            }
            if (datoRegistro.getPart() < 0) {
                nuevoContent.put(PART, 0);
            } else {
                nuevoContent.put(PART, datoRegistro.getPart());
            }
            if (datoRegistro.getTerminal() < 0) {
                nuevoContent.put(TERMINAL, 0);
            } else {
                nuevoContent.put(TERMINAL, datoRegistro.getTerminal());
            }
            if (null == datoRegistro.getOrder() || datoRegistro.getOrder().isEmpty()) {
                nuevoContent.putNull(ORDER);
            } else {
                nuevoContent.put(ORDER, datoRegistro.getOrder());
            }
            if (datoRegistro.getTipo() < 0) {
                nuevoContent.put(TIPO, 0);
            } else {
                nuevoContent.put(TIPO, datoRegistro.getTipo());
            }
            // A null sale date makes this call throw, so the method returns null instead of a row
            // without a date.
            Log.i("PaysysLib","nuevoContent.(TIMESTAMP).getTime() = " +
                    datoRegistro.getFechaVenta().getTime());

            // The date is saved as Timestamp.toString text in the default time zone.
            // objectFromCursor parses it back with Timestamp.valueOf in the same zone, so the
            // stored millisecond value comes back unchanged.
            nuevoContent.put(FECHAVENTA, datoRegistro.getFechaVenta().toString());
            Log.i("PaysysLib","nuevoContent.put.(TIMESTAMP).toString() = " +
            datoRegistro.getFechaVenta().toString());
            if (null == datoRegistro.getEstado() || datoRegistro.getEstado().isEmpty()) {
                // Null or empty estado becomes "A". A longer value keeps only its first character,
                // so "AB" is stored as "A".
                nuevoContent.put(ESTADO, "A");
            } else {
                nuevoContent.put(ESTADO, datoRegistro.getEstado().substring(0,1));
            }
            // Null or empty sistema_procesa becomes "0", which matches the digit check in
            // errorIsGestionValid. Only the first character is kept.
            if (null == datoRegistro.getSistema_procesa() || datoRegistro.getSistema_procesa().isEmpty()) {
                nuevoContent.put(SISTEMA_PROCESA, "0");
            } else {
                nuevoContent.put(SISTEMA_PROCESA, datoRegistro.getSistema_procesa().substring(0,1));
            }
            // Zero or negative currency codes default to 978. Positive codes are stored as given.
            if (datoRegistro.getMoneda() <= 0) {
                nuevoContent.put(MONEDA, 978);
            } else {
                nuevoContent.put(MONEDA, datoRegistro.getMoneda());
            }
            nuevoContent.put(IMPORTE_INICIAL, datoRegistro.getImporte_inicial());
            nuevoContent.put(IMPORTE_SINIVA, datoRegistro.getImporte_sinIva());
            nuevoContent.put(DESCUENTO, datoRegistro.getDescuento());
            nuevoContent.put(IMPORTE_PROPINA, datoRegistro.getImporte_propina());
            nuevoContent.put(IMPORTE_FINAL, datoRegistro.getImporte_final());
            if (null == datoRegistro.getIpOperacion() || datoRegistro.getIpOperacion().isEmpty()) {
                nuevoContent.putNull(IPOPERACION);
            } else {
                nuevoContent.put(IPOPERACION, datoRegistro.getIpOperacion());
            }
            nuevoContent.put(LATITUD, datoRegistro.getLatitud());
            nuevoContent.put(LONGITUD, datoRegistro.getLongitud());
            // Valores fuera del rango 1..3 se guardan como 0
            if (datoRegistro.flagLogica < 1) {
                nuevoContent.put(FLAGLOGICA, 0);
            } else if (datoRegistro.flagLogica > 3) {
                nuevoContent.put(FLAGLOGICA, 0);
            } else {
                nuevoContent.put(FLAGLOGICA, datoRegistro.flagLogica);
            }
            // No products gives SQL NULL rather than an empty string. The readers map NULL back to
            // "".
            if (serialProductos.isEmpty()) {
                nuevoContent.putNull(SERIALPRODS);
            } else {
                nuevoContent.put(SERIALPRODS, serialProductos);
            }
        } catch (Exception e) {
            nuevoContent = null;
        }

        return nuevoContent;
    }

    /**
     * Builds the WHERE clause "fuc=? and idVenta=?" plus its arguments. It returns them in a
     * Bundle under the keys "selection" and "args", which deleteRecordWithIdventa unpacks.
     */
    private Bundle makeQueryDeleteRecordWithIdventa(int iIdventa, String strFuc) {
        Bundle resultado = new Bundle();
        StringBuilder stbuilder = new StringBuilder();
        ArrayList<String> argumentos = new ArrayList<>();
        /*
            WHERE fuc = strFuc AND idVenta = iIdventa
        */

        stbuilder.append(FUC).append("=?");
        // Arguments are added in the same order as their placeholders, because SQLite binds them
        // by position.
        argumentos.add(strFuc);

        stbuilder.append(" and ").append(IDVENTA).append("=?");
        // The id is bound as text. Because idVenta has INTEGER affinity, SQLite converts "42" to
        // 42 before comparing, so the match still works.
        argumentos.add(Integer.toString(iIdventa));

        if (stbuilder.toString().isEmpty()) {
            resultado.putString("selection", null);
        } else {
            resultado.putString("selection", stbuilder.toString());
            Log.i("PaysysLib", stbuilder.toString());
        }
        resultado.putStringArrayList("args", argumentos);

        return resultado;
    }

    /**
     * Same Bundle layout as the other query builders, here with a single placeholder for the
     * INDAUTO primary key.
     */
    private Bundle makeQueryDeleteRecordWithIndauto(int numIndauto) {
        Bundle resultado = new Bundle();
        StringBuilder stbuilder = new StringBuilder();
        ArrayList<String> argumentos = new ArrayList<>();
        /*
            WHERE INDAUTO = numIndauto
        */

        stbuilder.append("INDAUTO").append("=?");
        argumentos.add(Integer.toString(numIndauto));

        if (stbuilder.toString().isEmpty()) {
            resultado.putString("selection", null);
        } else {
            resultado.putString("selection", stbuilder.toString());
            Log.i("PaysysLib", stbuilder.toString());
        }
        resultado.putStringArrayList("args", argumentos);

        return resultado;
    }

    /**
     * Selects the synced copy of one sale: same fuc and idVenta, and flagLogica 0. Pending rows,
     * which gestionFromDao inserts with idVenta 0 and flagLogica 1, are never matched here.
     */
    private Bundle makeQueryDeleteVenta(Ventas datoRegistro, String strFuc) {
        Bundle resultado = new Bundle();
        StringBuilder stbuilder = new StringBuilder();
        ArrayList<String> argumentos = new ArrayList<>();
        /*
            WHERE fuc = strFuc AND idVenta = datoRegistro.getIdVenta() AND flagLogica = 0
        */

        stbuilder.append(FUC).append("=?");
        argumentos.add(strFuc);

        stbuilder.append(" and ").append(IDVENTA).append("=?");
        argumentos.add(String.valueOf(datoRegistro.getIdVenta()));

        stbuilder.append(" and ").append(FLAGLOGICA).append("=?");
        argumentos.add("0");

        if (stbuilder.toString().isEmpty()) {
            resultado.putString("selection", null);
        } else {
            resultado.putString("selection", stbuilder.toString());
            Log.i("PaysysLib", stbuilder.toString());
        }
        resultado.putStringArrayList("args", argumentos);

        return resultado;
    }

    /**
     * Builds the filter for getFromDao from gdtoConsultaVentas, which must already be set or the
     * first getter throws. Both date bounds are epoch milliseconds, turned into Timestamp text in
     * the same format that makeContentInsertVenta stores.
     */
    private Bundle makeQuerySelectVentas() {
        Bundle resultado = new Bundle();
        StringBuilder stbuilder = new StringBuilder();
        ArrayList<String> argumentos = new ArrayList<>();
        long fechaIni = gdtoConsultaVentas.getFechaInicio();
        Log.i("PaysysLib","QuerySelectVentas:lFechaIni = "+fechaIni);
        Timestamp fechaIniTimestamp = new Timestamp(fechaIni);

        long fechaFin = gdtoConsultaVentas.getFechaFin();
        Log.i("PaysysLib","QuerySelectVentas:lFechaFin = "+fechaFin);
        Timestamp fechaFinTimestamp = new Timestamp(fechaFin);

        /*
            WHERE fuc = strFuc AND fechaVenta >= fechaIni
                  AND fechaVenta <= fechaFin AND flagLogica = 0
        */

        stbuilder.append(FUC).append("=?");
        argumentos.add(gdtoConsultaVentas.getFuc());

        stbuilder.append(" and ").append(FECHAVENTA).append(">=?");
        // Both bounds are inclusive. A sale stored with exactly fechaFin's text is returned,
        // because the comparison is on text in the same format.
        argumentos.add(fechaIniTimestamp.toString());

        stbuilder.append(" and ").append(FECHAVENTA).append("<=?");
        argumentos.add(fechaFinTimestamp.toString());

        stbuilder.append(" and ").append(FLAGLOGICA).append("=?");
        // Only synced rows are listed. Pending rows are listed by getFromDaoForGestiones instead.
        argumentos.add("0");

        if (stbuilder.toString().isEmpty()) {
            resultado.putString("selection", null);
        } else {
            resultado.putString("selection", stbuilder.toString());
            Log.i("PaysysLib", stbuilder.toString());
        }
        resultado.putStringArrayList("args", argumentos);

        return resultado;
    }

    /**
     * Filter for pending rows of one fuc: every flagLogica above 0, which covers the values 1 to 3
     * that makeContentInsertVenta keeps.
     */
    private Bundle makeQuerySelectVentasForGestiones(String strFuc) {
        Bundle resultado = new Bundle();
        StringBuilder stbuilder = new StringBuilder();
        ArrayList<String> argumentos = new ArrayList<>();

        /*
            WHERE fuc = strFuc AND flagLogica > 0
        */

        stbuilder.append(FUC).append("=?");
        argumentos.add(strFuc);

        stbuilder.append(" and ").append(FLAGLOGICA).append(">?");
        argumentos.add("0");

        if (stbuilder.toString().isEmpty()) {
            resultado.putString("selection", null);
        } else {
            resultado.putString("selection", stbuilder.toString());
            Log.i("PaysysLib", stbuilder.toString());
        }
        resultado.putStringArrayList("args", argumentos);

        return resultado;
    }

    /**
     * Maps the current row of a query that returned all columns into a Ventas. It reads by
     * position, so it depends on the column order in CREATE_TABLE. Column 0 (INDAUTO) is not
     * copied here, unlike in objectGestionFromCursor.
     */
    private Ventas objectFromCursor(Cursor registro) {
        Ventas registroReal = new Ventas();

        //Observar que empezamos en 1. OJO!!
        registroReal.setFuc(registro.isNull(1) ? "" : registro.getString(1));
        registroReal.setIdVenta(registro.getInt(2));
        registroReal.setPart(registro.getInt(3));
        registroReal.setTerminal(registro.getInt(4));
        registroReal.setOrder(registro.isNull(5) ? "" : registro.getString(5));
        registroReal.setTipo(registro.getInt(6));
        // A NULL date gives null here, and text that is not in Timestamp format makes
        // Timestamp.valueOf throw. In getFromDao, either case ends in its catch and becomes an
        // error response.
        String fecha = registro.getString(7);
        Log.i("PaysysLib","Cursor.get.(TIMESTAMP).toString() = " + fecha);

        Timestamp timestamp = Timestamp.valueOf(fecha);
        long time = timestamp.getTime();
        Log.i("PaysysLib","Cursor.(TIMESTAMP).getTime() = " + time);
        registroReal.setFechaVenta(timestamp);
        // The same instant is also kept as a java.sql.Date built from the same milliseconds.
        registroReal.dateFechaVenta = new Date(time);
        // NULL text columns get the same defaults that makeContentInsertVenta writes, "A" and "0",
        // so the output of an insert and a read look alike.
        registroReal.setEstado(registro.isNull(8) ? "A" : registro.getString(8));
        registroReal.setSistema_procesa(registro.isNull(9) ? "0" : registro.getString(9));
        registroReal.setMoneda(registro.getInt(10));
        registroReal.setImporte_inicial(registro.getDouble(11));
        registroReal.setImporte_sinIva(registro.getDouble(12));
        registroReal.setDescuento(registro.getDouble(13));
        registroReal.setImporte_propina(registro.getDouble(14));
        registroReal.setImporte_final(registro.getDouble(15));
        registroReal.setIpOperacion(registro.isNull(16) ? "" : registro.getString(16));
        registroReal.setLatitud(registro.getDouble(17));
        registroReal.setLongitud(registro.getDouble(18));
        registroReal.flagLogica = registro.getInt(19);

        /*
         SERIALPRODS
         */
        String     serialProds  = "";
        List<DataProductoVenta> dataProductoVentaList = new ArrayList<DataProductoVenta>();

        // The raw text is kept on the object as well, so makeContentInsertVenta can store it again
        // without serializing the products a second time.
        serialProds = registro.isNull(20) ? "": registro.getString(20);
        registroReal.serialProductosventa = serialProds;

        // Se reconstruyen los productos a partir de la cadena serializada
        if (serialProds.isEmpty()

           ) {
            registroReal.setProductos(dataProductoVentaList);
        } else {
            // Text before the first '#' is dropped and each later piece becomes one product. For
            // example, "#p1#p2" splits into "", "p1" and "p2", which gives two products. A string
            // with no '#' gives one element and so no products.
            String[] chain = serialProds.split("\\#");

            if (null != chain) {
                if (chain.length >= 2) {
                    for (int jk = 1; jk < chain.length; jk++) {
                        String pSerialProd = chain[jk];

                        dataProductoVentaList.add(new DataProductoVenta(pSerialProd));
                    }
                }
            }
            registroReal.setProductos(dataProductoVentaList);
        }

        return registroReal;
    }

    /**
     * Same mapping as objectFromCursor, but it also copies INDAUTO into daoid. That gives callers
     * of getFromDaoForGestiones the key that deleteRecordWithIndauto expects.
     */
    private Ventas objectGestionFromCursor(Cursor registro) {
        Ventas registroReal = new Ventas();

        // INDAUTO is the table's AUTOINCREMENT key, so it tells apart pending rows that share
        // idVenta 0.
        registroReal.daoid = registro.getInt(0);

        registroReal.setFuc(registro.isNull(1) ? "" : registro.getString(1));
        registroReal.setIdVenta(registro.getInt(2));
        registroReal.setPart(registro.getInt(3));
        registroReal.setTerminal(registro.getInt(4));
        registroReal.setOrder(registro.isNull(5) ? "" : registro.getString(5));
        registroReal.setTipo(registro.getInt(6));
        String fecha = registro.getString(7);
        Log.i("PaysysLib","Cursor.get.(TIMESTAMP).toString() = " + fecha);

        Timestamp timestamp = Timestamp.valueOf(fecha);
        long time = timestamp.getTime();
        Log.i("PaysysLib","Cursor.(TIMESTAMP).getTime() = " + time);
        registroReal.setFechaVenta(timestamp);
        registroReal.dateFechaVenta = new Date(time);
        registroReal.setEstado(registro.isNull(8) ? "A" : registro.getString(8));
        registroReal.setSistema_procesa(registro.isNull(9) ? "0" : registro.getString(9));
        registroReal.setMoneda(registro.getInt(10));
        registroReal.setImporte_inicial(registro.getDouble(11));
        registroReal.setImporte_sinIva(registro.getDouble(12));
        registroReal.setDescuento(registro.getDouble(13));
        registroReal.setImporte_propina(registro.getDouble(14));
        registroReal.setImporte_final(registro.getDouble(15));
        registroReal.setIpOperacion(registro.isNull(16) ? "" : registro.getString(16));
        registroReal.setLatitud(registro.getDouble(17));
        registroReal.setLongitud(registro.getDouble(18));
        registroReal.flagLogica = registro.getInt(19);

        /*
         SERIALPRODS
         */
        String     serialProds  = "";
        List<DataProductoVenta> dataProductoVentaList = new ArrayList<DataProductoVenta>();

        // Products are rebuilt by the same '#' split as in objectFromCursor, so both readers give
        // the same list for the same stored text.
        serialProds = registro.isNull(20) ? "": registro.getString(20);
        registroReal.serialProductosventa = serialProds;

        // Se reconstruyen los productos a partir de la cadena serializada
        if (serialProds.isEmpty()

           ) {
            registroReal.setProductos(dataProductoVentaList);
        } else {
            String[] chain = serialProds.split("\\#");

            if (null != chain) {
                if (chain.length >= 2) {
                    for (int jk = 1; jk < chain.length; jk++) {
                        String pSerialProd = chain[jk];

                        dataProductoVentaList.add(new DataProductoVenta(pSerialProd));
                    }
                }
            }
            registroReal.setProductos(dataProductoVentaList);
        }

        return registroReal;
    }

    /**
     * Empties the table. It returns 0 on success and -1 when a SQLiteException or
     * NullPointerException is caught. Other exceptions still leave the method, after the
     * connection is closed.
     */
    public int deleteAll() {
        int resultado = -1;

        try {
            db = openHelper.getWritableDatabase();
            db.delete(TABLE_NAME, null, null);

            String query = "DELETE FROM " + TABLE_NAME + ";";

            db.execSQL(query);
            resultado = 0;
        } catch (SQLiteException ex) {
            Log.wtf("", "" + (ex != null ? ex.getMessage() : "SQLiteException"));
        } catch (NullPointerException ex) {
            Log.wtf("", "" + (ex != null ? ex.getMessage() : "NullPointerException"));
        } finally {
            //Consultar si existe, y si existe debe cerrarse. => cerrarConector() ya lo mira
            cerrarConector();
        }

        return resultado;
    }

    /**
     * Removes every row with this idVenta, whatever its fuc or flagLogica. It returns the number
     * of rows deleted, or -1 when one of the caught exceptions occurs.
     */
    public int deleteById(int ventaId) {
        int resultado = -1;

        try {
            db = openHelper.getWritableDatabase();
            // The id is an int, so it is concatenated straight into the WHERE clause without a
            // bound argument.
            resultado = db.delete(TABLE_NAME, IDVENTA + " = " + ventaId, null);
        } catch (SQLiteException ex) {
            Log.wtf("", "" + (ex != null ? ex.getMessage() : "SQLiteException"));
        } catch (NullPointerException ex) {
            Log.wtf("", "" + (ex != null ? ex.getMessage() : "NullPointerException"));
        } finally {
            //Consultar si existe, y si existe debe cerrarse. => cerrarConector() ya lo mira
            cerrarConector();
        }

        return resultado;
    }

    /*
     * Se borra de BBDD Ventas el registro, relacionado con la combinación 'idventa + strFuc'
     * */
    public BackupException deleteRecordWithIdventa(int iIdventa, String strFuc) {
        BackupException errorAdevolver = null;

        try {
            db = openHelper.getWritableDatabase();

            // A negative id gets the same "Error al abrir BBDD" exception as a database that
            // failed to open.
            if (db != null && iIdventa >= 0) {
                Bundle bundle = makeQueryDeleteRecordWithIdventa(iIdventa, strFuc);
                String query = bundle.getString("selection");
                ArrayList<String> args = bundle.getStringArrayList("args");
                int numBorrados;

                if (args.isEmpty()) {
                    numBorrados = db.delete(TABLE_NAME, query, null);
                } else {
                    String[] argsQueryDelete = args.toArray(new String[args.size()]);

                    numBorrados = db.delete(TABLE_NAME, query, argsQueryDelete);
                }
                // Deleting nothing counts as an error, so a null result means at least one row was
                // removed.
                if (numBorrados == 0) {
                    errorAdevolver = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO);
                }
            } else {
                errorAdevolver = new BackupException("Error al abrir BBDD",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            }
        } catch (SQLiteException ex) {
            Log.wtf("", "" + (ex != null ? ex.getMessage() : "SQLiteException"));
            errorAdevolver = new BackupException(ex,BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
        } catch (NullPointerException ex) {
            Log.wtf("", "" + (ex != null ? ex.getMessage() : "NullPointerException"));
            errorAdevolver = new BackupException(ex,BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
        } catch (Exception ex) {
            Log.wtf("", "" + (ex != null ? ex.getMessage() : "Exception"));
            errorAdevolver = new BackupException(ex,BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
        } finally {
            //Consultar si existe, y si existe debe cerrarse. => cerrarConector() ya lo mira
            cerrarConector();
        }
        return errorAdevolver;
    }

    /*
     * Se borra de BBDD Ventas el registro, relacionado con el 'numIndauto'
     * */
    public BackupException deleteRecordWithIndauto(int numIndauto) {
        BackupException errorAdevolver = null;

        try {
            db = openHelper.getWritableDatabase();

            if (db != null && numIndauto >= 0) {
                Bundle bundle = makeQueryDeleteRecordWithIndauto(numIndauto);
                String query = bundle.getString("selection");
                ArrayList<String> args = bundle.getStringArrayList("args");
                int numBorrados;

                if (args.isEmpty()) {
                    numBorrados = db.delete(TABLE_NAME, query, null);
                } else {
                    String[] argsQueryDelete = args.toArray(new String[args.size()]);

                    numBorrados = db.delete(TABLE_NAME, query, argsQueryDelete);
                }
                // An INDAUTO that no longer exists, for example one already deleted, gives an
                // error with no message.
                if (numBorrados == 0) {
                    errorAdevolver = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO);
                }
            } else {
                errorAdevolver = new BackupException("Error al abrir BBDD",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            }
        } catch (SQLiteException ex) {
            Log.wtf("", "" + (ex != null ? ex.getMessage() : "SQLiteException"));
            errorAdevolver = new BackupException(ex,BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
        } catch (NullPointerException ex) {
            Log.wtf("", "" + (ex != null ? ex.getMessage() : "NullPointerException"));
            errorAdevolver = new BackupException(ex,BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
        } catch (Exception ex) {
            Log.wtf("", "" + (ex != null ? ex.getMessage() : "Exception"));
            errorAdevolver = new BackupException(ex,BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
        } finally {
            //Consultar si existe, y si existe debe cerrarse. => cerrarConector() ya lo mira
            cerrarConector();
        }
        return errorAdevolver;
    }

    /*
        Comprobación mínima de los datos de consulta.
        Retorna null si todo es correcto. En caso contrario retorna con info de motivo del error.
    */
    public BackupException errorIsConsultaValid() {
        BackupException errorAdevolver = null;

        if (gdtoConsultaVentas == null) {
            String msgAdevolver = "No hay datos de consulta";

            errorAdevolver = new BackupException(msgAdevolver,
                            BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
        } else {
            String strFuc = gdtoConsultaVentas.getFuc();

            if (strFuc == null || strFuc.isEmpty()) {
                String msgAdevolver = "Error en dato: fuc";

                errorAdevolver = new BackupException(msgAdevolver,
                        BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            } else {
                int numPag = gdtoConsultaVentas.getNumPag();
                int elemPag = gdtoConsultaVentas.getElemPag();
                long lFechaIni = gdtoConsultaVentas.getFechaInicio();
                long lFechaFin = gdtoConsultaVentas.getFechaFin();

                // numPag 0 is valid because pages are counted from zero in getFromDao.
                if (numPag < 0) {
                    String msgAdevolver = "Error en dato: numPag";

                    errorAdevolver = new BackupException(msgAdevolver,
                            BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                } else if (elemPag < 1) {
                    // Debe haber al menos un elemento por página
                    String msgAdevolver = "Error en dato: elemPag";

                    errorAdevolver = new BackupException(msgAdevolver,
                            BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                } else if (lFechaIni <= 0) {
                    // Dates are epoch milliseconds, so 0 or less is rejected even though 0 is a
                    // real instant.
                    String msgAdevolver = "Error en dato: fechaInicio";

                    errorAdevolver = new BackupException(msgAdevolver,
                            BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                }else if (lFechaFin <= 0) {
                    String msgAdevolver = "Error en dato: fechaFin";

                    errorAdevolver = new BackupException(msgAdevolver,
                            BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                } else if (lFechaIni > lFechaFin) {
                    // La fechaIni debe ser menor o igual que fechaFin
                    String msgAdevolver = "Parámetros incorrectos: fechaInicio no puede " +
                                          "ser posterior a fechaFin";

                    errorAdevolver = new BackupException(msgAdevolver,
                            BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_FECHAINICIO.getErrCode());
                }
            }
        }
        return errorAdevolver;
    }

    /*
        Comprobación mínima de los datos de alta.
        Retorna null si todo es correcto. En caso contrario retorna con info de motivo del error.
    */
    public BackupException errorIsGestionValid() {
        BackupException errorAdevolver = null;

        if (gdtoGestionVentas == null) {
            String msgAdevolver = "No hay datos de alta";

            errorAdevolver = new BackupException(msgAdevolver,
                    BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
        } else {
            String strFuc = gdtoGestionVentas.getFuc();
            if (strFuc == null || strFuc.isEmpty()) {
                String msgAdevolver = "Error en dato: fuc";

                errorAdevolver = new BackupException(msgAdevolver,
                        BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            } else {
                int terminal = gdtoGestionVentas.getTerminal();
                String strOrder = gdtoGestionVentas.getOrder();
                int iTipo = gdtoGestionVentas.getTipo();
                double importeInicial = gdtoGestionVentas.getImporte_inicial();
                double importeFinal = gdtoGestionVentas.getImporte_final();
                long lFecha = gdtoGestionVentas.getFechaVenta();
                List<DataProductoVenta> listaProductos = gdtoGestionVentas.getListaProductos();


                if (terminal < 1) {
                    String msgAdevolver = "Error en dato: terminal";

                    errorAdevolver = new BackupException(msgAdevolver,
                            BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                } else if (strOrder == null || strOrder.isEmpty()) {
                    String msgAdevolver = "Error en dato: order";

                    errorAdevolver = new BackupException(msgAdevolver,
                            BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                } else if (iTipo < 1) {
                    String msgAdevolver = "Error en dato: tipo";

                    errorAdevolver = new BackupException(msgAdevolver,
                            BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                } else if (!Character.isLetter(gdtoGestionVentas.getEstado())) {
                    String msgAdevolver = "Error en dato: estado";

                    errorAdevolver = new BackupException(msgAdevolver,
                            BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                } else if (!Character.isDigit(gdtoGestionVentas.getSistema_procesa())) {
                    String msgAdevolver = "Error en dato: sistema_procesa";

                    errorAdevolver = new BackupException(msgAdevolver,
                            BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                } else if (lFecha <= 0) {
                    String msgAdevolver = "Error en dato: fechaVenta";

                    errorAdevolver = new BackupException(msgAdevolver,
                            BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                } else if (listaProductos.isEmpty()) {
                    String msgAdevolver = "Error en dato: listaProductos";

                    errorAdevolver = new BackupException(msgAdevolver,
                            BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                } else if (importeInicial == 0.0) {
                    String msgAdevolver = "Error en dato: importe_inicial";

                    errorAdevolver = new BackupException(msgAdevolver,
                            BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                } else if (importeFinal == 0.0) {
                    String msgAdevolver = "Error en dato: importe_final";

                    errorAdevolver = new BackupException(msgAdevolver,
                            BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                }
            }
        }
        return errorAdevolver;
    }

    /*
        Inserta en la tabla Ventas la venta pendiente formada con los datos de gdtoGestionVentas
        (idVenta = 0, part = 0, flagLogica = 1) y genera localmente la respuesta con la operación
        registrada. Si hay algún error, la respuesta lleva el código de error y sin operaciones.
    */
    public RespuestaAltaVentaDTO gestionFromDao(String strFuc) {
        RespuestaAltaVentaDTO resultado = new RespuestaAltaVentaDTO();
        resultado.setRespCode(0);
        resultado.setRespDesc("Local-AltaVenta:Operación pendiente registrada");
        resultado.fuc = strFuc;
        resultado.setIdVenta(0);
        resultado.setOperacionesVentas(new ArrayList<>());

        try {
            db = openHelper.getWritableDatabase();

            // The fuc stored is the strFuc argument, not the one inside gdtoGestionVentas.
            if (null != db && null != gdtoGestionVentas && null != strFuc) {
                Ventas venta = new Ventas();

                venta.setIdVenta(0);
                venta.setFuc(strFuc);
                venta.setPart(0);
                venta.setTerminal(gdtoGestionVentas.getTerminal());
                venta.setOrder(gdtoGestionVentas.getOrder());
                venta.setTipo(gdtoGestionVentas.getTipo());
                // The DTO's epoch-millisecond date becomes the Timestamp that
                // makeContentInsertVenta stores as text.
                venta.setFechaVenta(new Timestamp(gdtoGestionVentas.getFechaVenta()));
                venta.setEstado("" + gdtoGestionVentas.getEstado());
                venta.setSistema_procesa("" + gdtoGestionVentas.getSistema_procesa());
                venta.setMoneda(gdtoGestionVentas.getMoneda());
                venta.setImporte_inicial(gdtoGestionVentas.getImporte_inicial());
                venta.setImporte_sinIva(gdtoGestionVentas.getImporte_sinIva());
                venta.setDescuento(gdtoGestionVentas.getDescuento());
                venta.setImporte_propina(gdtoGestionVentas.getImporte_propina());
                venta.setImporte_final(gdtoGestionVentas.getImporte_final());
                // An empty IP is stored as SQL NULL by makeContentInsertVenta.
                venta.setIpOperacion("");
                venta.setLatitud(gdtoGestionVentas.getLatitud());
                venta.setLongitud(gdtoGestionVentas.getLongitud());
                // flagLogica 1 marks the row as pending. getFromDaoForGestiones then returns it,
                // and the flagLogica 0 filters in getFromDao and makeQueryDeleteVenta skip it.
                venta.flagLogica = 1;
                venta.setProductos(gdtoGestionVentas.getListaProductos());
                ContentValues nuevoContent = makeContentInsertVenta(venta, strFuc);

                if (nuevoContent != null) {
                    // SQLiteDatabase.insert returns the new row id, or -1 on failure, so only a
                    // negative value counts as a failed insert.
                    if (db.insert(TABLE_NAME, null, nuevoContent) >= 0) {
                        // The serialized products are rebuilt in the same way as the stored
                        // column, so the sale in the response carries the same text as its row.
                        List<DataProductoVenta> dataProductoVentaList = gdtoGestionVentas.getListaProductos();
                        StringBuilder builderProductos;

                        builderProductos = new StringBuilder("");
                        if (dataProductoVentaList != null && ! dataProductoVentaList.isEmpty()) {
                            for (int jk = 0; jk < dataProductoVentaList.size(); jk++) {
                                builderProductos.append(dataProductoVentaList.get(jk).serializar());
                            }
                            venta.serialProductosventa = builderProductos.toString();
                        } else {
                            venta.serialProductosventa = "";
                        }
                        venta.dateFechaVenta = new Date(gdtoGestionVentas.getFechaVenta());
                        resultado.registrarOperacionVenta(venta); // Tendrá parte = 0
                    } else {
                        resultado.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                        resultado.setRespDesc("Local-AltaVenta:Proceso no completado");
                        resultado.setOperacionesVentas(null);
                    }
                }
            }  else {
                resultado.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                resultado.setRespDesc("Local-AltaVenta:Proceso no completado");
                resultado.setOperacionesVentas(null);
            }
        } catch (SQLiteException ex) {
            Log.wtf("", "" + (ex != null ? ex.getMessage() : "SQLiteException"));
            resultado.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            resultado.setRespDesc("Local-AltaVenta:Proceso no completado");
            resultado.setOperacionesVentas(null);
        } catch (NullPointerException ex) {
            Log.wtf("", "" + (ex != null ? ex.getMessage() : "NullPointerException"));
            resultado.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            resultado.setRespDesc("Local-AltaVenta:Proceso no completado");
            resultado.setOperacionesVentas(null);
        } catch (Exception ex) {
            Log.wtf("", "" + (ex != null ? ex.getMessage() : "Exception"));
            resultado.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            resultado.setRespDesc("Local-AltaVenta:Proceso no completado");
            resultado.setOperacionesVentas(null);
        } finally {
            cerrarConector();
        }

        return resultado;
    }

    /**
     * Returns every row with no filter. On an exception the rows already added are kept, so the
     * list can be partial. If the query itself fails, the list is empty.
     */
    public List<Ventas> getAll() {
        List<Ventas> ventas = new ArrayList<Ventas>();
        Cursor cursor = null;

        try {
            db = openHelper.getReadableDatabase();
            cursor = db.query(TABLE_NAME, null, null, null, null,
                    null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    // Values are read by position in CREATE_TABLE order and passed to the Ventas
                    // constructor in the order it takes them.
                    Ventas venta = new Ventas(
                            cursor.getInt(0),
                            cursor.getString(1),//fuc
                            cursor.getInt(2),//idVenta
                            cursor.getInt(3),//part
                            cursor.getString(4),//terminal
                            cursor.getInt(6),
                            Timestamp.valueOf(cursor.getString(7)),
                            cursor.getString(8),
                            cursor.getString(9),
                            cursor.getInt(10),
                            cursor.getDouble(11),
                            cursor.getDouble(12),
                            cursor.getDouble(13),
                            cursor.getDouble(14),
                            cursor.getDouble(15),
                            cursor.getString(16),
                            cursor.getDouble(17),
                            cursor.getDouble(18)
                    );
                    ventas.add(venta);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.e("", "" + (ex != null ? ex.getMessage() : "Exception"));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            //Consultar si existe, y si existe debe cerrarse. => cerrarConector() ya lo mira
            cerrarConector();
        }
        return ventas;
    }


    /**
     * Every row with this idVenta is visited and each one overwrites the previous, so the last
     * match is returned. It returns null when nothing matches or an exception is caught.
     */
    public Ventas getById(int ventaId) {
        Ventas venta = null;
        Cursor cursor = null;

        try {
            db = openHelper.getReadableDatabase();
            cursor = db.query(TABLE_NAME, null, IDVENTA + "=" + ventaId, null, null,
                    null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    venta = new Ventas(
                            ventaId,
                            cursor.getString(1),//fuc
                            cursor.getInt(2),//idVenta
                            cursor.getInt(3),//part
                            cursor.getString(4),//terminal
                            cursor.getInt(6),
                            Timestamp.valueOf(cursor.getString(7)),
                            cursor.getString(8),
                            cursor.getString(9),
                            cursor.getInt(10),
                            cursor.getDouble(11),
                            cursor.getDouble(12),
                            cursor.getDouble(13),
                            cursor.getDouble(14),
                            cursor.getDouble(15),
                            cursor.getString(16),
                            cursor.getDouble(17),
                            cursor.getDouble(18)
                    );
                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            Log.e("", "" + (ex != null ? ex.getMessage() : "Exception"));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            //Consultar si existe, y si existe debe cerrarse. => cerrarConector() ya lo mira
            cerrarConector();
        }

        return venta;
    }

    /*
        Consulta las ventas con los criterios de gdtoConsultaVentas y devuelve solo los
        registros de la página pedida.
        # numPag: Página que queremos consultar (empezando por cero).
        # elemPag: Número de ventas por página.
    */
    public RespuestaConsultaVentasDTO getFromDao(String strFuc) {
        RespuestaConsultaVentasDTO resultado = new RespuestaConsultaVentasDTO();

        resultado.fuc = strFuc;
        List<Ventas> listaVentas = new ArrayList<Ventas>();
        resultado.setPaginaActual(gdtoConsultaVentas.getNumPag());
        resultado.setNumElem(gdtoConsultaVentas.getElemPag());
        // The total page count is left at 0 and is not worked out from the number of rows.
        resultado.setTotalPaginas(0);

        StringBuilder builderOrderBy = new StringBuilder("");
        String sortOrder = null;

        // The sort order comes from the last setFlagAscDesc call. The field starts at 0, which
        // falls to the last branch: idVenta ascending.
        if (g_flagAscDesc == 3) {
            // Caso = 3 => por fechaventa descendente
            builderOrderBy.append(FECHAVENTA).append(" DESC");
        } else if (g_flagAscDesc == 2) {
            // Caso = 2 => por fechaventa creciente
            builderOrderBy.append(FECHAVENTA);
        } else if (g_flagAscDesc == 1) {
            // Caso = 1 => por idventa descendente
            builderOrderBy.append(IDVENTA).append(" DESC");
        } else {
            // Cualquier otro valor => por idventa creciente
            builderOrderBy.append(IDVENTA);
        }
        sortOrder = builderOrderBy.toString();
        Cursor cursor = null;

        try {
            db = openHelper.getReadableDatabase();

            Bundle bundle = makeQuerySelectVentas();
            String query = bundle.getString("selection");
            ArrayList<String> args = bundle.getStringArrayList("args");

            if (args.isEmpty()) {
                cursor = db.query(TABLE_NAME, null, query, null, null, null,
                                  sortOrder);
            } else {
                String[] argsQuerySelect = args.toArray(new String[args.size()]);

                cursor = db.query(TABLE_NAME, null, query, argsQuerySelect, null,
                                  null, sortOrder);
            }
            // A null cursor is treated as a failed query. Zero rows still count as success, with
            // an empty list.
            if (null == cursor) {
                resultado.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                resultado.setRespDesc("Local-Consulta-Ventas: Proceso no completado");
                resultado.setVentas(null);
            } else if (cursor.getCount() == 0) {
                resultado.setRespCode(0);
                resultado.setRespDesc("Local-Consulta-Ventas: Proceso completado sin resultados");
                resultado.setVentas(listaVentas);
            } else {
                // Se recogen los registros desde el primero hasta el último de la página pedida
                int paginaActual;
                int primerReg;
                int ultimoReg;
                int tamPag;

                tamPag = gdtoConsultaVentas.getElemPag();
                paginaActual = gdtoConsultaVentas.getNumPag();

                // Pages are counted from zero. With numPag 2 and elemPag 10, rows 20 to 29 of the
                // sorted result are kept.
                primerReg = paginaActual*tamPag;
                ultimoReg = ((paginaActual+1)*tamPag)-1;

                resultado.setRespCode(0);
                resultado.setRespDesc("Local-Consulta-Ventas: Proceso completado con resultados");

                if (cursor.moveToFirst()) {
                    int index = 0;
                    do {
                        // Every row of the result is walked and only those inside the page are
                        // converted, so the cost grows with the whole match rather than the page
                        // size.
                        if (index >= primerReg && index <= ultimoReg) {
                            Ventas registro = objectFromCursor(cursor);
                            Log.i("PaysysLib","Recuperado un objeto Ventas");
                            listaVentas.add(registro);
                        }
                        index += 1;
                    } while (cursor.moveToNext());
                }

                resultado.setVentas(listaVentas);
            }
        } catch (Exception ex) {
            // Failures are reported in the response instead of thrown, with the exception message
            // as the description and null ventas.
            Log.e("", "" + (ex != null ? ex.getMessage() : "Exception"));
            resultado.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            resultado.setRespDesc(ex.getMessage());
            resultado.setVentas(null);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            //Consultar si existe, y si existe debe cerrarse. => cerrarConector() ya lo mira
            cerrarConector();
        }

        return resultado;
    }

    /*
        Devuelve las ventas pendientes (flagLogica > 0) del fuc indicado, ordenadas por INDAUTO.
    */
    public RespuestaConsultaVentasDTO getFromDaoForGestiones(String strFuc) {
        RespuestaConsultaVentasDTO resultado = new RespuestaConsultaVentasDTO();

        resultado.fuc = strFuc;
        resultado.setRespCode(0);
        resultado.setRespDesc("Local-Consulta-AltaVentas: Hay operaciones pendientes");
        resultado.setVentas(new ArrayList<Ventas>());
        resultado.setPaginaActual(0);
        resultado.setNumElem(0);
        resultado.setTotalPaginas(0);
        Cursor cursor = null;

        try {
            db = openHelper.getReadableDatabase();

            Bundle bundle = makeQuerySelectVentasForGestiones(strFuc);
            String query = bundle.getString("selection");
            ArrayList<String> args = bundle.getStringArrayList("args");

            // Rows come ordered by INDAUTO, which is insertion order because the key is
            // AUTOINCREMENT.
            if (args.isEmpty()) {
                cursor = db.query(TABLE_NAME, null, query, null, null, null,
                        "INDAUTO");
            } else {
                String[] argsQuerySelect = args.toArray(new String[args.size()]);

                cursor = db.query(TABLE_NAME, null, query, argsQuerySelect, null,
                        null, "INDAUTO");
            }

            if (null == cursor) {
                resultado.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                resultado.setRespDesc("Local-Consulta-AltaVentas: Proceso no completado");
                resultado.setVentas(null);
            } else if (cursor.getCount() == 0) {
                resultado.setRespCode(0);
                resultado.setRespDesc("Local-Consulta-AltaVentas: No hay operaciones pendientes");
            } else {
                //Momento de pasar el Cursor a ArrayList
                resultado.setRespCode(0);

                if (cursor.moveToFirst()) {
                    do {
                        // Each pending row carries its INDAUTO in daoid, so it can later be
                        // removed with deleteRecordWithIndauto.
                        Ventas registro = objectGestionFromCursor(cursor);
                        Log.i("PaysysLib","Recuperado un objeto Ventas");
                        resultado.appendVenta(registro);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            Log.e("", "" + (ex != null ? ex.getMessage() : "Exception"));
            resultado.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            resultado.setRespDesc(ex.getMessage());
            resultado.setVentas(null);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            //Consultar si existe, y si existe debe cerrarse. => cerrarConector() ya lo mira
            cerrarConector();
        }

        return resultado;
    }

    /**
     * Writes the sale's plain fields with no defaults. flagLogica and serialProds are not set, so
     * they stay NULL, and such rows match neither the flagLogica = 0 filter nor the flagLogica > 0
     * filter. The method returns true whenever it returns; it has no catch, so errors leave after
     * the connection is closed.
     */
    public Boolean insert(Ventas venta) {
        Boolean result = true;
        ContentValues values;

        try {
            db = openHelper.getWritableDatabase();

            if (db != null) {
                values = new ContentValues();
                values.put(IDVENTA, venta.getIdVenta());
                values.put(FUC, venta.getFuc());
                values.put(PART, venta.getPart());
                values.put(TERMINAL,venta.getTerminal());
                values.put(ORDER,venta.getOrder());

                values.put(TIPO, venta.getTipo());
                values.put(FECHAVENTA,venta.getFechaVenta().toString());
                values.put(ESTADO, venta.getEstado());
                values.put(SISTEMA_PROCESA, venta.getSistema_procesa());

                values.put(MONEDA, venta.getMoneda());
                values.put(IMPORTE_INICIAL, venta.getImporte_inicial());
                values.put(IMPORTE_SINIVA, venta.getImporte_sinIva());

                values.put(DESCUENTO, venta.getDescuento());
                values.put(IMPORTE_PROPINA, venta.getImporte_propina());
                values.put(IMPORTE_FINAL, venta.getImporte_final());

                values.put(IPOPERACION, venta.getIpOperacion());
                values.put(LATITUD, venta.getLatitud());
                values.put(LONGITUD, venta.getLongitud());

                db.insert(TABLE_NAME, null, values);
            }
        } finally {
            cerrarConector();
        }

        return result;
    }

    /*
        Inicializa la variable que guarda los criterios de consulta (assert => DTO consulta <> null),
        en caso contrario no hace nada.
    */
    public void refreshWithDataConsulta(ConsultaVentasDTO criteriosConsulta) {

        if (null != criteriosConsulta) {
            gdtoConsultaVentas = null;
            gdtoConsultaVentas = new ConsultaVentasDTO();
            gdtoConsultaVentas.setFechaInicio(criteriosConsulta.getFechaInicio());
            gdtoConsultaVentas.setFechaFin(criteriosConsulta.getFechaFin());
            gdtoConsultaVentas.setNumPag(criteriosConsulta.getNumPag());
            gdtoConsultaVentas.setElemPag(criteriosConsulta.getElemPag());
            gdtoConsultaVentas.setFuc(criteriosConsulta.getFuc());
        }
    }

    /**
     * Copies the new-sale fields into a fresh DTO. IP address and fuc-independent data not listed
     * here are not carried over. A null argument keeps the previous data.
     */
    public void refreshWithDataGestion(AltaVentaDTO criteriosGestion) {
        if (null != criteriosGestion) {
            gdtoGestionVentas = null;
            gdtoGestionVentas = new AltaVentaDTO();

            gdtoGestionVentas.setFuc(criteriosGestion.getFuc());
            gdtoGestionVentas.setTerminal(criteriosGestion.getTerminal());
            gdtoGestionVentas.setOrder(criteriosGestion.getOrder());
            gdtoGestionVentas.setTipo(criteriosGestion.getTipo());
            gdtoGestionVentas.setFechaVenta(criteriosGestion.getFechaVenta());
            gdtoGestionVentas.setEstado(criteriosGestion.getEstado());
            gdtoGestionVentas.setSistema_procesa(criteriosGestion.getSistema_procesa());

            gdtoGestionVentas.setMoneda(criteriosGestion.getMoneda());
            gdtoGestionVentas.setImporte_inicial(criteriosGestion.getImporte_inicial());
            gdtoGestionVentas.setImporte_sinIva(criteriosGestion.getImporte_sinIva());

            gdtoGestionVentas.setDescuento(criteriosGestion.getDescuento());
            gdtoGestionVentas.setImporte_propina(criteriosGestion.getImporte_propina());
            gdtoGestionVentas.setImporte_final(criteriosGestion.getImporte_final());

            gdtoGestionVentas.setLatitud(criteriosGestion.getLatitud());
            gdtoGestionVentas.setLongitud(criteriosGestion.getLongitud());

            ArrayList<DataProductoVenta> listaProductos = new ArrayList<>();
            List<DataProductoVenta> listPrd = criteriosGestion.getListaProductos();

            if (listPrd != null && ! listPrd.isEmpty()) {
                // A non-empty product list is shared by reference, not copied, so changes the
                // caller makes to that list later are seen by gestionFromDao.
                gdtoGestionVentas.setListaProductos(listPrd);
            } else {
                // A null or empty list is replaced by a new empty list, so errorIsGestionValid can
                // call isEmpty without a null check.
                gdtoGestionVentas.setListaProductos(listaProductos);
            }
        }
    }
    /**
     * Holds the sort choice for every later getFromDao call on this instance: 1 sorts by idVenta
     * descending, 2 by fechaVenta ascending, 3 by fechaVenta descending, and any other value by
     * idVenta ascending.
     */
    public void setFlagAscDesc(int iFlagAscDesc) {
        g_flagAscDesc = iFlagAscDesc;
    }

    /**
     * Sincroniza la venta recibida con la BBDD local: borra el registro previo de esa venta
     * (mismo fuc e idVenta con flagLogica = 0) e inserta la venta de nuevo.
     *
     * @param venta  venta a sincronizar
     * @param strFuc fuc de la venta
     * @return <b>null</b> si no hay problemas. En caso contrario una BackupException
     * con la descripción del problema.
     */
    public BackupException syncToDaoWithVenta(Ventas venta, String strFuc) {
        BackupException result = null;

        try {
            db = openHelper.getWritableDatabase();

            if (db != null && null != venta && null != strFuc) {
                // The content is built before deleting, so a sale that cannot be converted leaves
                // the old row in place and returns an error.
                ContentValues nuevoContent = makeContentInsertVenta(venta, strFuc);
                if (null != nuevoContent) {
                    Bundle bundle = makeQueryDeleteVenta(venta, strFuc);
                    String query = bundle.getString("selection");
                    ArrayList<String> args = bundle.getStringArrayList("args");

                    if (args.isEmpty()) {
                        // The number of rows deleted is not checked, so syncing a sale that is not
                        // yet stored simply inserts it.
                        db.delete(TABLE_NAME, query, null);
                    } else {
                        String[] argsQueryDelete = args.toArray(new String[args.size()]);

                        db.delete(TABLE_NAME, query, argsQueryDelete);
                    }

                    // The delete and the insert are separate statements with no transaction. An
                    // insert that returns -1 after the delete leaves no row for that sale and
                    // returns an error.
                    if (db.insert(TABLE_NAME, null, nuevoContent) == -1) {
                        result = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO);
                    }
                } else {
                    result = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO);
                }
            } else {
                result = new BackupException("Faltan parámetros",
                                BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            }
        } catch (SQLiteException ex) {
            Log.wtf("", "" + (ex != null ? ex.getMessage() : "SQLiteException"));
            result = new BackupException(ex,BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
        } catch (NullPointerException ex) {
            Log.wtf("", "" + (ex != null ? ex.getMessage() : "NullPointerException"));
            result = new BackupException(ex,BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
        } catch (Exception ex) {
            Log.wtf("", "" + (ex != null ? ex.getMessage() : "Exception"));
            result = new BackupException(ex,BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
        } finally {
            cerrarConector();
        }

        return result;
    }

    /**
     * Rewrites the plain fields of every row whose idVenta matches, whatever its fuc or
     * flagLogica. flagLogica and serialProds are left as they were. It returns the number of rows
     * changed, or -1 when an exception is caught.
     */
    public int update(Ventas venta) {
        int resultado = -1;

        try {
            ContentValues values = new ContentValues();

            values.put(IDVENTA, venta.getIdVenta());
            values.put(FUC, venta.getFuc());
            values.put(PART, venta.getPart());
            values.put(TERMINAL,venta.getTerminal());
            values.put(ORDER,venta.getOrder());

            values.put(TIPO, venta.getTipo());
            values.put(FECHAVENTA,venta.getFechaVenta().toString());
            values.put(ESTADO, venta.getEstado());
            values.put(SISTEMA_PROCESA, venta.getSistema_procesa());

            values.put(MONEDA, venta.getMoneda());
            values.put(IMPORTE_INICIAL, venta.getImporte_inicial());
            values.put(IMPORTE_SINIVA, venta.getImporte_sinIva());

            values.put(DESCUENTO, venta.getDescuento());
            values.put(IMPORTE_PROPINA, venta.getImporte_propina());
            values.put(IMPORTE_FINAL, venta.getImporte_final());

            values.put(IPOPERACION, venta.getIpOperacion());
            values.put(LATITUD, venta.getLatitud());
            values.put(LONGITUD, venta.getLongitud());

            // The values are built before the database is opened, so a null sale throws before db
            // is assigned. finally then closes whatever connection db held from an earlier call,
            // or only logs if there is none.
            db = openHelper.getWritableDatabase();
            resultado = db.update(TABLE_NAME, values, IDVENTA + " = " + venta.getIdVenta(), null);
        } catch (NullPointerException ex) {
            Log.wtf("", "" + (ex != null ? ex.getMessage() : "NullPointerException"));
        } catch (Exception ex) {
            Log.wtf("", "" + (ex != null ? ex.getMessage() : "Exception"));
        } finally {
            //Consultar si existe, y si existe debe cerrarse. => cerrarConector() ya lo mira
            cerrarConector();
        }

        return resultado;
    }

}
