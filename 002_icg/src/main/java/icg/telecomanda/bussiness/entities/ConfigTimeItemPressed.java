/*
 * Holds four time thresholds for a pressed item, starting at 10, 30, 60 and 90, each with a plain
 * getter and setter. The setters accept any value without checking order or sign.
 */
package icg.telecomanda.bussiness.entities;

public class ConfigTimeItemPressed extends BaseEntity{
	private static final long serialVersionUID = -1689818447070617858L;
	private double timeConfig1 = 10;
	private double timeConfig2 = 30;
	private double timeConfig3 = 60;
	private double timeConfig4 = 90;
	
	public double getTime1(){
		return timeConfig1;
	}
	
	public void setTime1(double timeConfig1){
		this.timeConfig1=timeConfig1;
	}
	
	public double getTime2(){
		return timeConfig2;
	}
	
	public void setTime2(double timeConfig2){
		this.timeConfig2=timeConfig2;
	}
	
	public double getTime3(){
		return timeConfig3;
	}
	
	public void setTime3(double timeConfig3){
		this.timeConfig3=timeConfig3;
	}
	
	public double getTime4(){
		return timeConfig4;
	}
	
	public void setTime4(double timeConfig4){
		this.timeConfig4=timeConfig4;
	}
}
