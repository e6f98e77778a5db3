/*
 * Declares one call that takes an int cajon and may throw any Exception.
 */
package icg.telecomanda.bussiness.model.interfaces;

import com.google.inject.ImplementedBy;

import icg.telecomanda.bussiness.model.implementations.MotivosDtoModel;

/**
 * Guice defaults this binding to MotivosDtoModel.
 */
@ImplementedBy(MotivosDtoModel.class)
public interface IUtilsModel extends IBaseModel {

    void abrirCajon(int cajon) throws Exception;
}
