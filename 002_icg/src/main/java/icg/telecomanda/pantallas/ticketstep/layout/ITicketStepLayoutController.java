/*
 * Declares the layout contract for the ticket step view, extending the general telecomanda layout
 * controller.
 */
package icg.telecomanda.pantallas.ticketstep.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.ticketstep.stepview.TicketStepView;

/**
 * Guice injects TicketStepLayoutController unless a module binds this interface explicitly.
 */
@ImplementedBy(TicketStepLayoutController.class)
public interface ITicketStepLayoutController extends  ITelecomandaLayoutController {

    void lay( TicketStepView ticketStepView );

}
