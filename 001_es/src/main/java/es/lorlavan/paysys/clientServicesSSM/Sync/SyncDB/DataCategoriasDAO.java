package es.lorlavan.paysys.clientServicesSSM.Sync.SyncDB;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.util.Log;

import es.lorlavan.paysys.clientServicesSSM.Sync.BackupErrorType;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.ConsultaCategoriaDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataCategoria;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.GestionCategoriasDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaConsultaCategoriaDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaGestionCategoriasDTO;

import java.util.ArrayList;
import java.util.List;

/**
* DAO de la tabla DataCategorias, con las categorias de cada comercio ({@link #FUC})
* y su estado de sincronizaci&oacute;n ({@link #FLAGLOGICA}).
* */
public class DataCategoriasDAO {
	
	// Nombre de la tabla
	 public static final String TABLE_NAME = "DataCategorias";
	 
	 // Constantes de la tabla DataCategorias
	 public static final String IDCATEGORIA = "idCategoria";
	 public static final String NOMBRE = "nombre";
	 public static final String DESCRIPCION = "descripcion";
	 public static final String CODIDIOMA = "codIdioma";
	 public static final String IVADEF = "ivaDef";
	 public static final String CATPADRE = "catPadre";
	 public static final String CATDEF = "catDef";
	 public static final String FLAGLOGICA = "flagLogica";
	 public static final String FUC = "fuc";

	 // Statement para crear la tabla
	 public static final String CREATE_TABLE =
	   "CREATE TABLE IF NOT EXISTS DataCategorias (INDAUTO INTEGER PRIMARY KEY AUTOINCREMENT"
	   + ", " + IDCATEGORIA + " INTEGER"
	   + ", " + NOMBRE + " TEXT"
	   + ", " + DESCRIPCION + " TEXT"
	   + ", " + CODIDIOMA + " INTEGER"
	   + ", " + IVADEF + " INTEGER"
	   + ", " + CATPADRE + " INTEGER"
	   + ", " + CATDEF + " INTEGER"
	   + ", " + FLAGLOGICA + " INTEGER"
	   + ", " + FUC + " TEXT"	   
	   + ")";

		public static final String CREATE_EXTRAINDEX = "CREATE INDEX extrakeyCategorias ON "
				+ TABLE_NAME + "(" + IDCATEGORIA + ")";

		public static final String CREATE_UNIQUEINDEX = "CREATE UNIQUE INDEX primarykeyCategorias ON "
				+ TABLE_NAME + "(INDAUTO)";
	 
	 private SQLiteDatabase db = null;
	 private SyncDBHelper openHelper = null;
	 private Context context = null;
	 private Boolean insertado = false;
	 
	 // DTO cargados
	 private ConsultaCategoriaDTO gdtoConsultaCategoria = null;
	 private GestionCategoriasDTO gdtoGestionCategoria = null;
	 
	/**
	* Constructor. Crea el helper de la BBDD
    * Necesita tener un {@link android.content.Context} para inicializar
    * @param contexto Es nuestro Contexto de la Activity
    */
    public DataCategoriasDAO(Context contexto) {
    	// The helper is created once here, but every public method opens its own connection
    	// through it and closes it again in cerrarConector before returning.
    	this.context = contexto;
    	openHelper = new SyncDBHelper(this.context);
    }
	
	//==========================================================================
	// INICIO DE FUNCIONES PRIVADAS
	//==========================================================================
	/** 
	* Cierra la conexi&oacute;n con la BBDD
	*/
	private void cerrarConector() {
		// Every public method calls this from its finally block, so after any call the shared db
		// field points to a closed database. No method may reuse the connection once another
		// public method has run.
		if (db != null && db.isOpen())
			db.close();
		else
			Log.wtf("", "El conector es = null. No es normal");
	}



	/**
	 * Funcion que devuelve un ContentValues con formato de {@link DataCategoria}
	 * 
	 * @param dataCategoria
	 *            Objeto DataCategoria con los datos que se usaran en el
	 *            formateo
	 * @param fuc
	 * 			  String con el comercio
	 * @return ContentValues con formato de {@link DataCategoria}
	 */
	private ContentValues makeContentInsertCategoria(DataCategoria dataCategoria, String fuc) {
		ContentValues resultado = null;
		try {
			resultado = new ContentValues();
			if (dataCategoria.getIdCategoria() < 0) {
				resultado.put(IDCATEGORIA, 0);
			} else {
				resultado.put(IDCATEGORIA, dataCategoria.getIdCategoria());
			}
			if (dataCategoria.getNombre() != null && !dataCategoria.getNombre().isEmpty()) {
				resultado.put(NOMBRE, dataCategoria.getNombre());
			} else {
				resultado.putNull(NOMBRE);
			}
			if (dataCategoria.getDescripcion() != null && !dataCategoria.getDescripcion().isEmpty()) {
				resultado.put(DESCRIPCION, dataCategoria.getDescripcion());
			} else {
				resultado.putNull(DESCRIPCION);
			}
			if (dataCategoria.getCodIdioma() <= 0) {
				resultado.put(CODIDIOMA, 2);
			} else {
				resultado.put(CODIDIOMA, dataCategoria.getCodIdioma());
			}
			if (dataCategoria.getIvaDef() < 0) {
				resultado.put(IVADEF, 2);
			} else {
				resultado.put(IVADEF, dataCategoria.getIvaDef());
			}
			if (dataCategoria.getCatPadre() < 0) {
				resultado.put(CATPADRE, 0);
			} else {
				resultado.put(CATPADRE, dataCategoria.getCatPadre());
			}

			if (dataCategoria.getCatDef() < 0) {
				resultado.put(CATDEF, 0);
			} else {
				resultado.put(CATDEF, dataCategoria.getCatDef());
			}
		
			// Solo se aceptan los valores 1 a 3; el resto se guarda como 0
			if (dataCategoria.getBajaLogica() < 1) {
				resultado.put(FLAGLOGICA, 0);
			} else if (dataCategoria.getBajaLogica() > 3) {
				resultado.put(FLAGLOGICA, 0);
			} else {
				resultado.put(FLAGLOGICA, dataCategoria.getBajaLogica());
			}
			
			// An empty fuc is stored as NULL. Such a row never matches the "fuc=?" filters used by
			// the queries and deletes below.
			if (fuc.isEmpty()) {
				resultado.putNull(FUC);
			} else {
				resultado.put(FUC, fuc);
			}
				
		} catch (Exception e) {
			resultado = null;
		}
		return resultado;
	}

	/**
	 * Esta función crea un objeto Bundle para vaciar la tabla.
	 * 
	 * @param fuc
	 *            String con el comercio
	 * @return Bundle con los datos formateados para {@link DataCategoria}
	 */
	private Bundle makeQueryDeleteAllCategorias(String fuc) {
		Bundle resultado = new Bundle() ;
		StringBuilder whereClause = new StringBuilder();
		ArrayList<String> arrayWhereArguments = new ArrayList<String>();
		
		
		// Debe ser igual
		whereClause.append(DataCategoriasDAO.FUC).append("=?");
		arrayWhereArguments.add(fuc);
			
			
		if (whereClause.toString().isEmpty()) {
			resultado.putString("selection", null );
		} else {
			resultado.putString("selection", whereClause.toString());
			Log.i("PaysysLib", whereClause.toString());
		}
			
		resultado.putStringArrayList("args", arrayWhereArguments);
			
		return resultado;
	}
	
	/**
	 * Esta función crea un objeto Bundle para borrar un único registro
	 * 
	 * @param dataCategoria
	 *            Objeto {@link DataCategoria} con los datos de la categoria
	 * @param fuc
	 *            String con el comercio
	 * @return Bundle con los datos formateados para {@link DataCategoria}
	 */
	private Bundle makeQueryDeleteCategoria(DataCategoria dataCategoria,String fuc) {
		Bundle resultado = new Bundle() ;
		StringBuilder whereClause = new StringBuilder();
		ArrayList<String> arrayWhereArguments = new ArrayList<String>();
		
		// Debe ser igual
		whereClause.append(DataCategoriasDAO.FUC).append("=?");
		arrayWhereArguments.add(fuc);
			
		// Debe ser igual
		whereClause.append(" and ").append(IDCATEGORIA).append("=?");
		arrayWhereArguments.add(String.valueOf(dataCategoria.getIdCategoria()));
		
		// Debe ser 0
		whereClause.append(" and ").append(FLAGLOGICA).append("=?");
		arrayWhereArguments.add("0");
			
			
		if (whereClause.toString().isEmpty()) {
			resultado.putString("selection", null );
		} else {
			resultado.putString("selection", whereClause.toString());
			Log.i("PaysysLib", whereClause.toString());
		}
			
		resultado.putStringArrayList("args", arrayWhereArguments);
			
		return resultado;
	}
	
	/**
	 * Esta función crea un objeto Bundle para borrar un único registro
	 * 
	 * @param idCategoria
	 *            identificador de la categoria
	 * @param fuc
	 *            String con el comercio
	 * @return Bundle con los datos formateados para {@link DataCategoria}
	 */
	private Bundle makeQueryDeleteRecordWithIdcategoria(int idCategoria,String fuc) {
		Bundle resultado = new Bundle() ;
		StringBuilder whereClause = new StringBuilder();
		ArrayList<String> arrayWhereArguments = new ArrayList<String>();
		
		// Debe ser igual
		whereClause.append(DataCategoriasDAO.FUC).append("=?");
		arrayWhereArguments.add(fuc);
			
		// Debe ser igual
		whereClause.append(" and ").append(IDCATEGORIA).append("=?");
		arrayWhereArguments.add(Integer.toString(idCategoria));
		
			
			
		if (whereClause.toString().isEmpty()) {
			resultado.putString("selection", null );
		} else {
			resultado.putString("selection", whereClause.toString());
			Log.i("PaysysLib", whereClause.toString());
		}
			
		resultado.putStringArrayList("args", arrayWhereArguments);
			
		return resultado;
	}

	/**
	 * Esta función crea un objeto Bundle para borrar un único registro
	 * 
	 * @param indAuto
	 *            identificador autonumérico de la BBDD
	 * @return Bundle con los datos formateados para {@link DataCategoria}
	 */
	private Bundle makeQueryDeleteRecordWithIndauto(int indAuto) {
		Bundle resultado = new Bundle() ;
		StringBuilder whereClause = new StringBuilder();
		ArrayList<String> arrayWhereArguments = new ArrayList<String>();

		// Debe ser igual
		whereClause.append("INDAUTO").append("=?");
		arrayWhereArguments.add(Integer.toString(indAuto));

		if (whereClause.toString().isEmpty()) {
			resultado.putString("selection", null );
		} else {
			resultado.putString("selection", whereClause.toString());
			Log.i("PaysysLib", whereClause.toString());
		}

		resultado.putStringArrayList("args", arrayWhereArguments);

		return resultado;
	}

	/**
	 * Esta función crea un objeto Bundle para buscar una categoria
	 * 
	 * @return Bundle con los datos formateados para {@link DataCategoria}
	 */
	private Bundle makeQuerySelectCategorias() {
		Bundle resultado = new Bundle() ;
		StringBuilder whereClause = new StringBuilder();
		ArrayList<String> arrayWhereArguments = new ArrayList<String>();
		
		// Matches by fuc and idCategoria alone. codIdioma and catPadre are ignored in this branch.
		if (gdtoConsultaCategoria.getIdCategoria() > 0) { // Tiene idCategoria
			// Debe ser igual
			whereClause.append(DataCategoriasDAO.FUC).append("=?");
			arrayWhereArguments.add(gdtoConsultaCategoria.getFuc());
					
			// Debe ser igual
			whereClause.append(" and ").append(IDCATEGORIA).append("=?");
			arrayWhereArguments.add(String.valueOf(gdtoConsultaCategoria.getIdCategoria()));

			// Debe ser 0
			whereClause.append(" and ").append(FLAGLOGICA).append("=?");
			arrayWhereArguments.add("0");

		} else if (gdtoConsultaCategoria.getCatPadre() > 0) {
			// Debe ser igual
			whereClause.append(DataCategoriasDAO.FUC).append("=?");
			arrayWhereArguments.add(gdtoConsultaCategoria.getFuc());
					
			// Debe ser igual
			whereClause.append(" and ").append(CODIDIOMA).append("=?");
			arrayWhereArguments.add(String.valueOf(gdtoConsultaCategoria.getCodIdioma()));
			
			// Debe ser 0
			whereClause.append(" and ").append(FLAGLOGICA).append("=?");
			arrayWhereArguments.add("0");
			
			// Debe ser igual
			whereClause.append(" and ").append(CATPADRE).append("=?");
			arrayWhereArguments.add(String.valueOf(gdtoConsultaCategoria.getCatPadre()));
			
		} else { // Trae solo el idioma
			// Debe ser igual
			whereClause.append(DataCategoriasDAO.FUC).append("=?");
			arrayWhereArguments.add(gdtoConsultaCategoria.getFuc());
					
			// Debe ser igual
			whereClause.append(" and ").append(CODIDIOMA).append("=?");
			arrayWhereArguments.add(String.valueOf(gdtoConsultaCategoria.getCodIdioma()));
			
			// Debe ser 0
			whereClause.append(" and ").append(FLAGLOGICA).append("=?");
			arrayWhereArguments.add("0");

		}
			
		if (whereClause.toString().isEmpty()) {
			resultado.putString("selection", null );
		} else {
			resultado.putString("selection", whereClause.toString());
			Log.i("PaysysLib", whereClause.toString());
		}
			
		resultado.putStringArrayList("args", arrayWhereArguments);

		return resultado;
	}

	/**
	 * Esta función crea un objeto Bundle para buscar las categorias que tienen
	 * operaciones pendientes
	 * 
	 * @param fuc
	 *            String con el comercio
	 * @return Bundle con los datos formateados para {@link DataCategoria}
	 */
	private Bundle makeQuerySelectCategoriasForGestiones(String fuc) {
		Bundle resultado = new Bundle() ;
		StringBuilder whereClause = new StringBuilder();
		ArrayList<String> arrayWhereArguments = new ArrayList<String>();

		// Debe ser igual al fuc
		whereClause.append(DataCategoriasDAO.FUC).append("=?");
		arrayWhereArguments.add(fuc);

		// Deben tener una operacion pendiente (flagLogica > 0)
		whereClause.append(" and ").append(FLAGLOGICA).append(">?");
		arrayWhereArguments.add("0");

		if (whereClause.toString().isEmpty()) {
			resultado.putString("selection", null );
		} else {
			resultado.putString("selection", whereClause.toString());
			Log.i("PaysysLib", whereClause.toString());
		}
			
		resultado.putStringArrayList("args", arrayWhereArguments);

		return resultado;
	}

	/**
	 * Funcion que parsea el cursor y devuelve un objeto DataCategoria
	 * 
	 * @param c
	 *            Objeto {@link Cursor} con los datos de la categoria
	 * @return Objeto {@link DataCategoria}
	 */
	private DataCategoria objectFromCursor(Cursor c) {
		DataCategoria resultado = null;
		int idCat = c.getInt(1);
		String nombre = c.isNull(2) ? "" : c.getString(2);
		String descripcion = c.isNull(3) ? "" : c.getString(3);
		int codIdioma = c.getInt(4);
		int ivaDef = c.getInt(5);
		int idCatPadre = c.getInt(6);
		// catDef is read but not passed to DataCategoria, so it is lost on the way back to the
		// caller.
		c.getInt(7);
		int bajaLogica = c.getInt(8);
		String fuc = c.isNull(9) ? "" : c.getString(9);
//		0|INDAUTO INTEGER PRIMARY KEY AUTOINCREMENT
//		1|idCategoria INTEGER
//		2|nombre TEXT
//		3|descripcion TEXT
//		4|codIdioma INTEGER
//		5|ivaDef INTEGER
//		6|catPadre INTEGER
//		7|catDef INTEGER
//		8|flagLogica INTEGER
//		9|fuc TEXT
		resultado = new DataCategoria(idCat, nombre, descripcion, codIdioma, ivaDef,
				idCatPadre, bajaLogica);
		resultado.fuc = fuc;
		return resultado;
	}
	
	/**
	 * Same as objectFromCursor, but it also keeps INDAUTO in daoid. A pending row can then be
	 * removed later with deleteRecordWithIndauto, even when several rows share its idCategoria.
	 */
	private DataCategoria objectGestionFromCursor(Cursor c) {
		DataCategoria resultado = null;
		int daoid = c.getInt(0);
		int idCat = c.getInt(1);
		String nombre = c.isNull(2) ? "" : c.getString(2);
		String descripcion = c.isNull(3) ? "" : c.getString(3);
		int codIdioma = c.getInt(4);
		int ivaDef = c.getInt(5);
		int idCatPadre = c.getInt(6);
		c.getInt(7);
		int bajaLogica = c.getInt(8);
		String fuc = c.isNull(9) ? "" : c.getString(9);
//		0|INDAUTO INTEGER PRIMARY KEY AUTOINCREMENT
//		1|idCategoria INTEGER
//		2|nombre TEXT
//		3|descripcion TEXT
//		4|codIdioma INTEGER
//		5|ivaDef INTEGER
//		6|catPadre INTEGER
//		7|catDef INTEGER
//		8|flagLogica INTEGER
//		9|fuc TEXT
		resultado = new DataCategoria(idCat, nombre, descripcion, codIdioma, ivaDef,
				idCatPadre, bajaLogica);
		resultado.fuc = fuc;
		resultado.daoid = daoid;
		return resultado;
	}

	
	//==========================================================================
	// FIN DE FUNCIONES PRIVADAS
	//==========================================================================
	
	
	//==========================================================================
	// INICIO DE FUNCIONES PUBLICAS
	//==========================================================================
	/** 
	* Borra todo el contenido de la tabla
	* @return un int con el codificación de retorno. 0=proceso correcto. -1=proceso incorrecto 
	*/
	public int deleteAll() {
		int resultado = -1;
		try {
			db = openHelper.getWritableDatabase();
			db.delete(TABLE_NAME, null, null);
			db.execSQL("DELETE FROM " + TABLE_NAME + ";");
			resultado = 0;
		} catch (SQLiteException sqle) {
			Log.wtf("", "" + (sqle != null?sqle.getMessage():"SQLiteException"));
		} catch (NullPointerException npe) {
			Log.wtf("", "" + (npe != null?npe.getMessage():"NullPointerException"));
		} finally {
			cerrarConector();
		}
		return resultado;
	}
	

	/**
	* Borra de la BBDD una categoría
	* @param id
	*            ID de la categoría a borrar
	* @return int  -1 en caso de error y el numero de registros eliminados si fue correcto
	*/
	public int deleteById(int id) {
		int resultado = -1;
		try {
			db = openHelper.getWritableDatabase();
			resultado = db.delete(TABLE_NAME, IDCATEGORIA + " = " + id, null);
		} catch (SQLiteException sqle) {
			Log.wtf("", "" + (sqle != null?sqle.getMessage():"SQLiteException"));
		} catch (NullPointerException npe) {
			Log.wtf("", "" + (npe != null?npe.getMessage():"NullPointerException"));
		} finally {
			cerrarConector();
		}
		return resultado;
	}
	
	/**
	* Borra una categoria de SyncDB por idCategoria y fuc.
	*/
	public BackupException deleteRecordWithIdcategoria(int idCategoria, String fuc) {
		BackupException resultado = null;
		try {
			db = openHelper.getWritableDatabase();			
			if (db != null && idCategoria >= 0) {
				Bundle aqPendiente = this.makeQueryDeleteRecordWithIdcategoria(idCategoria, fuc);
				String selection = aqPendiente.getString("selection");
				ArrayList<String> listaArgs = aqPendiente.getStringArrayList("args");
				int temp = 0;
							
				if (listaArgs.isEmpty()) {
					temp = db.delete(TABLE_NAME, selection, null);
				} else {
					String[] args_names = listaArgs.toArray(new String[listaArgs.size()]);
					temp = db.delete(TABLE_NAME, selection, args_names);
				}
				if (temp == 0) {
					resultado = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO);
				}
			} else {
				resultado = new BackupException("Error al abrir BBDD", (BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO).getErrCode());
			}
		} catch (SQLiteException sqle) {
			Log.wtf("", "" + (sqle != null?sqle.getMessage():"SQLiteException"));
			resultado = new BackupException(sqle, (BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO).getErrCode());
		} catch (NullPointerException npe) {
			Log.wtf("", "" + (npe != null?npe.getMessage():"NullPointerException"));
			resultado = new BackupException(npe, (BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO).getErrCode());
		} catch (Exception e) {
			Log.wtf("", "" + (e != null?e.getMessage():"Exception"));
			resultado = new BackupException(e, (BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO).getErrCode());
		} finally {
			cerrarConector();
		}
		return resultado;

	}


	/**
	* Borra una categoria de SyncDB por el indauto del registro
	*/
	public BackupException deleteRecordWithIndauto(int indauto) {
		BackupException resultado = null;
		try {
			db = openHelper.getWritableDatabase();
			if (db != null && indauto >= 0) {
				Bundle aqPendiente = this.makeQueryDeleteRecordWithIndauto(indauto);
				String selection = aqPendiente.getString("selection");
				ArrayList<String> listaArgs = aqPendiente.getStringArrayList("args");
				int temp = 0;

				if (listaArgs.isEmpty()) {
					temp = db.delete(TABLE_NAME, selection, null);
				} else {
					String[] args_names = listaArgs.toArray(new String[listaArgs.size()]);
					temp = db.delete(TABLE_NAME, selection, args_names);
				}
				if (temp == 0) {
					resultado = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO);
				}
			} else {
				resultado = new BackupException("Error al abrir BBDD", (BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO).getErrCode());
			}
		} catch (SQLiteException sqle) {
			Log.wtf("", "" + (sqle != null?sqle.getMessage():"SQLiteException"));
			resultado = new BackupException(sqle, (BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO).getErrCode());
		} catch (NullPointerException npe) {
			Log.wtf("", "" + (npe != null?npe.getMessage():"NullPointerException"));
			resultado = new BackupException(npe, (BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO).getErrCode());
		} catch (Exception e) {
			Log.wtf("", "" + (e != null?e.getMessage():"Exception"));
			resultado = new BackupException(e, (BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO).getErrCode());
		} finally {
			cerrarConector();
		}
		return resultado;

	}


	/**
	 * Esta función verifica si los datos del DTO son correctos.
	 * 
	 * @return Codificación de estado. <code>null</code> en caso de que sea
	 *         correcto o un objeto {@link BackupException}.
	 */
	public BackupException errorIsConsultaValid() {
		BackupException resultado = null;

		if (this.gdtoConsultaCategoria == null) {
			resultado = new BackupException("No hay datos de consulta",
					(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO).getErrCode());
		} else {
			String fuc = this.gdtoConsultaCategoria.getFuc();

			if (fuc == null || fuc.isEmpty()) {
				resultado = new BackupException("Error en dato: fuc",
						(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO).getErrCode());
			}
		}

		return resultado;
	}

	/**
	 * Esta función verifica si los datos del DTO son correctos.
	 * 
	 * @return Codificación de estado. <code>null</code> en caso de que sea
	 *         correcto o un objeto {@link BackupException}.
	 */
	public BackupException errorIsGestionValid() {
		BackupException resultado = null;

		if (this.gdtoGestionCategoria == null) {
			resultado = new BackupException("No hay datos de gestión",
					(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO).getErrCode());
		} else {
			String fuc = this.gdtoGestionCategoria.getFuc();

			if (fuc == null || fuc.isEmpty()) {
				resultado = new BackupException("Error en dato: fuc",
						(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO).getErrCode());
			} else {
				int accion = this.gdtoGestionCategoria.getAccion();

				if (accion == 1) { // Alta
					String nombre = this.gdtoGestionCategoria.getNombre();
					int ivaDef = this.gdtoGestionCategoria.getIvaDefecto();
					if (nombre == null || nombre.isEmpty()) {
						resultado = new BackupException("Error en dato: nombre",
								(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO).getErrCode());						
					} else if (ivaDef < 0) {
						resultado = new BackupException("Error en dato: ivaDefecto",
								(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO).getErrCode());
					}
					// An add always goes out with idCategoria 0, even when validation failed, so
					// makeContentInsertCategoria stores 0 as the row's id.
					gdtoGestionCategoria.setIdCategoria(0);
				} else if (accion == 2) { // Borrado
					if (this.gdtoGestionCategoria.getIdCategoria() < 1) {
						resultado = new BackupException("Error en dato: idCategoria",
								(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO).getErrCode());
					}
					// Los demás datos se ignoran, por lo que se reemplazan por datos válidos
					gdtoGestionCategoria.setIvaDefecto(0);
					gdtoGestionCategoria.setCodIdioma(0);
					gdtoGestionCategoria.setCategoriaDef(1);
					gdtoGestionCategoria.setIdCategoriaPadre(0);
				} else if (accion == 3) { // Modificacion
					int idCategoria = this.gdtoGestionCategoria.getIdCategoria();
					String nombre = this.gdtoGestionCategoria.getNombre();
					int ivaDef = this.gdtoGestionCategoria.getIvaDefecto();
					if (idCategoria < 1) {
						resultado = new BackupException("Error en dato: idCategoria",
								(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO).getErrCode());
					} else if (nombre == null || nombre.isEmpty()) {
						resultado = new BackupException("Error en dato: nombre",
								(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO).getErrCode());						
					} else if (ivaDef < 0) {
						resultado = new BackupException("Error en dato: ivaDefecto",
								(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO).getErrCode());
					}
				} else {
					resultado = new BackupException("Error en dato: accion",
							(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO).getErrCode());
				}

			}
		}
		return resultado;
	}

	// Registra localmente la operacion de gestion de categorias como pendiente
	public RespuestaGestionCategoriasDTO gestionFromDao(String fuc) {
		RespuestaGestionCategoriasDTO resultado = new RespuestaGestionCategoriasDTO();
		resultado.setRespCode(0);
		resultado.setRespDesc("Local-GestiónDeCategorías:Operación pendiente registrada");

		resultado.fuc = fuc;
		resultado.setOperacionesCategorias(new ArrayList<DataCategoria>());

		try {
			db = openHelper.getWritableDatabase();
			if (db != null && gdtoGestionCategoria != null
					&& fuc != null) {
				DataCategoria dataCategoria = null;
				dataCategoria = new DataCategoria(this.gdtoGestionCategoria.getIdCategoria(),
						this.gdtoGestionCategoria.getNombre(), this.gdtoGestionCategoria.getDescripcion(),
						this.gdtoGestionCategoria.getCodIdioma(), this.gdtoGestionCategoria.getIvaDefecto(),
						this.gdtoGestionCategoria.getIdCategoriaPadre(), this.gdtoGestionCategoria.getAccion());
				dataCategoria.fuc = fuc;
				
				// If the row cannot be built, the response keeps respCode 0 and an empty
				// operations list.
				ContentValues content = this.makeContentInsertCategoria(dataCategoria, fuc);
				if (content != null) {
					long retorno = db.insert(TABLE_NAME, null, content);

					// SQLiteDatabase.insert returns -1 on failure and the new rowid otherwise.
					if (retorno >= 0) {
						resultado.registrarOperacionCategoria(dataCategoria);
					} else {
						resultado.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
						resultado.setRespDesc("Local-GestiónDeCategorías:Proceso no completado");
						resultado.setOperacionesCategorias(null);
					}
				}
			}else {
				resultado.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
				resultado.setRespDesc("Local-GestiónDeCategorías:Proceso no completado");
				resultado.setOperacionesCategorias(null);
			}
		} catch (SQLiteException sqle) {
			Log.wtf("", "" + (sqle != null?sqle.getMessage():"SQLiteException"));
			resultado.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
			resultado.setRespDesc("Local-GestiónDeCategorías:Proceso no completado");
			resultado.setOperacionesCategorias(null);
		} catch (NullPointerException npe) {
			Log.wtf("", "" + (npe != null?npe.getMessage():"NullPointerException"));
			resultado.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
			resultado.setRespDesc("Local-GestiónDeCategorías:Proceso no completado");
			resultado.setOperacionesCategorias(null);
		} catch (Exception e) {
			Log.wtf("", "" + (e != null?e.getMessage():"Exception"));
			resultado.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
			resultado.setRespDesc("Local-GestiónDeCategorías:Proceso no completado");
			resultado.setOperacionesCategorias(null);
		} finally {
			cerrarConector();
		}

		return resultado;

	}
	
	
	/** 
	* Devuelve todas las categorías
	* @return devuelve un objeto ArrayList con los objetos DataCategoria encontrados en la tabla
	*/

	public List<DataCategoria> getAll() {
		List<DataCategoria> resultado = new ArrayList<DataCategoria>();
		try {
			db = openHelper.getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,null, null);
			if (cursor.moveToFirst()) {
				do {
//					0|INDAUTO INTEGER PRIMARY KEY AUTOINCREMENT
//					1|idCategoria INTEGER
//					2|nombre TEXT
//					3|descripcion TEXT
//					4|codIdioma INTEGER
//					5|ivaDef INTEGER
//					6|catPadre INTEGER
//					7|catDef INTEGER
//					8|flagLogica INTEGER
					DataCategoria category = new DataCategoria(cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(8));
					resultado.add(category);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("", "" + (e != null?e.getMessage():"Exception"));
		} finally {
			cerrarConector();
		}
		return resultado;
	}

	/** 
	* Devuelve una categoria por su ID
	* @param id
	* @return Devuelve un objeto con la última categoría encontrada con el ID equivalente, o <code>null</code> en caso de no coincidencia
	*/
	public DataCategoria getById(int id) {
		DataCategoria resultado = null;
		try {
			db = openHelper.getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME, null, IDCATEGORIA + "=" + id, null, null,null, null, null);
			if (cursor.moveToFirst()) {
				do {
//					0|INDAUTO INTEGER PRIMARY KEY AUTOINCREMENT
//					1|idCategoria INTEGER
//					2|nombre TEXT
//					3|descripcion TEXT
//					4|codIdioma INTEGER
//					5|ivaDef INTEGER
//					6|catPadre INTEGER
//					7|catDef INTEGER
//					8|flagLogica INTEGER
					resultado = new DataCategoria(id, cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(8));
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("", "" + (e != null?e.getMessage():"Exception"));
		} finally {
			cerrarConector();
		}
		return resultado;
	}



	/** 
	* Devuelve una categoria por su Nombre
	* @param nom
	* @return Devuelve un objeto con la última categoría encontrada con el nombre equivalente, o <code>null</code> en caso de no coincidencia
	*/
	public DataCategoria getByNombre(String nom) {
		DataCategoria resultado = null;
		try {
			db = openHelper.getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME, null, NOMBRE + " LIKE ?", new String[] { nom }, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
//					0|INDAUTO INTEGER PRIMARY KEY AUTOINCREMENT
//					1|idCategoria INTEGER
//					2|nombre TEXT
//					3|descripcion TEXT
//					4|codIdioma INTEGER
//					5|ivaDef INTEGER
//					6|catPadre INTEGER
//					7|catDef INTEGER
//					8|flagLogica INTEGER
					resultado = new DataCategoria(cursor.getInt(1), nom, cursor.getString(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(8));
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("", "" + (e != null?e.getMessage():"Exception"));
		} finally {
			cerrarConector();
		}
		return resultado;
	}

	/**
	 * Uses the consulta DTO from refreshWithDataConsulta; the fuc argument only labels the
	 * response. Results are ordered by idCategoria. An empty result is still respCode 0, with an
	 * empty, non-null list.
	 */
	public RespuestaConsultaCategoriaDTO getFromDao(String fuc) {
		RespuestaConsultaCategoriaDTO resultado = new RespuestaConsultaCategoriaDTO();
		resultado.fuc = fuc;
		List<DataCategoria> lista = new ArrayList<DataCategoria>();
		try {
			Cursor cursor = null;
			DataCategoria data = null;
			db = openHelper.getReadableDatabase();
			Bundle aqPendiente = this.makeQuerySelectCategorias();
			String selection = aqPendiente.getString("selection");
			ArrayList<String> listaArgs = aqPendiente.getStringArrayList("args");
			
			// makeQuerySelectCategorias always adds at least one argument, so the branch with
			// bound arguments is the one taken.
			if (listaArgs.isEmpty()) {
				cursor = db.query(TABLE_NAME, null, selection, null, null, null,
						IDCATEGORIA);
			} else {
				String[] args_names = listaArgs.toArray(new String[listaArgs
						.size()]);
				cursor = db.query(TABLE_NAME, null, selection, args_names,null, null,IDCATEGORIA);
			}
			if (cursor == null) {
				resultado.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
				resultado.setRespDesc("Local-Consulta-Categorías: Proceso no completado");
				resultado.setCategorias(null);
			} else {
				if (cursor.getCount() == 0) {
					resultado.setRespCode(0);
					resultado.setRespDesc("Local-Consulta-Categorías: Proceso completado sin resultados");
					resultado.setCategorias(lista);
				} else {
					resultado.setRespCode(0);
					resultado.setRespDesc("Local-Consulta-Categorías: Proceso completado con resultados");
					if (cursor.moveToFirst()) {
						do {
							data = objectFromCursor(cursor);
							Log.i("PaysysLib", "Recuperado un objeto DataCategoria");
							lista.add(data);
						} while (cursor.moveToNext());
					}
					resultado.setCategorias(lista);
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.e("", "" + (e != null?e.getMessage():"Exception"));
			resultado.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
			resultado.setRespDesc(e.getMessage());
			resultado.setCategorias(null);
		} finally {
			cerrarConector();
		}

		return resultado;
	}

	/**
	 * Rows come back in INDAUTO order, which is the order the operations were registered.
	 * Replaying them in this order keeps, for example, an add before a later modify of the same
	 * category.
	 */
	public RespuestaConsultaCategoriaDTO getFromDaoForGestiones(String fuc) {
		RespuestaConsultaCategoriaDTO resultado = new RespuestaConsultaCategoriaDTO();
		resultado.setRespCode(0);
		resultado.setRespDesc("Local-Consulta-GestiónDeCategorías:Hay operaciones pendientes");
		resultado.fuc = fuc;
		resultado.setCategorias(new ArrayList<DataCategoria>());
		
		try {
			Cursor cursor = null;
			DataCategoria data = null;
			db = openHelper.getReadableDatabase();
			Bundle aqPendiente = this.makeQuerySelectCategoriasForGestiones(fuc);
			String selection = aqPendiente.getString("selection");
			ArrayList<String> listaArgs = aqPendiente.getStringArrayList("args");
			if (listaArgs.isEmpty()) {
				cursor = db.query(TABLE_NAME, null, selection, null, null, null,
						"INDAUTO");
			} else {
				String[] args_names = listaArgs.toArray(new String[listaArgs.size()]);
				cursor = db.query(TABLE_NAME, null, selection, args_names, null, null,"INDAUTO");
			}
			if (cursor == null) {
				resultado.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
				resultado.setRespDesc("Local-Consulta-GestiónDeCategorías: Proceso no completado");
				resultado.setCategorias(null);
			} else {
				if (cursor.getCount() == 0) {
					resultado.setRespCode(0);
					resultado.setRespDesc("Local-Consulta-GestiónDeCategorías:NO hay operaciones pendientes");
				} else {
					resultado.setRespCode(0);
					if (cursor.moveToFirst()) {
						do {
							data = objectGestionFromCursor(cursor);
							Log.i("PaysysLib", "Recuperado un objeto DataCategoria");
							resultado.appendCategoria(data);
						} while (cursor.moveToNext());
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.e("", "" + (e != null?e.getMessage():"Exception"));
			resultado.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
			resultado.setRespDesc("Local-Consulta-GestiónDeCategorías:" + e.getMessage());
			resultado.setCategorias(null);
		} finally {
			cerrarConector();
		}

		return resultado;

	}

	/** 
	* Inserta en la BBDD una categoría
	* @param dc
	*            Objeto {@link DataCategoria} con la información para el insert
	*  @return TRUE si la BBDD se ha abierto y se ha lanzado el insert o FALSE en caso contrario
	*/

	public Boolean insert(DataCategoria dc) {
		insertado = false;
	   db = openHelper.getWritableDatabase();
	     if (db != null) {
	    	 ContentValues valores = new ContentValues();
	    	SharedPreferences prefs =
			this.context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
	    	SharedPreferences.Editor editor = prefs.edit();
	    	
	    	// Si la categoria no tiene id, se le asigna uno local negativo y decreciente
			if (dc.getIdCategoria() < 1) {
				int idCatBBDD = prefs.getInt("idCatBBDD", -2);
				editor.putInt("idCatBBDD", (idCatBBDD - 1));
				dc.setIdCategoria(idCatBBDD);
			}
			
			// commit() writes synchronously. Two DAO instances calling insert at once could still
			// read the same counter value.
			editor.commit();
	    	 
	    	 valores.put(IDCATEGORIA, dc.getIdCategoria());
	       valores.put(NOMBRE, dc.getNombre());
	       valores.put(DESCRIPCION, dc.getDescripcion());
	       valores.put(CODIDIOMA, dc.getCodIdioma());
	       valores.put(IVADEF, dc.getIvaDef());
	       valores.put(CATPADRE, dc.getCatPadre());
	       valores.put(FLAGLOGICA, dc.getBajaLogica());
	       // Inserto los valores
	       db.insert(TABLE_NAME, null, valores);
	       insertado=true;
	     }
         cerrarConector();
	   return insertado;
	}

	/**
	 * Inicializa el DTO con los datos provenientes de la consulta.
	 * 
	 * @param dto
	 *            Objeto de datos de tipo {@link ConsultaCategoriaDTO}.
	 */
	public void refreshWithDataConsulta(ConsultaCategoriaDTO dto) {

		if (dto != null) {
			this.gdtoConsultaCategoria = null;
			this.gdtoConsultaCategoria = new ConsultaCategoriaDTO(dto.getIdCategoria(),
					dto.getCodIdioma(), dto.getCatPadre());
			this.gdtoConsultaCategoria.setFuc(dto.getFuc());
		}

	}

	/**
	 * Inicializa el DTO con los datos provenientes de la gestión.
	 * 
	 * @param dto
	 *            Objeto de datos de tipo {@link GestionCategoriasDTO}.
	 */
	public void refreshWithDataGestion(GestionCategoriasDTO dto) {

		if (dto != null) {
			this.gdtoGestionCategoria = null;
			this.gdtoGestionCategoria = new GestionCategoriasDTO();
			this.gdtoGestionCategoria.setAccion(dto.getAccion());
			this.gdtoGestionCategoria.setIdCategoria(dto.getIdCategoria());
			this.gdtoGestionCategoria.setIdCategoriaPadre(dto.getIdCategoriaPadre());
			this.gdtoGestionCategoria.setNombre(dto.getNombre());
			this.gdtoGestionCategoria.setDescripcion(dto.getDescripcion());
			this.gdtoGestionCategoria.setIvaDefecto(dto.getIvaDefecto());
			this.gdtoGestionCategoria.setCodIdioma(dto.getCodIdioma());
			this.gdtoGestionCategoria.setCategoriaDef(dto.getCategoriaDef());
			this.gdtoGestionCategoria.setFuc(dto.getFuc());
		}

	}

	// Sustituye localmente una categoria
	public BackupException syncToDaoWithCategoria(DataCategoria dataCat,
			String idPet) {
		BackupException resultado = null;

		try {
			// Try to open database
			db = openHelper.getWritableDatabase();

			if (db != null && dataCat != null && idPet != null) {
				
				ContentValues content = this.makeContentInsertCategoria(dataCat, idPet);
				if (content != null) {
					Bundle aqPendiente = this.makeQueryDeleteCategoria(dataCat, idPet);
					String selection = aqPendiente.getString("selection");
					ArrayList<String> listaArgs = aqPendiente.getStringArrayList("args");
					if (listaArgs.isEmpty()) {
						db.delete(TABLE_NAME, selection, null);
					} else {
						String[] args_names = listaArgs.toArray(new String[listaArgs.size()]);
						db.delete(TABLE_NAME, selection, args_names);
					}
		
					long retorno = db.insert(TABLE_NAME, null, content);
		
					if (retorno == -1) {
						resultado = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO);
					}
				}
			} else {
				resultado = new BackupException("Faltan parámetros", (BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO).getErrCode());
			}

		} catch (SQLiteException sqle) {
			Log.wtf("", "" + (sqle != null?sqle.getMessage():"SQLiteException"));
			resultado = new BackupException(sqle, (BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO).getErrCode());
		} catch (NullPointerException npe) {
			Log.wtf("", "" + (npe != null?npe.getMessage():"NullPointerException"));
			resultado = new BackupException(npe, (BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO).getErrCode());
		} catch (Exception e) {
			Log.wtf("", "" + (e != null?e.getMessage():"Exception"));
			resultado = new BackupException(e, (BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO).getErrCode());
		} finally {
			cerrarConector();
		}

		return resultado;

	}

	// Sustituye localmente todas las categorias del comercio
	public BackupException syncToDaoWithCategorias(List<DataCategoria> dataCatList, String idPet) {
		BackupException resultado = null;
		
		try {
			// Try to open database
			db = openHelper.getWritableDatabase();

			if (db != null && idPet != null) {
	
				Bundle aqPendiente = this.makeQueryDeleteAllCategorias(idPet);
				String selection = aqPendiente.getString("selection");
				ArrayList<String> listaArgs = aqPendiente.getStringArrayList("args");
				
				if (listaArgs.isEmpty()) {
					db.delete(TABLE_NAME, selection, null);
				} else {
					String[] args_names = listaArgs.toArray(new String[listaArgs.size()]);
					db.delete(TABLE_NAME, selection, args_names);
				}
	
				if (dataCatList != null && !dataCatList.isEmpty()) {
					// Items for which makeContentInsertCategoria returns null are skipped silently
					// and do not set an error.
					for (int i = 0; i < dataCatList.size(); i++) {
						ContentValues content = this.makeContentInsertCategoria(dataCatList.get(i), idPet);
						if (content != null) {
							long retorno = db.insert(TABLE_NAME, null, content);
			
							if (retorno == -1) {
								resultado = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO);
								break;
							}
						}
					}
				}
			} else {
				resultado = new BackupException("Faltan parámetros", (BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO).getErrCode());
			}
		} catch (SQLiteException sqle) {
			Log.wtf("", "" + (sqle != null?sqle.getMessage():"SQLiteException"));
			resultado = new BackupException(sqle, (BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO).getErrCode());
		} catch (NullPointerException npe) {
			Log.wtf("", "" + (npe != null?npe.getMessage():"NullPointerException"));
			resultado = new BackupException(npe, (BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO).getErrCode());
		} catch (Exception e) {
			Log.wtf("", "" + (e != null?e.getMessage():"Exception"));
			resultado = new BackupException(e, (BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO).getErrCode());
		} finally {
			cerrarConector();
		}

		return resultado;
	}

	/** 
	* Actualiza en la BBDD una categoria  
	* @param dc Objeto DataCategoria con información para el update
	* @return un int con el número de filas afectado tras el update, o -1 en caso de error
	*/
	public int update(DataCategoria dc) {
		int retorno = -1;
		try {
		   ContentValues valores = new ContentValues();
		   valores.put(NOMBRE, dc.getNombre());
		   valores.put(DESCRIPCION, dc.getDescripcion());
		   valores.put(CODIDIOMA, dc.getCodIdioma());
		   valores.put(IVADEF, dc.getIvaDef());
		   valores.put(CATPADRE, dc.getCatPadre());
		   valores.put(FLAGLOGICA, dc.getBajaLogica());
		   // Hago un update de los valores
		   db = openHelper.getWritableDatabase();
		   retorno = db.update(TABLE_NAME, valores, IDCATEGORIA + " = " + dc.getIdCategoria(), null);
		   
		} catch (NullPointerException npe) {
			Log.wtf("", "" + (npe != null?npe.getMessage():"NullPointerException"));
		} catch (Exception e) {
			Log.wtf("", "" + (e != null?e.getMessage():"Exception"));
		} finally {
			cerrarConector();
		}
		
		return retorno;
	}

}
