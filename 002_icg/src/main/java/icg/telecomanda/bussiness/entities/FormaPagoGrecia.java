package icg.telecomanda.bussiness.entities;

public class FormaPagoGrecia extends BaseEntity{

	private static final long serialVersionUID = 5682417081976157935L;

	private String codFormaPago = "";
	private String nspCode = ""; 
	private String terminalId = ""; 
	
	public FormaPagoGrecia(String pCodFormaPago, String pNspCode, String pTerminalId){
		codFormaPago = pCodFormaPago;
		nspCode = pNspCode;
		terminalId = pTerminalId;
	}
	
	public void setCodFormaPago(String codFormaPago){
		this.codFormaPago = codFormaPago;
	}
	
	public String getCodFormaPago(){
		return codFormaPago;
	}
	
	public void setNspCode(String nspCode){
		this.nspCode = nspCode;
	}
	
	public String getNspCode(){
		return nspCode;
	}
	
	public void setTerminalId(String terminalId){
		this.terminalId = terminalId;
	}
	
	public String getTerminalId(){
		return terminalId;
	}
}
