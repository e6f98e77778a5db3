/*
 * Copies table data page by page from an import web service into the local database, and keeps a
 * version per table in SYNCVERSIONES so that each later import asks only for changes after that
 * version. getImportReport fills each ImportInfo with its local version and the number of records
 * waiting on the service. importTable then loads one table inside a single transaction: it inserts
 * or updates rows by key, or applies sync-delete records, and commits only if no stop was
 * requested. Sync ids collected from delete pages are sent back to the service after the commit.
 * The stopping flag is shared between stop() and the running import loop, and PARAMETROS holds an
 * initialization flag.
 */
package icg.telecomanda.bussiness.dao.implementation;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.Parameter;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.dao.interfaces.ICamposLibresDao;
import icg.telecomanda.bussiness.dao.interfaces.IImportationDao;
import icg.telecomanda.bussiness.dao.interfaces.OnImportationDaoEventListener;
import icg.telecomanda.bussiness.entities.CampoLibre;
import icg.telecomanda.bussiness.entities.ImportInfo;
import icg.telecomanda.bussiness.entities.ImportPage;
import icg.telecomanda.bussiness.types.EDBTablesInfo;
import icg.telecomanda.bussiness.types.EDBTipoCampo;
import icg.telecomanda.bussiness.webservice.interfaces.IImportWebservice;
import icg.telecomanda.messages.Messages;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class ImportationDao extends BaseDao implements IImportationDao
{
	/**
	 * Receives progress after each stored page; while null, no progress is reported.
	 */
	private OnImportationDaoEventListener eventListener = null;
	/**
	 * Volatile, so a stop() call made on another thread is seen by the running loop in
	 * importTable, which checks the flag before each page.
	 */
	volatile private boolean stopping;
	/**
	 * Sync ids applied during the current importTable call; cleared when each call starts and sent
	 * to the service only after a commit.
	 */
	private ArrayList<Integer> pendingSyncIds = new ArrayList<Integer>();

	@Inject
    private IImportWebservice ws;

	@Inject
    private ICamposLibresDao campoLibreDao;
	
	@Override
	public void setEventListener(OnImportationDaoEventListener eventListener) {
		this.eventListener = eventListener;
	}
	
	@Override
	public void stop()
	{
		// Only raises the flag: importTable requests no further page and rolls the whole table
		// back instead of committing.
		this.stopping = true;
	}
	
	//Obtiene la cantidad de registros por importar y las versiones locales de cada tabla
	@Override
	public void getImportReport(boolean clear, List<ImportInfo> importInfo) throws Exception
	{
		// Clears any stop left from an earlier run before a new report.
		stopping = false;
		// With clear, each entry keeps the version it already holds, so the service counts from
		// that version instead of from the stored local one.
		if (!clear)
			loadLocalVersions(importInfo); 
		
		// One web service call per table.
		for (ImportInfo importInfoLine : importInfo)
			importInfoLine.setNumRecords(ws.getNumRecordsImport(importInfoLine.getTable(), importInfoLine.getVersion()));
	}
	
	@Override
	public int getNumRecordsImport(List<ImportInfo> importInfo)
	{
		// Sums the counts that getImportReport stored; an empty list gives 0.
		int numRecords = 0;
		
		for (ImportInfo importInfoLine : importInfo)
			numRecords += importInfoLine.getNumRecords();
		
		return numRecords;
	}
	
	//Obtiene las versiones locales de cada tabla. Las necesitaremos para conocer con qué versión tenemos que pedir los datos al servicio web.
	private void loadLocalVersions(List<ImportInfo> importInfo) throws ConnectionException, EICGException
	{
		for (ImportInfo importInfoLine : importInfo) 
		{
			// A table with no SYNCVERSIONES row keeps the version its ImportInfo already had.
			Number version = getConnection().getNumber("SELECT VERSION FROM SYNCVERSIONES WHERE IDTABLA = ?").
					withParameters(importInfoLine.getTable().getTableCode()).go();
			
			if (version != null)
				importInfoLine.setVersion(version.longValue());
		}
	}
		
	//Traspasa una tabla del servicio web a la base de datos hasta que reciba una página incompleta o vacía.
	@Override
	public void importTable(EDBTablesInfo table, long version, boolean clear) throws Exception 
	{
		importTable(table, version, clear, false);
	}

	@Override
	public void importTable(EDBTablesInfo table, long version, boolean clear, boolean stopping) throws Exception
	{
		// The parameter shadows the field. When it is true, a pending stop is cleared so this
		// import can run. When it is false, a pending stop makes the loop request no page, and the
		// call ends in a rollback.
		if (stopping && this.stopping)
			this.stopping = false;
		
		Connection conn = getConnection();
		// All pages, deletions and the version update of this table belong to this one
		// transaction.
		conn.transactionOpen();
		pendingSyncIds.clear();
		
		// With clear, every table except SYNC_DELETE, IMAGENESARTICULOS and IMAGENESFORMATOS is
		// emptied first; insertPage writes the two image tables into ARTICULOS and FORMATOS.
		try
		{	
			//Elimina todos los registros de la tabla de la base de datos
			if (clear && table != EDBTablesInfo.SYNC_DELETE &&  table != EDBTablesInfo.IMAGENESARTICULOS && table != EDBTablesInfo.IMAGENESFORMATOS)
				deleteTableData(table.getTableName(), conn);
			
			// The loop requests pages while each one comes back full. Example: with page size 500,
			// pages of 500, 500 and 120 records mean three requests. With exactly 1000 records, a
			// third request returns an empty page and that ends the loop.
			boolean pageComplete = true;
			while (pageComplete && !this.stopping)
			{
				List<CampoLibre> campos = null;
				// The free-field definitions are read again for every page and passed with the
				// request; for other tables the value stays null.
				if(table == EDBTablesInfo.ARTICULOSCAMPOSLIBRES)
					campos = campoLibreDao.getCamposLibresArticulos();
				
				ImportPage page = ws.importPageOfTable(table, version, campos);
				if (page != null && page.getNumRecords() > 0)
				{
					// With clear, delete pages are still read and the version still advances, but
					// nothing is deleted locally and no sync ids are collected.
					if (table == EDBTablesInfo.SYNC_DELETE)
					{
						if (!clear)
							execDeletePage(page, conn);
					}
					else
						insertPage(page, conn);
					
					// The next request starts from the version this page reports, and the last
					// version reached is the one stored.
					version = page.getNewVersion();
					
					if (page.getNumRecords() < table.getPageSize())
						pageComplete = false;
					
					if (eventListener != null)
						eventListener.onProgressProcess(page.getNumRecords(), table);
					
					// Runs after the page rows are inserted, so the ARTICULOSCAMPOSLIBRES columns
					// are rebuilt from the definitions just imported.
					if(table.equals(EDBTablesInfo.CAMPOSLIBRESCONFIG))
						alterArticulosCamposLibres(page, conn);
				}
				else
					pageComplete = false;
				
				System.gc();
			}
			// Also runs after a stop, but the rollback below then undoes it. If no page had
			// records, the version passed in is stored.
			updateTableVersion(conn, table.getTableCode(), version);
		}
		catch(Throwable e)
		{
			// Any Throwable undoes the whole table, including rows from earlier pages, and is then
			// thrown on.
			conn.transactionRollback();
			throw e;
		}
		
		// A stop that arrives at any point during the loop discards the table's import.
		if (!this.stopping)
		{
			conn.transactionCommit();
			// The service deletion runs only after a commit; a failure there is ignored, and the
			// committed data stays.
			if (pendingSyncIds.size() > 0)
			{
				try
				{
					ws.deleteSyncRecords(pendingSyncIds);
				}
				catch (Exception ex) {}
			}
		}
		else
			conn.transactionRollback();
	}

	/**
	 * Each row holds, by index 0–6: table, field name, label, position, type, size and value type.
	 * For each row the column is dropped if it exists and added again with the SQL type that
	 * EDBTipoCampo.fromValue gives for its type and size. A failing statement is printed and
	 * skipped, so the import goes on. One CampoLibre object is reused for all rows.
	 */
	private void alterArticulosCamposLibres(ImportPage page, Connection conn) 
	{
		CampoLibre campo = new CampoLibre();
		ArrayList<String> statements = new ArrayList<String>();

		for(List<Object> row : page.getRecordList())
		{
			statements.clear();
			
			campo.setTabla(Integer.valueOf(row.get(0).toString()));
			campo.setCampo(row.get(1).toString());
			campo.setEtiqueta(row.get(2).toString());
			campo.setPosicion(Integer.valueOf(row.get(3).toString()));
			campo.setTipo(Integer.valueOf(row.get(4).toString()));
			campo.setTamaño(Integer.valueOf(row.get(5).toString()));
			campo.setTipoValor(Integer.valueOf(row.get(6).toString()));
					
			// The column name is joined into the SQL text, because a column name cannot be a bound
			// parameter.
			statements.add("IF EXISTS(SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = 'ARTICULOSCAMPOSLIBRES' AND COLUMN_NAME = '");
			statements.add(campo.getCampo());
			statements.add("') ");
			statements.add("ALTER TABLE ARTICULOSCAMPOSLIBRES DROP COLUMN ");
			statements.add(campo.getCampo());
			
			try 
			{
				conn.execute(getSQL(statements)).go();
			} 
			catch (ConnectionException e) 
			{
				e.printStackTrace();
			}
			
			statements.clear();
			statements.add("ALTER TABLE ARTICULOSCAMPOSLIBRES ADD COLUMN ");
			statements.add(campo.getCampo());
			statements.add(" ");
			statements.add(EDBTipoCampo.fromValue(campo.getTipo().getIntTipo(), campo.getTamaño()));
			
			try 
			{
				conn.execute(getSQL(statements)).go();
			} 
			catch (ConnectionException e) 
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Joins the pieces in order; an empty list gives an empty string.
	 */
	private String getSQL(ArrayList<String> statements) 
	{
		String sql = "";
		
		for(int i = 0; i < statements.size(); i++)
			sql += statements.get(i);
		
		return sql;
	}

	//Elimina el contenido de una tabla
	private void deleteTableData(String tableName, Connection conn) throws ConnectionException
	{
		conn.execute("DELETE FROM " + tableName).go();
	}
	
	/**
	 * Delete followed by insert leaves one row per IDTABLA. It runs on the given connection, so
	 * inside importTable it is part of the open transaction.
	 */
	private void updateTableVersion(Connection conn, int table, long version) throws ConnectionException
	{
		//Borrar versión anterior
		conn.execute("DELETE FROM SYNCVERSIONES WHERE IDTABLA = ?").withParameters(table).go();
		
		//insertar nueva versión
		conn.execute("INSERT INTO SYNCVERSIONES (IDTABLA, VERSION) VALUES (?, ?)").withParameters(table, version).go();
	}	
	
	//Recorre una página con el contenido de una tabla. Obtiene la info de la tabla, los campos de la clave primaria, las columnas, los tipos de las columnas
	//y separa los registros que tenemos que añadir de los que tenemos que actualizar.
	private void insertPage(ImportPage page, Connection conn) throws EICGException, ConnectionException
	{
		// Image pages update rows of ARTICULOS and FORMATOS, so the key count and table name come
		// from those tables.
		EDBTablesInfo tableInfo = page.getTable();
		
		if (tableInfo == EDBTablesInfo.IMAGENESARTICULOS)
			tableInfo = EDBTablesInfo.ARTICULOS;
		
		if (tableInfo == EDBTablesInfo.IMAGENESFORMATOS)
			tableInfo = EDBTablesInfo.FORMATOS;
		
		// The page's first getKeyFieldsNum columns are taken as the key, in order. Example: with
		// columns CODIGO, COLOR, DESCRIPCION and 2 keys, fields is " CODIGO, COLOR ", condition is
		// " CODIGO = ? AND COLOR = ? ", where is " DESCRIPCION = ? " and values is " ?, ?, ? ".
		String fields = getFieldsList(page.getColumnNames(), tableInfo.getKeyFieldsNum());
		String allFields = getFieldsList(page.getColumnNames(), page.getColumnNames().size());
		String condition = getKeyFieldsSearchClause(page.getColumnNames(), tableInfo.getKeyFieldsNum());
		String values = getInsertClause(page.getNumColumns());
		// Despite its name, where holds the SET list of non-key columns. It is passed as the
		// fields argument of updateRecordInDatabase.
		String where = getUpdateClause(page.getColumnNames(), tableInfo.getKeyFieldsNum());
		
		for (int i = 0; i < page.getNumRecords(); i++) 
		{
			List<Object> record = page.getRecord(i);
			// One SELECT per record decides between update and insert.
			if (existsRecordInDatabase(conn, record, page.getColumnTypes(), tableInfo, fields, condition))
			{ 
				// When every column is part of the key, the SET list is blank, and an existing row
				// is left as it is.
				if(!where.trim().equals(""))
					updateRecordInDatabase(conn, record, page.getColumnTypes(), tableInfo, where, condition);
			}
			else
				insertRecordInDatabase(conn, record, page.getColumnTypes(), tableInfo, allFields, values);
		}
	}
	
	//Queda algo así: CODIGO = ? AND COLOR = ?
	private String getKeyFieldsSearchClause(List<String> colNames, int keyNum)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(" ");
		
		// Uses only the first keyNum names; with a keyNum of 0 the clause is empty.
		for (int i = 0; i < keyNum; i++) 
		{
			if (i > 0)
				sb.append(" AND ");
			
			sb.append(colNames.get(i) + " = ?");
		}
		
		sb.append(" ");
		return  sb.toString();
	}
	
	//Con los campos no clave la claúsula queda algo así: CODIREF = ?, DESCRIPCION = ?
	private String getUpdateClause(List<String> colNames, int keyNum)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(" ");
		
		// Starts after the key columns; a comma goes before every non-key column except the first.
		for (int i =  keyNum; i < colNames.size(); i++) 
		{
			if (i > keyNum)
				sb.append(", ");
			
			sb.append(colNames.get(i) +  " = ?");
		}

		sb.append(" ");
		return  sb.toString();
	}
	
	/**
	 * One placeholder per column; for example, a colNum of 3 gives " ?, ?, ? ".
	 */
	private String getInsertClause(int colNum)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(" ");
		
		for (int i = 0; i < colNum; i++) 
		{
			if (i > 0)
				sb.append(", ");
			
			sb.append("?");
		}
		
		sb.append(" ");
		return  sb.toString();
	}
	
	/**
	 * The first nFields names, separated by commas and padded with spaces.
	 */
	private String getFieldsList(List<String> colList, int nFields)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(" ");
		
		for (int i = 0; i < nFields; i++) 
		{
			if (i > 0)
				sb.append(", ");
			
			sb.append(colList.get(i));
		}
		
		sb.append(" ");
		return  sb.toString();
	}
	
	//Mira si existe un registro en la base de datos
	private boolean existsRecordInDatabase(Connection conn, List<Object> record, List<Integer> colTypes, EDBTablesInfo tableInfo, String fields, String where) throws EICGException, ConnectionException 
	{
		// TOP 1 limits the lookup to one row; a non-null first value counts as found.
		String sql = "SELECT TOP 1 " + fields + " FROM " + tableInfo.getTableName() + " WHERE " + where;
		
		int nPars = tableInfo.getKeyFieldsNum();
		Object[] params = new Object[nPars];
		
		// The key values are bound with the column types the page reports for them.
		for (int i = 0; i < nPars; i++)
			params[i] = new Parameter(record.get(i), colTypes.get(i));
		
		Object result = conn.getObject(sql).withParameters(params).go();
		return result != null;
	}
	
	//Inserta un registro en la base de datos
	private void insertRecordInDatabase(Connection conn, List<Object> record, List<Integer> colTypes, EDBTablesInfo tableInfo, String fields, String values) throws EICGException, ConnectionException
	{
		String sql = "INSERT INTO " + tableInfo.getTableName() + "(" + fields + ") VALUES (" + values + ")";
		
		// One parameter per record value, matching the placeholders built by getInsertClause.
		int nPars = record.size();
		Object[] params = new Object[nPars];
		
		for (int i = 0; i < nPars; i++)
			params[i] = new Parameter(record.get(i), colTypes.get(i));
		
		conn.execute(sql).withParameters(params).go();
	}
	
	//Actualiza un registro en la base de datos
	private void updateRecordInDatabase(Connection conn, List<Object> record, List<Integer> colTypes, EDBTablesInfo tableInfo, String fields, String where) throws EICGException, ConnectionException
	{
		String sql = "UPDATE " + tableInfo.getTableName() + " SET " + fields + " WHERE " + where;

		int nPars = record.size();
		int nKeys = tableInfo.getKeyFieldsNum();
		Object[] params = new Object[nPars];

		// Parameters follow the order of the SQL text: non-key values for SET first, then keys for
		// WHERE. Example: CODIGO, COLOR, DESCRIPCION with 2 keys binds DESCRIPCION, CODIGO, COLOR.
		int j = 0;
		for (int i =  nKeys; i < nPars; i++)
		{
			params[j] = new Parameter(record.get(i), colTypes.get(i));
			j++;
		}

		for (int i = 0; i < nKeys; i++)
		{
			params[j] = new Parameter(record.get(i), colTypes.get(i));
			j++;
		}

		conn.execute(sql).withParameters(params).go();
	}
	
	//Ejecuta el borrado de los registros por sincronizar (SYNCBORRAR) que se ha obtenido del servicio en una página.
	//Después los borra también del servicio.
	private void execDeletePage(ImportPage page, Connection conn) throws EICGException, ConnectionException
	{
		// Each delete record holds the sync id at index 0 and a 1-based table number at index 1;
		// the key values start at index 2.
		ArrayList<Integer> syncIds = new ArrayList<Integer>();
		
		for (int i = 0; i < page.getNumRecords(); i++)
		{
			List<Object> record =  page.getRecord(i);
			// The table number indexes the enum's declaration order, so table number 1 maps to
			// values()[0].
			EDBTablesInfo tableInfo = EDBTablesInfo.values()[(Integer)record.get(1) - 1];
			
			deleteRecordInDatabase(conn, record, tableInfo, getDeleteClause(tableInfo));
			syncIds.add(Integer.valueOf(page.getRecord(i).get(0).toString()));
		}
		
		// The ids wait until importTable commits before they are sent to the service.
		if (syncIds.size() > 0)
			pendingSyncIds.addAll(syncIds);
	}
		
	//Borra un registro si existe en alguna de las tablas en las que se gestiona el borrdo
	private void deleteRecordInDatabase(Connection conn, List<Object> record, EDBTablesInfo tableInfo, String where) throws EICGException, ConnectionException
	{
		// The key values are read from record index 2 onward and bound as integers.
		String sql = "DELETE FROM " + tableInfo.getTableName() + " WHERE " + where;
		
		// For KITS, two key fields are left out: TALLA and COLOR are fixed to '.' in the clause,
		// so with its four-part key only record indexes 2 and 3 are bound.
		int nPars = tableInfo.getKeyFieldsNum();
		int nCampos;
		
		//Los kits solo se gestionan con las columnas codarticulo y lineakit
		if (tableInfo == EDBTablesInfo.KITS)
			nCampos = nPars - 2;
		else
			nCampos = nPars;
		
		// The array is sized before the decrement below, so its last slot is kept for the text
		// key. Example: REFERENCIAS with 3 key fields binds indexes 2 and 3 as INTEGER and index 6
		// as VARCHAR.
		Object[] params = new Object[nCampos];

		//En referencias y campos libres el último campo de la clave es texto y se toma de la columna 6
		if (tableInfo == EDBTablesInfo.REFERENCIAS || tableInfo == EDBTablesInfo.CAMPOSLIBRESCONFIG)
			nCampos--;

		for (int i = 0; i < nCampos; i++)
			params[i] = new Parameter(record.get(i + 2), Types.INTEGER);
			
		if (tableInfo == EDBTablesInfo.REFERENCIAS || tableInfo == EDBTablesInfo.CAMPOSLIBRESCONFIG)
			params[nCampos] = new Parameter(record.get(6), Types.VARCHAR);

		conn.execute(sql).withParameters(params).go();
	}
	
	//Según la tabla devuelve la parte condicional de borrado que se tendrá que adaptar al número de parámetros. Está alineado con el método deleteRecordInDatabase
	private String getDeleteClause(EDBTablesInfo tableInfo) throws EICGException
	{
		// The number of placeholders for each table must match the parameters that
		// deleteRecordInDatabase builds. Any table not listed throws EICGException, and that rolls
		// back the table being imported.
		switch (tableInfo)
		{
			case SECCIONES: 							return "SECCION=?";
			case TARIFASVENTA: 							return "IDTARIFAV=?";
			case ARTICULOS:								return "CODARTICULO=?";
			case PRECIOSVENTA:							return "CODARTICULO=? AND CODFORMATO=? AND IDTARIFAV=?";
			case KITS:									return "CODARTICULO=? AND TALLA='.' AND COLOR='.' AND LINEAKIT=?";
			case COMENTARIOS:							return "CODCOMENTARIO=?";
			case TURNOS:								return "CODTURNO=?";
			case TURNOSARTICULOS:						return "CODARTICULO=? AND CODTURNO=?";
			case TURNOSARTICULOSDEFECTO:				return "CODTURNO=? AND CODARTICULO=?";
			case CONFIGTURNOS:							return "DIASEMANA=? AND POSICION=?";
			case TIPOTASAS:								return "CODTIPOTASA=?";
			case TASAS:									return "CODTASA=?";
			case TIPOSERVICIOSDELIVERY:					return "TIPO=?";
			case MOTIVOSDTO:							return "IDMOTIVO=?";
			case TIPOFAVORITOS:							return "CODFAVORITO=?";
			case FAVORITOS:								return "CODFAVORITO=? AND POSICION=?";
			case FAVORITOSTURNO:						return "CODTURNO=? AND POSICION=?";				
			case FAVORITOSTIPOSTERMINAL:				return "IDTIPOTERMINAL=? AND POSICION=?";		
			case FORMATOS:								return "CODFORMATO=?";
			case FORMATOSARTICULOS:						return "CODARTICULO=? AND CODFORMATO=?";		
			case MODIFICADORESCAB:						return "CODMODIFICADOR=?";						
			case MODIFICADORESLIN:						return "CODMODIFICADOR=? AND POSICION=? AND CODARTICULOCOM=? AND CODFORMATO=?";
			case MODIFICADORESARTICULOS:				return "CODARTICULO=? AND CODMODIFICADOR=?";		
			case MODIFICADORESARTICULOSTARIFASVENTA:	return "CODARTICULO=? AND CODMODIFICADOR=? AND IDTARIFAV=?";
			case SALAS:									return "SALA=?";						
			case CONFIGSALA: 							return "SALA=? AND NUMOBJETO=?";			
			case MACROSCAB:								return "CODMACRO=?";
			case MACROSLIN:								return "CODMACRO=? AND CODARTICULO=? AND POSICION=?";
			case PRECIOSVENTAMACROS:					return "CODMACRO=? AND IDTARIFAV=?";				
			case VENDEDORES:							return "CODVENDEDOR=?";
			case REFERENCIAS:							return "CODIGO=? AND CODPROVEEDOR=? AND REFERENCIA=?";
			case CAMPOSLIBRESCONFIG:					return "TABLA=? AND CAMPO=?";
			case ARTICULOSCAMPOSLIBRES:					return "CODARTICULO=?";
			case MOTIVOSDEVOLUCIONCOCINA:				return "CODMOTIVO=?";
			case MOTIVOSDEVOLUCION:						return "CODMOTIVO=?";
			
			default: throw new EICGException(Messages.messages.getString("UnknowTable") + ": " + tableInfo);
		}
	}
	
	@Override
	public void updateTableVersion(EDBTablesInfo table, long version) throws ConnectionException
	{
		// Uses the shared helper with a connection from getConnection.
		updateTableVersion(getConnection(), table.getTableCode(), version);
	}
	
	@Override
	public long getLastVersionTable(EDBTablesInfo table) throws Exception
	{
		return ws.getLastVersionTable(table);
	}
	
	@Override
	public long getLocalVersion(int tableCode) throws ConnectionException, EICGException 
	{
		Number version = getConnection().
			getNumber("SELECT VERSION FROM SYNCVERSIONES WHERE IDTABLA = ?").
			withParameters(tableCode).go();
		// A table with no stored version reports 0.
		return version != null ? version.longValue() : 0;
	}
	
	@Override
	public boolean IsInitialization() 
	{
		String value_str = "";
		
		try 
		{
			value_str = getConnection().
			getString("SELECT P.VALOR " +
					"FROM PARAMETROS P  " +
					"WHERE P.CLAVE = ? AND P.SUBCLAVE = ? AND P.USUARIO = ? ", "").
					withParameters("CONFIG", "TLA", "INITTLA").go();
		}
		catch(ConnectionException ex)
		{
		}
		
		// Only the text TRUE, in any case, counts as initialized; a ConnectionException leaves the
		// value empty, which gives false.
		return ((value_str.equalsIgnoreCase("TRUE")));
	}

	@Override
	public void setInitialization(boolean value)
	{
		Connection conn = getConnection();
		try 
		{
			// The delete and the insert share one transaction, so one flag row is left. On failure
			// the rollback's own error is ignored, and the first cause is thrown wrapped in a
			// RuntimeException.
			conn.transactionOpen();
			conn.
			execute("DELETE FROM PARAMETROS " +
					"WHERE CLAVE='CONFIG' AND SUBCLAVE='TLA' AND USUARIO = 'INITTLA' ").go();

			conn
			.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) " +
					 "VALUES ('CONFIG','TLA','INITTLA',?) ")
					 .withParameters(value ? "TRUE" : "FALSE").go();
			conn.transactionCommit();
		} 
		catch (Exception e) 
		{
			try
			{
				conn.transactionRollback();
			}
			catch (Exception ex) {}
			throw new RuntimeException(e);
		}
	}

	@Override
	public void deleteTableData(EDBTablesInfo table) throws ConnectionException
	{
		deleteTableData(table.getTableName(), getConnection());
	}

	@Override
	public boolean checkInitialize() throws Exception {
		return ws.checkInitialize();
	}

	@Override
	public void finishInitialize() throws Exception {
		ws.finishInitialize();
	}
}
