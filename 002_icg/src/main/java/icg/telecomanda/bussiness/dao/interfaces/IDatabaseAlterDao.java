/*
 * Declares a set of schema-alteration steps, each one a separate method with no arguments and no
 * result. Callers learn that a step failed only through the ConnectionException it throws. The
 * interface does not enforce any order between the steps.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import icg.common.datasource.exceptions.ConnectionException;

public interface IDatabaseAlterDao 
{
	public void ExecuteAlterVersion8422026() throws ConnectionException;

	public void ExecuteAlterVersion8430001() throws ConnectionException;

	public void ExecuteAlterVersion8720001() throws ConnectionException;

	public void ExecuteAlterVersion8730001() throws ConnectionException;

	public void ExecuteAlterVersion8815005() throws ConnectionException;

	public void ExecuteAlterVersion8818004() throws ConnectionException;

	public void ExecuteAlterVersion8830001() throws ConnectionException;

	public void ExecuteAlterVersion8930001() throws ConnectionException;

	public void ExecuteAlterVersion9011001() throws ConnectionException;

	public void ExecuteAlterVersion9030001() throws ConnectionException;

	public void ExecuteAlterVersion9040001() throws ConnectionException;

	public void ExecuteAlterVersion9060001() throws ConnectionException;

	public void ExecuteAlterVersion9070146() throws ConnectionException;
}
