/*
 * Builds and maintains the tree of seller permissions as one flat list, where each entry holds its
 * own id and its group's id (0 for a group row). initialize fills the list with fixed ids, and the
 * result depends on isHairDresserLicense. Checked states are saved and restored as a string of
 * '0'/'1' characters in which the character at index N belongs to permission id N.
 * notifyPermissionChanged keeps groups and children consistent: it copies a group's state to its
 * children, turns the group on when a child is turned on, links two cash declaration entries, and
 * then calls the optional listener.
 */
package icg.tpv.entities.seller;

import icg.cloud.messages.MsgCloud;

import java.util.ArrayList;
import java.util.Iterator;

public class SellerPermissionList extends ArrayList<SellerPermission> {
	private static final long serialVersionUID = 4090945028050588546L;
	/**
	 * May stay null; notifyPermissionChanged only calls it when one has been set.
	 */
	private onPermissionChangedListener listener;
	
	/**
	 * Only initialize reads this flag, so it must be set before that call. When it is true, ids
	 * 18, 21, 28, 43 and 76 are left out, and id 5 gets the Packs text instead of Menus.
	 */
	public boolean isHairDresserLicense = false;
	
	public void setSizeTablesText(String sizeTablesText) {
		// Id 3 is the SizeTables child of group 1. If initialize has not run yet, no entry is
		// found and nothing changes.
		SellerPermission permission = getPermission(3);
		
		if (permission != null)
			permission.setDescription(sizeTablesText);
	}
	
	/**
	 * Appends every entry in display order; ids are not sorted. It never clears the list first, so
	 * a second call appends a second copy of each id, and getPermission and setChecked then act
	 * only on the first match.
	 */
	public void initialize(String countryIsoCode) {
		
		// Group rows are stored with parent id 0, and each child stores the id of its group row.
		addPermission(1, MsgCloud.getMessage("ConfigurationAccess"), "");
	
		addPermissionChild(2, 1, MsgCloud.getMessage("Product"), "");
		addPermissionChild(3, 1, MsgCloud.getMessage("SizeTables"), "");
		
		addPermissionChild(4, 1, MsgCloud.getMessageByAppType("Modifiers"), "");
		
		addPermissionChild(5, 1, isHairDresserLicense? MsgCloud.getMessage("Packs"): MsgCloud.getMessage("Menus"), "");
		addPermissionChild(6, 1, MsgCloud.getMessage("PriceLists"), "");
		
		if (!isHairDresserLicense)
			addPermissionChild(28, 1, MsgCloud.getMessage("Kiosk"), "");
		
		addPermissionChild(7, 1, MsgCloud.getMessage("Sellers"), "");
		addPermissionChild(8, 1, MsgCloud.getMessage("Customers"), "");
		addPermissionChild(9, 1, MsgCloud.getMessage("Providers"), "");
		addPermissionChild(10, 1, MsgCloud.getMessage("PaymentMeans"), "");
		addPermissionChild(11, 1, MsgCloud.getMessage("Taxes"), "");
		addPermissionChild(12, 1, MsgCloud.getMessage("Currencies"), "");
		addPermissionChild(13, 1, MsgCloud.getMessage("ExchangeRates"), "");
		
		addPermissionChild(14, 1, MsgCloud.getMessage("Shops"), "");
		addPermissionChild(15, 1, MsgCloud.getMessage("Terminal"), "");
		addPermissionChild(16, 1, MsgCloud.getMessage("TerminalType"), "");
		addPermissionChild(17, 1, MsgCloud.getMessage("Devices"), "");
		
		if (!isHairDresserLicense)
			addPermissionChild(18, 1, MsgCloud.getMessageByAppType("KitchenPrinters"), "");

		addPermissionChild(19, 1, MsgCloud.getMessage("UserProfiles"), "");
		addPermissionChild(20, 1, MsgCloud.getMessage("ReceiptDesign"), "");
		addPermissionChild(29, 1, MsgCloud.getMessage("LabelDesign"), "");
		
		if (!isHairDresserLicense) {
			addPermissionChild(21, 1, MsgCloud.getMessage("Rooms"), "");
		}
		
		addPermissionChild(22, 1, MsgCloud.getMessage("DiscountReasons"), "");
		
		addPermissionChild(26, 1, MsgCloud.getMessage("Exportation"), "");
		addPermissionChild(25, 1, MsgCloud.getMessage("ProgramLock"), "");
		addPermissionChild(23, 1, MsgCloud.getMessage("ResetPosId"), "");
		addPermissionChild(24, 1, MsgCloud.getMessage("ChangeLanguage"), "");
		
		addPermissionChild(77, 1, MsgCloud.getMessage("ExternalModules"), "");
		addPermissionChild(78, 1, MsgCloud.getMessage("Shifts"), "");
		addPermissionChild(79, 1, MsgCloud.getMessage("TimeClockEdit"), "");
		
		addPermission(30, MsgCloud.getMessage("SaleAccess"), "");
		
		addPermissionChild(37, 30, MsgCloud.getMessage("LockedSalesAccess"), "");
		addPermissionChild(46, 30, MsgCloud.getMessage("Discounts"), "");
		addPermissionChild(45, 30, MsgCloud.getMessage("ChangePrice"), "");
		addPermissionChild(40, 30, MsgCloud.getMessage("PriceListChange"), "");
		addPermissionChild(32, 30, MsgCloud.getMessage("LineReturns"), "");
		addPermissionChild(33, 30, MsgCloud.getMessage("DeleteLines"), "");
		addPermissionChild(47, 30, MsgCloud.getMessage("DeleteNewLines"), "");
		addPermissionChild(44, 30, MsgCloud.getMessage("LineUnits"), "");
		addPermissionChild(35, 30, MsgCloud.getMessage("Totalize"), "");
		addPermissionChild(34, 30, MsgCloud.getMessage("ReturnFinishedSales"), "");
	
		addPermissionChild(38, 30, MsgCloud.getMessage("InvoiceFinishedSales"), "");
		addPermissionChild(39, 30, MsgCloud.getMessage("Subtotal"), "");
		// This is the only label looked up with the country code, so its text can differ per
		// country.
		addPermissionChild(41, 30, MsgCloud.getLocalizedMessage("EditServiceCharge", countryIsoCode), "");
		addPermissionChild(42, 30, MsgCloud.getMessage("PrintDocumentRange"), "");
		
		if (!isHairDresserLicense)
			addPermissionChild(43, 30, MsgCloud.getMessage("DeleteTablesLocks"), "");
		
		//CASH CONTROL ACCESS - title
		addPermission(50, MsgCloud.getMessage("CashControlAccess"), "");
		addPermissionChild(51, 50, MsgCloud.getMessage("CashIn"), "");
		addPermissionChild(52, 50, MsgCloud.getMessage("CashOut"), "");
		addPermissionChild(53, 50, MsgCloud.getMessage("CashCountX"), "");
		addPermissionChild(54, 50, MsgCloud.getMessage("Receivable"), "");
		// Although it is listed with the cash control children, OpenCashDrawer hangs under group
		// 30. notifyPermissionChanged also skips id 55 in the group 50 cascade.
		addPermissionChild(55, 30, MsgCloud.getMessage("OpenCashDrawer"), "");
		
		//CASH CONTROL Z - title
		addPermission(58, MsgCloud.getMessage("CashCountZ"), "");
		addPermissionChild(59, 58, MsgCloud.getMessage("CashDeclaration"), "");
		addPermissionChild(60, 58, MsgCloud.getMessage("CashDeclarationReview"), "");
		addPermissionChild(61, 58, MsgCloud.getMessage("CashControl"), "");
		addPermissionChild(62, 58, MsgCloud.getMessage("ShowZReport"), "");
				
		//QUERIES ACCESS - title
		addPermission(70, MsgCloud.getMessage("ConsultAccess"), "");
		addPermissionChild(71, 70, MsgCloud.getMessage("SalesConsult"), "");
		addPermissionChild(72, 70, MsgCloud.getMessage("PurchasesConsult"), "");
		addPermissionChild(73, 70, MsgCloud.getMessage("CashCountConsult"), "");
		addPermissionChild(74, 70, MsgCloud.getMessage("CashTransactionsConsult"), "");
		
		//STOCK ACCESS - title
		addPermission(65, MsgCloud.getMessage("PurchasesAndStockAccess"), "");
		addPermissionChild(66, 65, MsgCloud.getMessage("Purchases"), "");
		addPermissionChild(67, 65, MsgCloud.getMessage("Inventory"), "");
		
		//STATISTICS ACCESS - title
		addPermission(75, MsgCloud.getMessage("StatisticsAccess"), "");

		//KIOSK ACCESS - title
		if (!isHairDresserLicense)
			addPermission(76, MsgCloud.getMessage("KioskAccess"), "");
	}

	/**
	 * Creates a top-level entry with parent id 0 and a back-reference to this list, then appends
	 * it to the end.
	 */
	public void addPermission(int permId, String description, String comment) {
		SellerPermission permission = new SellerPermission();
		permission.setId(permId);
		permission.setParentId(0);
		permission.setDescription(description);
		permission.setComment(comment);
		permission.parent = this;

		add(permission);
	}

	/**
	 * Same as addPermission, but stores parentPermId. The code does not check that the parent
	 * exists or comes earlier in the list.
	 */
	public void addPermissionChild(int permId, int parentPermId, String description, String comment) {
		SellerPermission permission = new SellerPermission();
		permission.setId(permId);
		permission.setParentId(parentPermId);
		permission.setDescription(description);
		permission.setComment(comment);
		permission.parent = this;

		add(permission);
	}

	/**
	 * Linear scan in list order. Returns the first entry with that id, or null when none matches.
	 */
	public SellerPermission getPermission(int permId) {
		Iterator<SellerPermission> iterator=iterator();
		SellerPermission permission;

		while (iterator.hasNext()) {
			permission = iterator.next();

			if (permission.getId() == permId)
				return permission;
		}

		return null;
	}
	
	public void clearValues() {
		markAllValues(false);
	}

	/**
	 * Goes through initializeChecked for every entry, so notifyPermissionChanged and the listener
	 * are not involved.
	 */
	public void markAllValues(boolean value) {
		Iterator<SellerPermission> iterator = iterator();
		SellerPermission permission;

		while (iterator.hasNext()) {
			permission = iterator.next();
			permission.initializeChecked(value);
		}
	}
	
	/**
	 * Unchecks everything first, so ids beyond the end of the string or with a character other
	 * than '1' end up unchecked. A null string throws when length() is read.
	 */
	public void setValuesFromString(String strPermissions) {
		//0-254
		clearValues();
		
		// Example: "0100001" checks ids 1 and 6. Index 0 matches no entry, so setChecked ignores
		// it.
		for (int i = 0; i < strPermissions.length(); i++) {
			boolean isSet = (strPermissions.charAt(i) == '1');
			setChecked(i, isSet, true);
		}
	}
	
	public String getStringFromValues() {
		Iterator<SellerPermission> iterator = iterator();
		SellerPermission permission;
		StringBuilder sb;
		
		// The string always has 255 characters, so the ids used here (1 to 79) map to fixed
		// positions. An id of 255 or more would make setCharAt throw.
		sb = new StringBuilder(255);
		for (int i = 0; i < 255; i++)
			sb.append('0');

		while (iterator.hasNext()) {
			permission = iterator.next();

			if (permission.isChecked())
				sb.setCharAt(permission.getId(), '1');
		}

		return sb.toString();
	}
	
	/**
	 * Changes only the first entry with that id; an id with no entry is silently skipped. This
	 * lets the cascade loops in notifyPermissionChanged run over gaps such as 31 or 63.
	 */
	private void setChecked(int permissionId, boolean mark, boolean isInitialization) {

		for (SellerPermission permisison: this) {
			if (permisison.getId() == permissionId) {
				if (isInitialization)
					permisison.initializeChecked(mark);
				else
					permisison.setChecked(mark);
				
				break;
			}
		}
	}
	
	public void setOnPermissionChangedListener(onPermissionChangedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The group branches come first, so ids 1, 30, 50, 58, 65 and 70 never reach the child
	 * branches. Ids not covered by any range (for example 47, 55, 75, 76) skip straight to the
	 * declaration checks and the listener. The listener always receives the original id and value,
	 * and the nested setChecked calls do not call this method.
	 */
	public void notifyPermissionChanged(int permissionId, boolean value) {
		
		if (permissionId == 1) {
			// Group 1 spreads to every id from 2 to 29, plus 77, 78 and 79, which sit outside that
			// range.
			for (int i=2; i<=29; i++)
				setChecked(i, value, true);

			setChecked(77, value, true);
			setChecked(78, value, true);
			setChecked(79, value, true);
		}
		else if (permissionId == 30) {
			for (int i=31; i<=46; i++)
				setChecked(i, value, true);
		}
		else if (permissionId == 50) {
			// This range also reaches 59 to 62, which hang under group 58, but it leaves group 58
			// itself unchanged.
			for (int i=51; i<=62; i++)
				if (i != 55) //cash drawer
					setChecked(i, value, true);
		}
		else if (permissionId == 58) {
			for (int i=59; i<=63; i++)
				setChecked(i, value, true);
		}
		else if (permissionId == 65) {
			for (int i=66; i<=67; i++)
				setChecked(i, value, true);
		}
		else if (permissionId == 70) {
			for (int i=71; i<=74; i++)
				setChecked(i, value, true);
		}
		else if (value && (permissionId >= 2 && permissionId <= 29 || permissionId == 77 || permissionId == 78 || permissionId == 79)) {
			//one permission of the node is selected, the group is enabled
			setChecked(1, true, true);
		}
		else if (permissionId >=31 && permissionId <=46) {
			if (value)
				setChecked(30, true, true);
		}
		else if (permissionId >=51 && permissionId <=54) {
			if (value)
				setChecked(50, true, true);
		}
		else if (permissionId >=56 && permissionId <=62) {
			if (value) {
				setChecked(50, true, true);
				setChecked(58, true, true);
			}
		}
		else if (permissionId >=66 && permissionId <=67) {
			if (value)
				setChecked(65, true, true);
		}
		else if (permissionId >=71 && permissionId <=74) {
			if (value)
				setChecked(70, true, true);
		}
		
		// Both checks run after the group logic, so they also apply when 59 or 60 were reached
		// through the ranges above.
		if (permissionId == 59 && !value) {
			//the declaration review depends on the cash declaration
			setChecked(60, false, true);
		}
		
		if (permissionId == 60 && value) {
			setChecked(59, true, true);
		}
				
		if (listener != null)
			listener.onPermissionChanged(permissionId, value);
	}
	
	public interface onPermissionChangedListener {
		public void onPermissionChanged(int permissionId, boolean value);
	}

}
