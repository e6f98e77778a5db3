/*
 * Stacks, at full container width below a 90-unit top band, a 30-high title, the designs grid, a
 * second 30-high title and the concepts grid; both grids take their height from
 * calculateHeightDissenys.
 */
package icg.telecomanda.pantallas.selectconcepttransfer.layout;

import icg.common.android.guice.activity.ActivityScope;
import icg.telecomanda.controls.dissenys.DissenysGrid;
import icg.telecomanda.controls.titlepanel.TitlePanel;
import icg.telecomanda.controls.transferconcepts.TransferConceptsGrid;
import icg.telecomanda.layout.TelecomandaLayoutController;

@ActivityScope
public class SelectTransferConceptLayoutController extends TelecomandaLayoutController
        implements ISelectTransferConceptLayoutController {

    @Override
    public void layTitleDissenys(TitlePanel titlePanel) {
        layIcgNormalized(titlePanel, 0, 90, diContainerWidth(), 30);
    }

    @Override
    public void layTitleConcepts(TitlePanel titlePanel) {
        // Begins where the designs grid ends.
        layIcgNormalized(titlePanel, 0, calculateHeightDissenys() + 90 + 30, diContainerWidth(), 30);
    }

    @Override
    public void layDissenys(DissenysGrid dissenysGrid) {
        layNormalized(dissenysGrid, 0, 90 + 30, diContainerWidth(), calculateHeightDissenys());
    }

    private int calculateHeightDissenys() {
        // Removes the top band and both titles, then halves the rest: a height of 550 gives 200
        // per grid, so concepts span 350 to 550.
        return (diContainerHeight() - 90 - 60) / 2 ;
    }

    @Override
    public void layConceptos(TransferConceptsGrid conceptosGrid) {
        layNormalized(conceptosGrid,0, calculateHeightDissenys() + 90 + 30 + 30, diContainerWidth(), calculateHeightDissenys());
    }

}
