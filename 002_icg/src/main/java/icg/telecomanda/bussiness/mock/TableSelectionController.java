/*
 * Checks a table number on a new background thread and reports the result to the registered
 * listener, which is called on that thread.
 */
package icg.telecomanda.bussiness.mock;

import icg.telecomanda.bussiness.controllers.tablesellection.ITableSelectionControllerListener;
import icg.telecomanda.bussiness.types.TMessage;

public class TableSelectionController {
	private ITableSelectionControllerListener eventListener=null;

	public void verifyTable(final int iMesa){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (ExisteMesa(iMesa))
				{
					// With no listener set the result is dropped.
					if (eventListener!=null)
						eventListener.onTableValidated(iMesa);
				}
				else
				{
					if (eventListener!=null)
						eventListener.onMessage("Mesa incorrecta", TMessage.TINFORMATION);
				}
			}
		}).start();
	}

	/**
	 * Always returns false, so verifyTable always ends with the "Mesa incorrecta" message.
	 */
	private Boolean ExisteMesa(int i)
	{
		return false;
	}

	public void setOnControllerTableSelectionListener(ITableSelectionControllerListener listener){
		this.eventListener=listener;
	}
	
}
