/*
 * Seller profile record that is mapped to and from XML through Simple annotations, with unknown
 * elements ignored. It holds an id, a security level, a name, an options string and an optional
 * list of dashboard permissions. The copy constructor and assign copy another profile, and the
 * dashboard list is rebuilt element by element rather than shared.
 */
package icg.tpv.entities.seller;

import icg.tpv.entities.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class SellerProfile extends BaseEntity {

	private static final long serialVersionUID = 8395421186733559124L;

	@Element (required=false)
	public int sellerProfileId;

	@Element (required=false)
	public int securityLevel;

	@Element (required=false)
	private String name;

	@Element (required=false)
	private String options;

	@ElementList (required = false)
	private List<PosSellerProfileDashboardPermission> posSellerProfileDashboardPermissions;

	public SellerProfile() {
		securityLevel = 0;//default
	}
	
	/**
	 * When the source is null, every field keeps its Java default, because the no-argument
	 * constructor does not run here.
	 */
	public SellerProfile(SellerProfile sellerProfileToCopy) {
		if (sellerProfileToCopy != null)
			assign(sellerProfileToCopy);
	}

	public String getName() {
		// Never returns null, so a copy made through assign stores "" where the source had null.
		return name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOptions() {
		return options == null ? "" : options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public List<PosSellerProfileDashboardPermission> getPosSellerProfileDashboardPermissions() {
		return posSellerProfileDashboardPermissions;
	}

	/**
	 * A null argument sets the field to null. Otherwise the existing list is reused (cleared) or
	 * created, and then filled with a new copy built from each element.
	 */
	public void setPosSellerProfileDashboardPermissions(
			List<PosSellerProfileDashboardPermission> posSellerProfileDashboardPermissions) {
		if (posSellerProfileDashboardPermissions != null) {
			if (getPosSellerProfileDashboardPermissions() == null)
				this.posSellerProfileDashboardPermissions = new ArrayList<PosSellerProfileDashboardPermission>();
			else
				getPosSellerProfileDashboardPermissions().clear();

			for (PosSellerProfileDashboardPermission posSellerProfileDashboardPermission : posSellerProfileDashboardPermissions)
				getPosSellerProfileDashboardPermissions().add(new PosSellerProfileDashboardPermission(posSellerProfileDashboardPermission));
		} else {
			this.posSellerProfileDashboardPermissions = null;
		}
	}

	/**
	 * Writes 255 '1' characters, the same length that SellerPermissionList.getStringFromValues
	 * produces. Dashboard permissions are checked only if the list already exists; a null list
	 * stays null.
	 */
	public void setAllOptionsTrue() {
		String op = "";
		for (int j=1; j<=255; j++)
			op += "1";
		
		this.options = op;
		
		List<PosSellerProfileDashboardPermission> posSellerProfileDashboardPermissions = getPosSellerProfileDashboardPermissions();
		if (posSellerProfileDashboardPermissions != null) {
			for (PosSellerProfileDashboardPermission posSellerProfileDashboardPermission : posSellerProfileDashboardPermissions) {
				posSellerProfileDashboardPermission.setChecked(true);
			}
		}
	}

	
	/**
	 * The source must not be null, because its fields are read directly.
	 */
	public void assign(SellerProfile sellerProfileToCopy) {
		sellerProfileId = sellerProfileToCopy.sellerProfileId;
		setName(sellerProfileToCopy.getName());
		setOptions(sellerProfileToCopy.getOptions());
		securityLevel = sellerProfileToCopy.securityLevel;
		setPosSellerProfileDashboardPermissions(sellerProfileToCopy.getPosSellerProfileDashboardPermissions());
	}
}
