/*
 * Declares a data-access contract returning the stored service types as an ArrayList.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import icg.telecomanda.bussiness.entities.ServiceType;

import java.util.ArrayList;

public interface IServiceTypeDao extends IBaseDao {
	ArrayList<ServiceType> loadServiceTypes() throws Exception;
}
