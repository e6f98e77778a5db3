package icg.telecomanda.bussiness.model.interfaces;

import com.google.inject.ImplementedBy;

import icg.telecomanda.bussiness.entities.MotivoDto;
import icg.telecomanda.bussiness.model.implementations.MotivosDtoModel;

import java.util.List;

@ImplementedBy(MotivosDtoModel.class)
public interface IMotivosDtoModel extends IBaseModel
{

	List<MotivoDto> getMotivosDtoLineaList();

	List<MotivoDto> getMotivosDtoTotalList();
	
	/**
	 * Obtiene un objeto tipo MotivoDto en función de su ID
	 */
	MotivoDto getMotivoDtoById(int motivoId);

}
