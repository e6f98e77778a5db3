/*
 * Wraps a single coupon string. The no-argument constructor starts it empty instead of null.
 */
package icg.telecomanda.bussiness.entities;

public class CuponLine extends BaseEntity {
	private static final long serialVersionUID = 7847399110336979134L;
	private String cupon;
	
	public CuponLine(String cupon) {
		setCupon(cupon);
	}
	
	public CuponLine() {
		setCupon("");
	}
	
	public String getCupon() {
		return cupon;
	}
	
	public void setCupon(String cupon) {
		this.cupon=cupon;
	}
}
