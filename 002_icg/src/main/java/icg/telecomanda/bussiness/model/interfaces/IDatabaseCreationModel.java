/*
 * Database setup: checks whether the database exists, creates it from an input stream, records a
 * version and alters the schema to a version.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.common.datasource.exceptions.ConnectionException;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

public interface IDatabaseCreationModel  {

	public boolean ExistsDataBase() throws ConnectionException;
	public void InsertVersionDataBase(String version) throws ConnectionException;
	public void AlterDataBase (String DataVersion) throws ConnectionException, SQLException;

	/**
	 * Reports success as a boolean and can also fail with IO, reflection, interruption or
	 * connection exceptions.
	 */
	public boolean CreateDataBase (InputStream f) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, InterruptedException, ConnectionException;

}
