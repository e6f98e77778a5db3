/*
 * Declares one call returning ServiceType entries as a concrete ArrayList and throwing any
 * Exception.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.telecomanda.bussiness.entities.ServiceType;

import java.util.ArrayList;

public interface ISourceServiceTypes {

    ArrayList<ServiceType> getServiceTypes() throws Exception;
}
