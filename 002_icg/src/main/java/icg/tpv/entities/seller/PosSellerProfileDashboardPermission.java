/*
 * Holds one dashboard permission of a seller profile. Its annotated fields are read from and
 * written to XML by the Simple framework, and it is used through ISellerPermission. A registered
 * listener is told the permission id each time setChecked runs. Deserialization and the copy
 * constructor write the fields directly, so they notify nobody.
 */
package icg.tpv.entities.seller;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PosSellerProfileDashboardPermission extends BaseEntity implements ISellerPermission {

    public interface OnPosSellerProfilePermissionListener {
        void onPosSellerProfileDashboardPermissionCheckChanged(int id, boolean isChecked);
    }
    
    /**
     * Not annotated, so it is never serialized, and the copy constructor does not copy it: a copy
     * starts with no listener.
     */
    private OnPosSellerProfilePermissionListener listener;    
    
    @Element(required = false)    
    private int id;
    @Element(required = false)    
    private int companyTpvOptionId;
    @Element(required = false)    
    private String description;
    @Element(required = false)    
    private boolean isChecked;
    
    public PosSellerProfileDashboardPermission() {
        
    }
    
    /**
     * Copies the four serialized fields directly, so a null description stays null in the copy.
     * The argument must not be null.
     */
    public PosSellerProfileDashboardPermission(PosSellerProfileDashboardPermission profileDashboardPermision) {
        this.id = profileDashboardPermision.id;
        this.companyTpvOptionId = profileDashboardPermision.companyTpvOptionId;
        this.description = profileDashboardPermision.description;
        this.isChecked = profileDashboardPermision.isChecked;
    }    

    public void setOnPosSellerProfileDashboardPermissionListener(OnPosSellerProfilePermissionListener listener) {
        this.listener = listener;
    }    
    
    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }  
    
    public int getCompanyTpvOptionId() {
        return companyTpvOptionId;
    }

    public void setCompanyTpvOptionId(int companyTpvOptionId) {
        this.companyTpvOptionId = companyTpvOptionId;
    }   
    
    @Override
    public String getDescription() {
        // Null reads back as an empty string.
        return description == null? "": description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }
    
    @Override
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        // The state is stored before the listener runs, so a listener that calls isChecked sees
        // the new value. With no listener the update is silent.
        if (listener != null)
            listener.onPosSellerProfileDashboardPermissionCheckChanged(id, isChecked);
    }
    
    @Override
    public boolean isChecked() {
        return isChecked;
    }    

    /**
     * The parent id is not stored: this setter ignores its value and getParentId always returns 0.
     */
    @Override
    public void setParentId(int parentId) {
    }

    @Override
    public int getParentId() {
        return 0;
    }

    /**
     * Comments are not stored, and getComment returns null rather than the empty string that
     * getDescription gives for a missing value.
     */
    @Override
    public void setComment(String comment) {
    }

    @Override
    public String getComment() {
        return null;
    }    
    
}
