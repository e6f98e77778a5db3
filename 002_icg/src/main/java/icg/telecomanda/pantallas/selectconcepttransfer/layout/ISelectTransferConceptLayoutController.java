/*
 * Contract for laying out the concept-transfer selection screen, with one method each for the two
 * title panels, the DissenysGrid and the TransferConceptsGrid.
 */
package icg.telecomanda.pantallas.selectconcepttransfer.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.controls.dissenys.DissenysGrid;
import icg.telecomanda.controls.titlepanel.TitlePanel;
import icg.telecomanda.controls.transferconcepts.TransferConceptsGrid;
import icg.telecomanda.layout.ITelecomandaLayoutController;

/**
 * Guice uses SelectTransferConceptLayoutController as the default implementation when nothing else
 * is bound.
 */
@ImplementedBy(SelectTransferConceptLayoutController.class)
public interface ISelectTransferConceptLayoutController extends ITelecomandaLayoutController {
	
	public  void layTitleDissenys(TitlePanel t);
	
	public  void layTitleConcepts(TitlePanel t);
	
	public  void layDissenys(DissenysGrid dissenys) ;

	public  void layConceptos(TransferConceptsGrid conceptos) ;

	
}
