/*
 * Contract for looking up return reasons, general and kitchen, by id or as full lists. Guice uses
 * MotivosDevolucionModel unless another binding is given.
 */
package icg.telecomanda.bussiness.model.interfaces;

import com.google.inject.ImplementedBy;

import icg.telecomanda.bussiness.entities.MotivoDevolucion;
import icg.telecomanda.bussiness.entities.MotivoDevolucionCocina;
import icg.telecomanda.bussiness.model.implementations.MotivosDevolucionModel;

import java.util.List;

@ImplementedBy(MotivosDevolucionModel.class)
public interface IMotivosDevolucionModel extends IBaseModel {
    MotivoDevolucion getMotivoDevolucion(int id);
    MotivoDevolucionCocina getMotivoDevolucionCocina(int id);
    List<MotivoDevolucionCocina> getListaMotivosDevolucionCocina();
    List<MotivoDevolucion> getListaMotivosDevolucion();
}
