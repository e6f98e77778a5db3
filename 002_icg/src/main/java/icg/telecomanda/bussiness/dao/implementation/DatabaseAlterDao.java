/*
 * Applies incremental schema changes, one method per release step, adding columns or tables only
 * when they are missing. Two private helpers count matching rows in INFORMATION_SCHEMA to test for
 * a column or a table, and every change is guarded by one of them, so running a step again skips
 * work already done. All statements go through a connection from the injected
 * TelecomandaDatasource. The steps do not call each other, so the caller decides which ones run
 * and in what order, and some steps need tables such as ARTICULOS and TARIFASVENTA to exist
 * already.
 */
package icg.telecomanda.bussiness.dao.implementation;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.GetObjectPetition;
import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.IDatabaseAlterDao;
import icg.telecomanda.bussiness.datasource.TelecomandaDatasource;

public class DatabaseAlterDao extends BaseDao implements IDatabaseAlterDao {

	/**
	 * Connections for both the checks and the changes come from this datasource rather than from
	 * BaseDao.
	 */
	@Inject
	private TelecomandaDatasource dataSource;
	
	
	/**
	 * The query filters only on the two names, so a same-named table in another schema visible to
	 * the view also counts. The go() result is cast to Number, and any count above zero means the
	 * column exists.
	 */
	private boolean existsColumn(String table, String column) throws ConnectionException {
		GetObjectPetition petition = (GetObjectPetition) dataSource.getConnection()
				.getNumber("SELECT COUNT(*) FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = ? AND COLUMN_NAME = ?")
				.withParameters(table, column);
		Number result = (Number) petition.go();
		return (result.intValue() > 0);
	}
	
	/**
	 * Uses the same counting approach as existsColumn, filtering INFORMATION_SCHEMA.TABLES on the
	 * table name alone.
	 */
	private boolean existsTable(String table) throws ConnectionException {
		GetObjectPetition petition = (GetObjectPetition) dataSource.getConnection()
				.getNumber("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = ?")
				.withParameters(table);
		Number result = (Number) petition.go();
		return (result.intValue() > 0);
	}
	
	@Override
	public void ExecuteAlterVersion8422026() throws ConnectionException {
		Connection connection = dataSource.getConnection();

		// The column check makes this step repeatable: on a database that already has the column,
		// only the println runs.
		if (!existsColumn("ARTICULOS", "FORZARUDSENTERASVENTA")) {
			connection.execute("ALTER TABLE ARTICULOS ADD FORZARUDSENTERASVENTA BOOLEAN NULL DEFAULT FALSE").go();			
		}
		
		// Prints a fixed marker to standard output on every call, whether or not the column was
		// added.
		System.out.println("v8422.26");
	}

	@Override
	public void ExecuteAlterVersion8430001() throws ConnectionException {
		Connection connection = dataSource.getConnection();

		if (!existsColumn("TIPOFAVORITOS", "FECHAINI")) {
			connection.execute("ALTER TABLE TIPOFAVORITOS ADD FECHAINI DATE NULL").go();			
		}
		if (!existsColumn("TIPOFAVORITOS", "FECHAFIN")) {
			connection.execute("ALTER TABLE TIPOFAVORITOS ADD FECHAFIN DATE NULL").go();			
		}
		// The primary key is added only in the run that creates the table. Because the guard
		// checks the table alone, a table that already exists is left as it is, with or without
		// the key.
		if (!existsTable("REFERENCIAS")) {
			connection.execute("CREATE TABLE REFERENCIAS ( REFERENCIA VARCHAR(15) NOT NULL, CODIGO INTEGER DEFAULT 0 NOT NULL, CODPROVEEDOR INTEGER DEFAULT -1 NOT NULL, TIPOREF SMALLINT NULL)").go();			
			connection.execute("ALTER TABLE REFERENCIAS ADD PRIMARY KEY (REFERENCIA, CODIGO, CODPROVEEDOR)").go();			
		}		
	}

	@Override
	public void ExecuteAlterVersion8720001() throws ConnectionException {
		Connection connection = dataSource.getConnection();

		if (!existsColumn("TIPOFAVORITOS", "VISIBLEVENTA")) {
			// Each column has its own guard, so a database that holds only one of the two gets
			// just the other.
			connection.execute("ALTER TABLE TIPOFAVORITOS ADD VISIBLEVENTA BIT DEFAULT 1").go();			
		}
		if (!existsColumn("TIPOFAVORITOS", "VISIBLECOMPRA")) {
			connection.execute("ALTER TABLE TIPOFAVORITOS ADD VISIBLECOMPRA BIT DEFAULT 1").go();			
		}
	}

	@Override
	public void ExecuteAlterVersion8730001() throws ConnectionException {
		Connection connection = dataSource.getConnection();

		if (!existsColumn("MODIFICADORESCAB", "COBRARDIVCARA")) {
			connection.execute("ALTER TABLE MODIFICADORESCAB ADD COBRARDIVCARA BOOLEAN NULL DEFAULT FALSE").go();
		}		
	}
	
	@Override
	public void ExecuteAlterVersion8815005() throws ConnectionException {
		Connection connection = dataSource.getConnection();
		// Unlike the other steps, this guard is positive: the column's type is changed to INT only
		// when the column exists. The statement runs again on every call because no type check is
		// made.
		if (existsColumn("CONFIGSALA", "NUMMESA")) {
			connection.execute("ALTER TABLE CONFIGSALA ALTER COLUMN NUMMESA INT").go();
		}		
	}

	@Override
	public void ExecuteAlterVersion8818004() throws ConnectionException {
		Connection connection = dataSource.getConnection();
		if (!existsColumn("FORMATOSARTICULOS", "CODBARRAS")) {
			connection.execute("ALTER TABLE FORMATOSARTICULOS ADD CODBARRAS NVARCHAR(50) NULL").go();
		}
	}

	@Override
	public void ExecuteAlterVersion8830001() throws ConnectionException {
		Connection connection = dataSource.getConnection();

		if (!existsColumn("MODIFICADORESARTICULOS", "ORDENOPCIONAL")) {
			connection.execute("ALTER TABLE MODIFICADORESARTICULOS ADD ORDENOPCIONAL BOOLEAN NULL DEFAULT FALSE").go();
		}				

		if (!existsColumn("ARTICULOS", "COMPLETARPLATOSMENU")) {
			connection.execute("ALTER TABLE ARTICULOS ADD COMPLETARPLATOSMENU BOOLEAN NULL DEFAULT FALSE").go();
		}		
		
		if (!existsColumn("ARTICULOS", "ALERGENOS")) {
			connection.execute("ALTER TABLE ARTICULOS ADD ALERGENOS NVARCHAR(50) NULL").go();
		}		

		// Creates the definition table that CamposLibresDao reads. TABLA and CAMPO together form
		// the key, so each TABLA value can define a given field name only once.
		if (!existsTable("CAMPOSLIBRESCONFIG")) {
			connection.execute("CREATE TABLE CAMPOSLIBRESCONFIG ( "
					+ "TABLA SMALLINT NOT NULL , "
					+ "CAMPO NVARCHAR(20) NOT NULL , "
					+ "ETIQUETA NVARCHAR(60) NOT NULL , "
					+ "POSICION SMALLINT NULL , "
					+ "TIPO SMALLINT NULL , "
					+ "TAMANY SMALLINT NULL , "
					+ "TIPOVALOR SMALLINT NULL);").go();			
			connection.execute("ALTER TABLE CAMPOSLIBRESCONFIG ADD PRIMARY KEY (TABLA, CAMPO);").go();			
		}	
		
		// The table starts with CODARTICULO alone as its key, allowing at most one value row per
		// article. The free-field columns that CamposLibresDao reads from here are not added by
		// this step.
		if (!existsTable("ARTICULOSCAMPOSLIBRES")) {
			connection.execute("CREATE TABLE ARTICULOSCAMPOSLIBRES ( "
					+ "CODARTICULO INT NOT NULL );").go();			
			connection.execute("ALTER TABLE ARTICULOSCAMPOSLIBRES ADD PRIMARY KEY (CODARTICULO);").go();			
		}
	}

	@Override
	public void ExecuteAlterVersion8930001() throws ConnectionException {
		Connection connection = dataSource.getConnection();

		if (!existsColumn("ARTICULOS", "SOLICITARCOMENTARIO")) {
			connection.execute("ALTER TABLE ARTICULOS ADD SOLICITARCOMENTARIO BOOLEAN NULL DEFAULT FALSE").go();			
		}
	}

	@Override
	public void ExecuteAlterVersion9011001() throws ConnectionException {
		Connection connection = dataSource.getConnection();

		if (!existsTable("MOTIVOSDEVOLUCIONCOCINA")) {
			connection.execute("CREATE TABLE MOTIVOSDEVOLUCIONCOCINA (  CODMOTIVO INT NOT NULL,   DESCRIPCION NVARCHAR(200));").go();
			connection.execute("ALTER TABLE MOTIVOSDEVOLUCIONCOCINA ADD PRIMARY KEY (CODMOTIVO);").go();			
		}		

		// The creation, the key and both foreign keys run in this order. The constraints need
		// ARTICULOS and TARIFASVENTA to exist already, and with ON DELETE CASCADE, removing a
		// referenced ARTICULOS or TARIFASVENTA row also removes its rows here.
		if (!existsTable("MODIFICADORESARTICULOSTARIFASVENTA")) {
			connection.execute("CREATE TABLE MODIFICADORESARTICULOSTARIFASVENTA (  CODARTICULO INT NOT NULL,   CODMODIFICADOR INT NOT NULL,   IDTARIFAV INT NOT NULL);").go();
			connection.execute("ALTER TABLE MODIFICADORESARTICULOSTARIFASVENTA ADD PRIMARY KEY (CODARTICULO, CODMODIFICADOR, IDTARIFAV);").go();			
			connection.execute("ALTER TABLE MODIFICADORESARTICULOSTARIFASVENTA ADD CONSTRAINT MODIFARTICULOSTARIFASV_ARTICULOS_FK FOREIGN KEY (CODARTICULO) REFERENCES ARTICULOS (CODARTICULO) ON DELETE CASCADE ON UPDATE CASCADE;").go();			
			connection.execute("ALTER TABLE MODIFICADORESARTICULOSTARIFASVENTA ADD CONSTRAINT MODIFARTICULOSTARIFASV_TARIFASV_FK FOREIGN KEY (IDTARIFAV) REFERENCES TARIFASVENTA (IDTARIFAV) ON DELETE CASCADE ON UPDATE CASCADE;").go();			
		}		
		
		if (!existsColumn("MODIFICADORESARTICULOS", "FILTRARTARIFAS")) {
			connection.execute("ALTER TABLE MODIFICADORESARTICULOS ADD FILTRARTARIFAS BOOLEAN NULL DEFAULT FALSE").go();			
		}
	}
	
	@Override
	public void ExecuteAlterVersion9030001() throws ConnectionException {
		Connection connection = dataSource.getConnection();

		if (!existsColumn("ARTICULOS", "CONTROLARUNIDADES")) {
			connection.execute("ALTER TABLE ARTICULOS ADD CONTROLARUNIDADES BOOLEAN NULL DEFAULT FALSE").go();
		}
				
	}
	
	@Override
	public void ExecuteAlterVersion9040001() throws ConnectionException {
		Connection connection = dataSource.getConnection();

		if (!existsColumn("FORMATOS", "IMAGEN")) {
			connection.execute("ALTER TABLE FORMATOS ADD IMAGEN IMAGE NULL").go();
		}	
	}
	
	@Override
	public void ExecuteAlterVersion9060001() throws ConnectionException {
		Connection connection = dataSource.getConnection();

		// Se tienen que añadir los nuevos campos RFID a la tabla de vendedores.
		
		if (!existsColumn("VENDEDORES", "PASSWORDENTRADARFID")) {
			connection.execute("ALTER TABLE VENDEDORES ADD PASSWORDENTRADARFID VARCHAR(40) NULL").go();
		}	
		if (!existsColumn("VENDEDORES", "PASSWORDREGISTRORFID")) {
			connection.execute("ALTER TABLE VENDEDORES ADD PASSWORDREGISTRORFID VARCHAR(40) NULL").go();
		}	
		
		if (!existsTable("MOTIVOSDEVOLUCION")) {
			connection.execute("CREATE TABLE MOTIVOSDEVOLUCION (  CODMOTIVO INT NOT NULL,   DESCRIPCION NVARCHAR(200));").go();
			connection.execute("ALTER TABLE MOTIVOSDEVOLUCION ADD PRIMARY KEY (CODMOTIVO);").go();			
		}		
	}

	@Override
	public void ExecuteAlterVersion9070146() throws ConnectionException {
		Connection connection = dataSource.getConnection();

		if (!existsColumn("VENDEDORES", "BIGPASSENTRADA")) {
			connection.execute("ALTER TABLE VENDEDORES ADD BIGPASSENTRADA VARCHAR(100) NULL").go();
		}	
		if (!existsColumn("VENDEDORES", "BIGPASSREGISTRO")) {
			connection.execute("ALTER TABLE VENDEDORES ADD BIGPASSREGISTRO VARCHAR(100) NULL").go();
		}		
	}
	
}
