/*
 * Builds the XML request that reports terminal log files for a fuc, terminal, type, log date and
 * user. Those values come from the RedCLSTerminalData and Calendar passed to the constructor. For
 * the signature, it also adds the app license, the device identifier and bundle taken from the
 * context, the user's activation code and the terminal's user signature. generateXML validates,
 * fetches one control digit, hashes everything with SHA and returns a <logTer> element. It returns
 * null when validation or hashing fails.
 */
package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSCifradoException;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.RedCLSCifradoUtil;
import es.lorlavan.paysys.logger.LoggerCipherKey;

import java.util.Calendar;

/**
 * Parametros necesarios para el envio de los ficheros
 *
 */
public class RedCLSLoggerSendFilesData extends RedCLSGenericLibraryData{
	
	private LoggerCipherKey cipherKey=null;
	private RedCLSTerminalData termData=null;
	private Calendar calendar=null;
	
	public RedCLSLoggerSendFilesData(Context context,LoggerCipherKey cipherKey,RedCLSTerminalData termData,Calendar calendar){
		
		super();
		
		super.setContext(context);
		setCipherKey(cipherKey);
		setTermData(termData);
		setCalendar(calendar);
	
	}
	
	// Genera una cadena con la fecha del log
	private String generateLogDate(){
		
		StringBuilder sb=new StringBuilder();
		
		// Calendar.MONTH is zero-based and nothing is padded. So month index 1 with day 15, and
		// month index 11 with day 5, both give the year followed by "115". calendar must be set
		// before this runs.
		sb.append(calendar.get(Calendar.YEAR))
		.append(calendar.get(Calendar.MONTH))
		.append(calendar.get(Calendar.DAY_OF_MONTH));
		
		return sb.toString();		
	}
	
	/**
	 * Genera la firma que contiene un SHA de los siguientes datos
	 * 
	 * fuc + terminal + tipo + fecha + user + dc + appLicense + idDisp + bundle + codAct + firma
	 * 
	 * @param dc Digito de control
	 * @return SHA de los datos o null si no se pudo generar
	 */
	private String generateSignature(int dc){		
		
		// The receiver fixes this field order. dc is passed in rather than fetched again, so the
		// hash covers the same digit that is written into <dc>.
		StringBuilder sb=new StringBuilder();
		
		sb.append(termData.getFuc())
		.append(termData.getTerminal())
		.append(termData.getType())
		.append(generateLogDate())
		.append(termData.getUser().getName())
		.append(dc)
		.append(RedCLSConfigurationLibrary.getAppLicense())
		.append(RedCLSClientServicesSSMUtils.getUniqueDispotiveIdentifier(getContext()))
		.append(RedCLSClientServicesSSMUtils.getAppBundle(getContext()))
		.append(termData.getUser().getActivationCode(getContext()))
		.append(termData.getUserSignature());
		
		String s=sb.toString();
		String sha=null;
		
		try {
			
			// On a RedCLSCifradoException sha stays null, and generateXML then returns no request.
			sha=RedCLSCifradoUtil.SHA(s);
			
		} catch (RedCLSCifradoException e) {
		}
		
		return sha;
		
	}

	@Override
	public String generateXML() {
		
		String xml=null;
		StringBuffer sb=new StringBuffer();
		int dc;
		
		if (isParametersValid()){
			
			// Fetched once and reused for both the signature and the <dc> element, so the two
			// always agree.
			dc= getTermData().getUser().getDc(getContext());
			
			String firma= generateSignature(dc);
			
			if (firma!=null){

				xml=sb.append("<logTer>")				
						.append("<user>")
						.append(termData.getUser().getName())
						.append("</user>")
						
						.append("<fuc>")
						.append(termData.getFuc())
						.append("</fuc>")
						
						.append("<terminal>")
						.append(termData.getTerminal())
						.append("</terminal>")
						
						.append("<fecha>")
						.append(generateLogDate())
						.append("</fecha>")
						
						.append("<tipo>")
						.append(termData.getType())
						.append("</tipo>")
						
						.append("<dc>")
						.append(dc)
						.append("</dc>")
						
						.append("<firma>")
						.append(firma)
						.append("</firma>")
						
						.append("</logTer>")
						.toString();
			}	
		}
		
		return xml;
	}
	
	protected Calendar getCalendar() {
		return calendar;
	}

	protected LoggerCipherKey getCipherKey() {
		return cipherKey;
	}
	
	protected String getFileName(){
		
		return "fil";
	}

	protected RedCLSTerminalData getTermData() {
		return termData;
	}

	protected boolean isParametersValid() {
		
		boolean validData=true;
		
		// Comprueba que los datos son validos
		if (getTermData().getFuc()==null ||
			getTermData().getTerminal()==null ||
			generateLogDate()==null ||
			getTermData().getUser().getName()==null){
				
			validData=false;
				
		}
			
		return validData;
	}
	
	protected void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}
	
	protected void setCipherKey(LoggerCipherKey cipherKey) {
		this.cipherKey = cipherKey;
	}
	
	protected void setTermData(RedCLSTerminalData terminalData) {
		this.termData = terminalData;
	}
	
}
