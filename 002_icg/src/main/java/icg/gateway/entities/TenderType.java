/*
 * Maps numeric tender ids to tender kinds, with each constant keeping its id for getId.
 */
package icg.gateway.entities;

public enum TenderType {
	
	CREDIT(1), DEBIT(2), CHECK(3), EBT_FOODSTAMP(4), EBT_CASHBENEFIT(5), GIFT(6), LOYALITY(7),  CASH(8) , EBT(9);
	
	private int id ;

	private TenderType(int id){
		this.id = id;
	}
	
	public int getId(){
		return this.id;
	}
	
	public static TenderType getTenderTypeById(int id){
		switch(id){
			case 1: return TenderType.CREDIT;
			case 2: return TenderType.DEBIT;
			case 3: return TenderType.CHECK;
			case 4: return TenderType.EBT_FOODSTAMP;
			case 5: return TenderType.EBT_CASHBENEFIT;
			case 6: return TenderType.GIFT;
			case 7: return TenderType.LOYALITY;
			case 8: return TenderType.CASH;
			case 9: return TenderType.EBT;
			// Any id outside 1 to 9, such as 0 or 10, falls back to CREDIT rather than null.
			default: return TenderType.CREDIT;
		}
	}
}
