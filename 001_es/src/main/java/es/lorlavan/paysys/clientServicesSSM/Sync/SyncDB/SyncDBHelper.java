/*
 * Creates and versions the local SQLite store for categories, products, product-category links and
 * sales through Android's SQLiteOpenHelper. The framework calls onCreate once, when the database
 * file does not exist yet, and that call builds the four tables and their indexes. It calls
 * onUpgrade when the stored version is lower than DATABASE_VERSION. This class reads and writes no
 * rows itself. Callers open the database through the inherited getReadableDatabase or
 * getWritableDatabase, and the first such call is what triggers creation or upgrade.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.SyncDB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Clase para manejo de la base de datos de categorias, productos y ventas.
 * @see SQLiteOpenHelper
 */
public class SyncDBHelper extends SQLiteOpenHelper {
        /** TAG para log visual. */
        public static String TAG = SyncDBHelper.class.getName();
        /** BBDD: Nombre. */
        public static final String DATABASE_NAME = "bkproductosredsys";
        /** BBDD: Version. */
        public static final int DATABASE_VERSION = 4; 

        /**
         * Constructor.
         * @param pContext contexto de la aplicacion
         */
        public SyncDBHelper(final Context pContext){
                // A null cursor factory makes SQLite use its default cursors; the database file is
                // not opened until the first getReadableDatabase or getWritableDatabase call.
                super(pContext, DATABASE_NAME, null, DATABASE_VERSION);
        }
        
        @Override
        public void onCreate(final SQLiteDatabase pDB) {
                
                // All statements share one try block, so if any one fails the rest are skipped and
                // the error is only logged; onCreate then returns normally and the framework
                // records the database at the current version.
                try {
                        // INDAUTO is the row id that SQLite assigns, while idCategoria is an
                        // ordinary column with no uniqueness constraint, so several rows may carry
                        // the same category id.
                        pDB.execSQL("CREATE TABLE IF NOT EXISTS DataCategorias ("
                                        + "INDAUTO INTEGER PRIMARY KEY AUTOINCREMENT, "
                                        + "idCategoria INTEGER, "
                                        + "nombre TEXT, "
                                        + "descripcion TEXT, "
                                        + "codIdioma INTEGER, "
                                        + "ivaDef INTEGER, "
                                        + "catPadre INTEGER, "
                                        + "catDef INTEGER, "
                                        + "flagLogica INTEGER, "
                                        + "fuc TEXT"
                                        + ")");

                        // CREATE INDEX without IF NOT EXISTS fails if the index is already there;
                        // these statements run only from onCreate, right after their tables are
                        // made.
                        pDB.execSQL("CREATE UNIQUE INDEX primarykeyCategorias ON DataCategorias(INDAUTO)");
                        // Non-unique index so that lookups by idCategoria avoid a full table scan.
                        pDB.execSQL("CREATE INDEX extrakeyCategorias ON DataCategorias(idCategoria)");


                        // importe, impOferta and porcentDescuento are declared DOUBLE, which
                        // SQLite maps to REAL affinity; img64 and urlImagen are plain text
                        // columns.
                        pDB.execSQL("CREATE TABLE IF NOT EXISTS DataProductos ( "
                                        + "INDAUTO INTEGER PRIMARY KEY AUTOINCREMENT, "
                                        + "idProducto INTEGER, "
                                        + "fuc TEXT, "
                                        + "nombre TEXT, "
                                        + "descripcion TEXT, "
                                        + "refProducto TEXT, "
                                        + "idTipoMedida INTEGER, "
                                        + "importe DOUBLE, "
                                        + "codMoneda INTEGER, "
                                        + "codIdioma INTEGER, "
                                        + "impOferta DOUBLE, "
                                        + "porcentDescuento DOUBLE, "
                                        + "pais INTEGER, "
                                        + "iva INTEGER, "
                                        + "urlImagen TEXT, "
                                        + "img64 TEXT, "
                                        + "flagLogica INTEGER, "
                                        + "idCategoria INTEGER, "
                                        + "idCategoriaNew INTEGER"
                                        + "); ");

                        pDB.execSQL("CREATE UNIQUE INDEX primarykeyProductos ON DataProductos(INDAUTO)");
                        pDB.execSQL("CREATE INDEX extrakeyProductos ON DataProductos(idProducto)");

                        // Link table pairing idProducto with idCategoria; it gets no index beyond
                        // its primary key, so lookups by either id scan the table.
                        pDB.execSQL("CREATE TABLE IF NOT EXISTS ProductosCategorias ( "
                                        + "INDAUTO INTEGER PRIMARY KEY AUTOINCREMENT, "
                                        + "idProducto INTEGER,"
                                        + "idCategoria INTEGER,"
                                        + "fuc TEXT"
                                        + "); ");

                        // SQLite has no timestamp type, so fechaVenta gets NUMERIC affinity and
                        // keeps whatever form the caller writes into it.
                        pDB.execSQL("CREATE TABLE IF NOT EXISTS Ventas ("
                                        + "INDAUTO INTEGER PRIMARY KEY AUTOINCREMENT, "
                                        + "fuc TEXT, "
                                        + "idVenta INTEGER,"
                                        + "part INTEGER, "
                                        + "terminal INTEGER, "
                                        + "orden TEXT, "
                                        + "tipo INTEGER, "
                                        + "fechaVenta TIMESTAMP, "
                                        + "estado TEXT, "
                                        + "sistema_procesa TEXT    "
                                        + ", "
                                        + "moneda INTEGER, "
                                        + "importe_inicial DOUBLE, "
                                        + "importe_sinIva DOUBLE, "
                                        + "descuento DOUBLE, "
                                        + "importe_propina DOUBLE, "
                                        + "importe_final DOUBLE, "
                                        + "ipOperacion TEXT, "
                                        + "latitud DOUBLE, "
                                        + "longitud DOUBLE, "
                                        + "flagLogica INTEGER, "
                                        + "serialProds TEXT"
                                        + ");");
                        pDB.execSQL("CREATE UNIQUE INDEX primarykeyVentas ON Ventas(INDAUTO)");
                        pDB.execSQL("CREATE INDEX extrakeyVentas ON Ventas(idVenta)");
                        // Index on fechaVenta so that queries that filter or sort sales by date
                        // can use it.
                        pDB.execSQL("CREATE INDEX tstampkeyVentas ON Ventas(fechaVenta)");

                                Log.wtf(TAG, "Creada correctamente BBDD: "+DATABASE_NAME);
                        
                } catch (SQLiteException se) {
                                Log.wtf(TAG, "Error al crear BBDD: "+DATABASE_NAME);
                }
        }
        
        
        @Override
        public void onUpgrade(final SQLiteDatabase pDB, final int pOldVersion, final int pNewVersion) {              
                // Worked cases: 1→2 takes this branch; 2→3, 2→4 and 3→4 take the next one; 1→3 and
                // 1→4 match neither. Neither branch runs SQL, so existing tables keep the schema
                // that onCreate gave them.
                if (pOldVersion == 1 && pNewVersion == 2){ //UPGRADE 1 to 2
                        try {
                                Log.wtf(TAG, "BBDD actualizada correctamente a versión-2");
                        } catch (SQLiteException se) {
                                Log.wtf(TAG, "Error BBDD al actualizar a versión-2 :"+se.getMessage());
                        }
                }else if (pOldVersion >= 2 && pNewVersion >= 3){ //UPGRADE (2 to 3) Y (3 to 4)
                        try {
                                Log.wtf(TAG, "BBDD actualizada correctamente a versión-3");
                        } catch (SQLiteException se) {
                                Log.wtf(TAG, "Error BBDD al actualizar a versión-3 :"+se.getMessage());
                        }
                }
        }

}
