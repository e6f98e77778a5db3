/*
 * Declares one boolean check on an int code, which may throw ConnectionException.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.common.datasource.exceptions.ConnectionException;

public interface ISourceMacro extends IBaseModel {

    boolean MacroDisponible(int cod) throws ConnectionException;
}
