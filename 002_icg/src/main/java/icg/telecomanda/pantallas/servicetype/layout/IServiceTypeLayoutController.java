package icg.telecomanda.pantallas.servicetype.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.controls.Panel;
import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.servicetype.ServiceTypeList;

@ImplementedBy(ServiceTypeLayoutController.class)
public interface IServiceTypeLayoutController extends ITelecomandaLayoutController {
    /**
     * Places the service type list below the info panel.
     */
    void lay(ServiceTypeList serviceTypeList);

    /**
     * Places the info panel below the 95-unit header.
     */
    void lay(Panel panelInfo);
}
