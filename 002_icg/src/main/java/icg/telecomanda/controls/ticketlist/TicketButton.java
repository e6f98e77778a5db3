/*
 * A list cell view for one ticket, which also holds its 1-based position and a pressed flag.
 * Drawing is handed to the injected renderer, and the pressed flag is pushed into it just before
 * each render. Both setters invalidate the view, so the next draw shows the new ticket, position
 * or pressed state.
 */
package icg.telecomanda.controls.ticketlist;

import android.content.Context;
import android.graphics.Rect;

import com.google.inject.Inject;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.telecomanda.bussiness.entities.Ticket;

public class TicketButton extends IcgView
{
		@Inject
		private TicketRenderer renderer;
		private Ticket ticket;
		private boolean down =false; 
		private int index;
		
		public TicketButton (Ticket t,Context context, int iPos) 
		{
			super(context);
			
			ticket=t;
			this.index = iPos;
		}
		public void setTicket(Ticket t, int iPos)
		{
			ticket=t;
			this.index = iPos;
			invalidate(); 
		}
		public Ticket getTicket()
		{
			return ticket;
		}
		public void setDown(boolean value)
		{
			down=value;
			invalidate(); 
		}
		@Override
	    protected void onDensityIndependentDraw(IcgCanvas canvas)
		{
			// The pressed flag lives in the renderer, so it must be set again right before every
			// render; otherwise the flag from the last button drawn would carry over.
			renderer.setDown(down);
			renderer.render(ticket,new Rect(0,0,getLayoutWidth(),getLayoutHeight()),canvas, index );
		}
}
