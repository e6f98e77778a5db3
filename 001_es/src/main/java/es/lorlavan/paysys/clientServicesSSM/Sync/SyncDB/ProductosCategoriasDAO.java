package es.lorlavan.paysys.clientServicesSSM.Sync.SyncDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.ProductosCategorias;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO de la tabla ProductosCategorias, con las categorías de cada producto de un comercio.
 * Creado con la conexión de otro DAO, trabaja sobre ella y la deja abierta para ese DAO; creado
 * solo con el contexto, abre y cierra su propia conexión en cada llamada.
 */
public class ProductosCategoriasDAO {

	// Nombre de la tabla
	public static final String TABLE_NAME = "ProductosCategorias";

	// Constantes de la tabla ProductosCategorias
	public static final String IDPRODUCTO = "idProducto";
	public static final String IDCATEGORIA = "idCategoria";
	public static final String FUC = "fuc";

	private SQLiteDatabase db = null;
	private SyncDBHelper openHelper = null;
	private Context context = null;
	private boolean conexionPropia = true;

	public ProductosCategoriasDAO(Context contexto) {
		this.context = contexto;
		openHelper = new SyncDBHelper(this.context);
	}

	public ProductosCategoriasDAO(Context contexto, SyncDBHelper helper, SQLiteDatabase database) {
		this.context = contexto;
		this.openHelper = helper;
		this.db = database;
		this.conexionPropia = false;
	}

	private SQLiteDatabase abrirConector() {
		if (conexionPropia) {
			db = openHelper.getWritableDatabase();
		}
		return db;
	}

	private void cerrarConector() {
		if (conexionPropia && db != null && db.isOpen()) {
			db.close();
		}
	}

	private List<Integer> getCategorias(String where, String[] args) {
		List<Integer> resultado = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			cursor = abrirConector().query(TABLE_NAME, new String[] { IDCATEGORIA }, where, args, null, null, null);
			while (cursor.moveToNext()) {
				resultado.add(cursor.getInt(0));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			cerrarConector();
		}
		return resultado;
	}

	/**
	 * @return las categorías del producto en el comercio
	 */
	public List<Integer> getCategoriasForProducto(int idProducto, String fuc) {
		return getCategorias(IDPRODUCTO + "=? and " + FUC + "=?", new String[] { String.valueOf(idProducto), fuc });
	}

	/**
	 * @return las categorías del producto, sea cual sea su comercio
	 */
	public List<Integer> getCategoriasByIdProd(int idProducto) {
		return getCategorias(IDPRODUCTO + "=?", new String[] { String.valueOf(idProducto) });
	}

	/**
	 * Sustituye las categorías del producto en el comercio por las de la lista.
	 */
	public void syncToDaoForIdproductoWithIdcategorias(int idProducto, List<Integer> categorias, String fuc) {
		try {
			SQLiteDatabase database = abrirConector();
			database.delete(TABLE_NAME, IDPRODUCTO + "=? and " + FUC + "=?",
					new String[] { String.valueOf(idProducto), fuc });
			for (Integer idCategoria : categorias) {
				ContentValues valores = new ContentValues();
				valores.put(IDPRODUCTO, idProducto);
				valores.put(IDCATEGORIA, idCategoria);
				valores.put(FUC, fuc);
				if (database.insert(TABLE_NAME, null, valores) == -1) {
					Log.wtf("", "No se ha podido asociar el producto " + idProducto + " a la categoria " + idCategoria);
				}
			}
		} finally {
			cerrarConector();
		}
	}

	/**
	 * Añade la asociación de un producto con una categoría, sin comercio.
	 */
	public long insert(ProductosCategorias productoCategoria) {
		try {
			ContentValues valores = new ContentValues();
			valores.put(IDPRODUCTO, productoCategoria.getIdProducto());
			valores.put(IDCATEGORIA, productoCategoria.getIdCategoria());
			return abrirConector().insert(TABLE_NAME, null, valores);
		} finally {
			cerrarConector();
		}
	}
}
