package icg.telecomanda.bussiness.entities;

/**
 * Balance of a customer's card, and whether the card can pay with it.
 */
public class SaldoTarjeta extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private double saldo;
	private boolean admiteSaldo;

	public double getSaldo() {
		return saldo;
	}

	public void setSaldo(double saldo) {
		this.saldo = saldo;
	}

	public boolean isAdmiteSaldo() {
		return admiteSaldo;
	}

	public void setAdmiteSaldo(boolean admiteSaldo) {
		this.admiteSaldo = admiteSaldo;
	}
}
