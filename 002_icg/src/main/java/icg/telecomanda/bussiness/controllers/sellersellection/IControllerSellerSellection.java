/*
 * Declares the contract for choosing a seller. Callers register a listener, set the page size,
 * fetch sellers page by page, and verify a seller by numeric id or by password for a given
 * authentication target. The same contract also exposes the seller source, the authentication
 * model and the time-clock model, plus reprint and photo-loading actions.
 */
package icg.telecomanda.bussiness.controllers.sellersellection;

import com.google.inject.ImplementedBy;

import icg.telecomanda.bussiness.controllers.IBaseController;
import icg.telecomanda.bussiness.entities.Seller;
import icg.telecomanda.bussiness.model.interfaces.IAuthenticationModel;
import icg.telecomanda.bussiness.model.interfaces.ISellersSourceModel;
import icg.telecomanda.bussiness.model.interfaces.ITimeClockControlModel;

import java.util.List;

/**
 * Guice binds this interface to ControllerSellerSellection when no explicit binding overrides it,
 * so injecting it yields that class.
 */
@ImplementedBy(ControllerSellerSellection.class)
public
interface IControllerSellerSellection extends IBaseController
{
	void setOnControllerSellerSellectionListener(
			OnControllerSellerSellectionListener onControllerSellerSellectionListener);

	void setSellersCountPage(int sellersCountPage);

	List<Seller> getSellersPage(int page);

	void verifySellerId(final int sellerId,
			final EAuthenticationTarget authenticationTarget);

	ISellersSourceModel getSellers();

	IAuthenticationModel getAuthentication();

	ITimeClockControlModel getTimeClockControl();

	void reimprimir();

	boolean isTimeClockEnabled();

	/**
	 * Unlike verifySellerId, takes the seller id as a String and adds a checkOut flag.
	 */
	void verifyPassword(String sellerId,
			EAuthenticationTarget authenticationTarget, boolean checkOut);

	void loadFotosVendedores();
}
