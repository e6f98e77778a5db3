/*
 * Reads kitchen return reasons as a list or one at a time by integer id. Guice binds this
 * interface to MotivosDevolCocinaModel by default.
 */
package icg.telecomanda.bussiness.model.interfaces;

import com.google.inject.ImplementedBy;

import icg.telecomanda.bussiness.entities.MotivoDevolCocina;
import icg.telecomanda.bussiness.model.implementations.MotivosDevolCocinaModel;

import java.util.List;

@ImplementedBy(MotivosDevolCocinaModel.class)
public interface IMotivosDevolCocinaModel extends IBaseModel 
{

	List<MotivoDevolCocina> getMotivosDevolCocinaList();

	MotivoDevolCocina getMotivoDevolCocinaById(int motivoDevolCocinaId);

}
