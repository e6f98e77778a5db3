/*
 * Creates, detects and versions the local database through TelecomandaDatasource connections.
 * CreateDataBase runs a script split into batches at GO lines, and ExistsDataBase counts
 * non-system tables. AlterDataBase reads the version stored in PARAMETROS and hands the old and
 * new versions to IDatabaseAlterModel for the stepwise upgrade. Only after that does it rewrite
 * the stored version, so an exception during the upgrade leaves the old value in place.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.datasource.TelecomandaDatasource;
import icg.telecomanda.bussiness.model.interfaces.IDatabaseAlterModel;
import icg.telecomanda.bussiness.model.interfaces.IDatabaseCreationModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DatabaseCreationModel implements IDatabaseCreationModel 
{
	@Inject
	private TelecomandaDatasource datasource;
	
	@Inject
	private IDatabaseAlterModel databaseAlter;
	
	@Override
	public boolean CreateDataBase(InputStream scriptsCreation) throws IOException,ClassNotFoundException, InstantiationException, IllegalAccessException,InterruptedException, ConnectionException
	{
		// Fails with a NullPointerException carrying this message before any connection is opened.
		Objects.requireNonNull(scriptsCreation, "Databse creation failed. The 'scripts' InputStream is NULL");
		
		ExecScriptCreacion(scriptsCreation);
		
		// Always true when it returns; failures surface as exceptions instead.
		return true;
    }
	
	private void ExecScriptCreacion(InputStream scriptsCreation) throws IOException,ClassNotFoundException, InstantiationException, IllegalAccessException,InterruptedException, ConnectionException
	{
		String sql = "";
		
		List<String> lineas = new ArrayList<String>();
        String linea;
        
		Connection connection = this.datasource.getConnection();
		
        // The whole script is read into memory before any statement runs, and closing the reader
        // also closes the underlying stream.
        BufferedReader dr = new BufferedReader(new InputStreamReader(scriptsCreation));
        
        while ((linea = dr.readLine()) != null) 
        	lineas.add(linea);
        
        dr.close();
        
        // Statements are separated by lines containing only "GO"
        for (int i = 0; i < lineas.size(); i++)
        {
        	// Each line is appended with a leading space, so the executed text begins with a
        	// space. Text after the last GO line is never executed: the lines "A", "GO", "B" run "
        	// A" only.
        	if (lineas.get(i).trim().toUpperCase().equalsIgnoreCase("GO"))
        	{
        		connection.execute(sql).go();
        		sql = "";
        	}
        	else
        		sql += " " + lineas.get(i);
        }
	}

	@Override
	public boolean ExistsDataBase() throws ConnectionException
	{
		Connection connection = this.datasource.getConnection();
		
		// Any table whose type is not SYSTEM TABLE counts, so a single user table is enough to
		// report that the database exists.
		int tables = connection.getNumber("select count(*) from information_schema.tables where table_type <>'SYSTEM TABLE'",0).go().intValue();
		
		return tables > 0;
	}
	
	@Override
	public void AlterDataBase(String newVersion) throws ConnectionException , SQLException
	{
		Connection connection = this.datasource.getConnection();
        
		// Database Upgrade
		String query="SELECT TOP 1 VALOR FROM PARAMETROS WHERE CLAVE = ? AND SUBCLAVE = ? AND USUARIO = ?";
		
		// The version lives in the PARAMETROS row with CLAVE "Version" and SUBCLAVE and USUARIO
		// both ".". A missing row becomes "0", which formats to 0, so every alteration runs.
		String currentVersion = connection.getString(query).withParameters("Version", ".", ".").go();

		if (currentVersion == null)
			currentVersion="0";
		
		// The versions are compared as text ignoring case, so an equal string skips both the
		// alteration and the rewrite.
		if (!newVersion.equalsIgnoreCase(currentVersion))
		{
			databaseAlter.AlterDataBase(newVersion,currentVersion);
			
			InsertVersionDataBase(newVersion);
		}	
	}	

	@Override
	public void InsertVersionDataBase(String newVersion) throws ConnectionException
	{
		Connection connection = this.datasource.getConnection();

		// Deleting before inserting keeps a single version row whether or not one already exists.
		String queryDelete="DELETE FROM PARAMETROS WHERE CLAVE = ? AND SUBCLAVE = ? AND USUARIO = ?";
		connection.execute(queryDelete).withParameters("Version", ".", ".").go();
        
		String query="INSERT INTO PARAMETROS (CLAVE, SUBCLAVE, USUARIO, VALOR) VALUES (?,?,?,?)";
		connection.execute(query).withParameters("Version", ".", ".",newVersion).go();
	}
}
