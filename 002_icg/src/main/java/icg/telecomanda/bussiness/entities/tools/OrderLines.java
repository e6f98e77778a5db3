/*
 * A list of ticket lines whose contains and indexOf match by isSameLine(line, true) rather than
 * equals, so an equivalent line counts as present.
 */
package icg.telecomanda.bussiness.entities.tools;

import icg.telecomanda.bussiness.entities.TicketLine;

import java.util.ArrayList;

public class OrderLines extends ArrayList<TicketLine>{

	private static final long serialVersionUID = 4745238761188073969L;



	@Override
	public boolean contains(Object object) {
		return indexOf(object)>=0;
	}

	@Override
	public int indexOf(Object object) {

		// null is matched by identity, and an argument that is not a TicketLine is never found.
		if (object==null){

			for (int contLine=0; contLine<this.size(); contLine++)
				if (this.get(contLine)==null)
					return contLine;

		}
		else{

			if(object instanceof TicketLine){
				TicketLine targetLine=(TicketLine)object;

				for (int contLine=0; contLine<this.size(); contLine++)
					if (targetLine.isSameLine(this.get(contLine), true))
						return contLine;
			}

		}
		return -1;
	}
}
