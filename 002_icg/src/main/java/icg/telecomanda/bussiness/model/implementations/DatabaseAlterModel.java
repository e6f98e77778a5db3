/*
 * Upgrades the database schema step by step from a stored version to a target version.
 * getFormatVersion turns the version text into integers. AlterDataBase then calls
 * ExecuteAlterDataBase repeatedly, and each call runs the first DAO alteration whose version is
 * above the current one and returns that version. As a result, alterations always run in ascending
 * order and each one runs at most once per upgrade.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.IDatabaseAlterDao;
import icg.telecomanda.bussiness.model.interfaces.IDatabaseAlterModel;

public class DatabaseAlterModel implements IDatabaseAlterModel 
{
	@Inject
	private IDatabaseAlterDao DatabaseAlterDao;

	/**
	 * These constants use the integer form produced by getFormatVersion. A new one must be placed
	 * in ascending order in the if-chain of ExecuteAlterDataBase, because the first branch above
	 * the current version wins.
	 */
	final private int version8422026 = 8422026;
	final private int version8430001 = 8430001;
	final private int version8720001 = 8720001,version8730001 = 8730001,version8815005 = 8815005,version8818004 = 8818004, version8830001 = 8830001,version8930001=8930001,version9011001=9011001,version9030001=9030001,version9040001=9040001;
	final private int version9060001 = 9060001,version9070146=9070146;

	/**
	 * Joins the part before the first dot with the part after it, left-padded with zeros to three
	 * digits. For example "8422.26" gives "8422"+"0"+"26" = 8422026, and text without a dot gains
	 * "000", so "0" gives 0. More than three digits after the dot makes substring throw
	 * StringIndexOutOfBoundsException, and non-digit text throws NumberFormatException.
	 */
	private Integer getFormatVersion(String version)
	{
		if (version.indexOf(".")!=-1)
		{
			String subcadena = version.substring(version.indexOf(".") + 1, version.length());
			return Integer.valueOf(version.substring(0, version.indexOf(".")) + "000".substring(subcadena.length()) + subcadena);
		}
		else
		{
			return Integer.valueOf(version + "000");
		}
	}
	
	@Override
	public void AlterDataBase(String newVersion, String oldVersion) throws ConnectionException
	{
		int newFormatVersion = getFormatVersion(newVersion); //Upgrade
		int oldFormatVersion = getFormatVersion(oldVersion); //Current

		// Nothing runs when the old version is equal or higher. When no alteration lies above the
		// current version, ExecuteAlterDataBase returns the target itself, which ends the loop.
		while (oldFormatVersion < newFormatVersion)
		{
			oldFormatVersion = ExecuteAlterDataBase(oldFormatVersion, newFormatVersion);
		}
	}	

	// Applies the next pending alteration and returns the version reached; without one, returns ChangesVersion unchanged
	private int ExecuteAlterDataBase(int oldFormatVersion, int ChangesVersion) throws ConnectionException
	{
		
		  // Only the first matching branch runs per call. For example, starting from 8430001 this
		  // call runs the 8720001 alteration and returns 8720001, and the next pass starts from
		  // there.
		  if (version8422026 > oldFormatVersion)
		  {
			  DatabaseAlterDao.ExecuteAlterVersion8422026();
			  ChangesVersion = version8422026;
		  }
		  else if (version8430001 > oldFormatVersion)
		  {
			  DatabaseAlterDao.ExecuteAlterVersion8430001();
			  ChangesVersion = version8430001;
		  }
		  else if (version8720001 > oldFormatVersion)
		  {
			  DatabaseAlterDao.ExecuteAlterVersion8720001();
			  ChangesVersion = version8720001;
		  }
		  else if (version8730001 > oldFormatVersion)
		  {
			  DatabaseAlterDao.ExecuteAlterVersion8730001();
			  ChangesVersion = version8730001;
		  }
		  else if (version8815005 > oldFormatVersion)
		  {
			  DatabaseAlterDao.ExecuteAlterVersion8815005();
			  ChangesVersion = version8815005;
		  }
		  else if (version8818004 > oldFormatVersion)
		  {
			  DatabaseAlterDao.ExecuteAlterVersion8818004();
			  ChangesVersion = version8818004;
		  }
		  else if (version8830001 > oldFormatVersion)
		  {
			  DatabaseAlterDao.ExecuteAlterVersion8830001();
			  ChangesVersion = version8830001;
		  }
		  else if (version8930001 > oldFormatVersion)
		  {
			  DatabaseAlterDao.ExecuteAlterVersion8930001();
			  ChangesVersion = version8930001;
		  }
		  else if (version9011001 > oldFormatVersion)
		  {
			  DatabaseAlterDao.ExecuteAlterVersion9011001();
			  ChangesVersion = version9011001;
		  }
		  else if (version9030001 > oldFormatVersion)
		  {
			  DatabaseAlterDao.ExecuteAlterVersion9030001();
			  ChangesVersion = version9030001;
		  }
		  else if (version9040001 > oldFormatVersion)
		  {
			  DatabaseAlterDao.ExecuteAlterVersion9040001();
			  ChangesVersion = version9040001;
		  }
		  else if (version9060001 > oldFormatVersion)
		  {
			  DatabaseAlterDao.ExecuteAlterVersion9060001();
			  ChangesVersion = version9060001;
		  }
		  else if (version9070146 > oldFormatVersion)
		  {
			  DatabaseAlterDao.ExecuteAlterVersion9070146();
			  ChangesVersion = version9070146;
		  }
		  
		return ChangesVersion;
	}


}
