package icg.telecomanda.pantallas.servicetype;

import icg.telecomanda.bussiness.entities.ServiceType;

/**
 * Callback for a tap on a selectable service type.
 */
public interface OnServiceTypeClicked {
	public abstract void OnClicked(ServiceType serviceType);
}
