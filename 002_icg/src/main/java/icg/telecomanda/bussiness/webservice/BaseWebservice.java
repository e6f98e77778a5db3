package icg.telecomanda.bussiness.webservice;

import com.google.inject.Inject;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.LogRegister;
import icg.telecomanda.bussiness.entities.Parameter;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.webservice.tools.IcgSoapObject;
import icg.telecomanda.messages.Messages;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Classe que contiene els metodes per a establir connexio amb el servidor i cridar als webservice.
 */
public class BaseWebservice{
	@Inject
	public TelecomandaConfig config;

	@Inject private LogRegister log;
	private SAXParser parser = null;


	/**
	 * Retorna l'instancia del objecte SaxParser per a poder fer els parse del XML
	 */
	public SAXParser getParser() throws ParserConfigurationException, SAXException {
		if (parser == null) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Desactivem les entitats externes del XML
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// El parser no suporta aquestes opcions
			}
			parser = factory.newSAXParser();
		}
		return parser;
	}



	/**
	 * Comprova que la resposta del servidor no porte errors
	 */
	public boolean responseOk(SoapObject result){
		return Integer.parseInt(result.getProperty(0).toString()) == 0;
	}



	/**
	 * Construeix la URL de consulta al servidor.
	 */
	public String getURL() throws Exception {
		if (config.getServer().getUrl().equalsIgnoreCase(""))
			throw new Exception(Messages.messages.getString("IPNoConfigurada"));
		return "http://" + config.getServer().getUrl() + ":" + config.getServer().getPort() + "/soap/?service=Svc_Telecomanda";
	}



	/**
	 * Realitza una connexio al servidor per a executar un metode d'un Webservice
	 * @param methodName
	 * @param params
	 * @return El resultat de la connexio al servidor
	 * @throws Exception
	 */
	public SoapObject callWebservice(String methodName, List<Parameter> params, int timeout) throws Exception {
		logWebservice(methodName, params);
		Object xmlPull = soap(methodName, "urn:Lib_Telecomanda-Svc_Telecomanda#" + methodName, "Lib_Telecomanda-Svc_Telecomanda", getURL(), SoapEnvelope.VER11, params, timeout);
		if (xmlPull instanceof Exception)
			throw (Exception)xmlPull;
		else if (xmlPull instanceof SoapObject)
			return new IcgSoapObject((SoapObject)xmlPull);
		else
			throw new ClassCastException("Unknown result type from service");
	}




	/**
	 * Invoca a un metode del Webservice del servidor
     * @param methodName nom del metode que es vol invocar
     * @param args parametres del methode Webservice. Parella de Nom i Valor
     * @return Objecte amb la resposta del Webservice
     */
	public IcgSoapObject invoke(String methodName, Object... args) throws Exception {
		List<Parameter> params = new ArrayList<Parameter>(args.length >> 1); //dimensionem amb el desplacament (*0.5), els arguments van en parelles
		params.add(new Parameter("Password", config.getJSONPassword()));
		for (int i = 0; i < args.length; i++)
			params.add(new Parameter(args[i].toString(), args[++i]));

		IcgSoapObject result = (IcgSoapObject)callWebservice(methodName, params, 30);

        if (!responseOk(result)) {
			throw new EICGException(result.getProperty("MsgError").toString());
		}
        return result;
	}


    /**
     * Crida al SOAP i retorna el objecte resultat
     * @return SoapObject amb el resultat, o una excepcio si va malament
     */
	private Object soap(String method, String action, String ns, String url, int version, List<Parameter> params, int timeout) throws IOException, XmlPullParserException, EICGException {

		try {
			SoapObject request = new SoapObject(ns, method);

			for (int i = 0; i < params.size(); i++){
				request.addProperty(params.get(i).getName(), params.get(i).getValue());
			}

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(version);
			envelope.dotNet = false;
			envelope.encodingStyle = "utf-8";
			envelope.setOutputSoapObject(request);

			HttpTransportSE se = new HttpTransportSE(url, timeout * 1000); //milisegons
			se.debug = false;

			se.call(action, envelope);

			return envelope.bodyIn;
		}
		catch (OutOfMemoryError e) {
			throw new EICGException(method + ". (Memory error)");
		}
		catch (SocketTimeoutException ex) {
			throw new EICGException(String.format(Messages.messages.getString("NoConexionFront") , config.getServer().getUrl(), config.getServer().getPort()));
		}
		catch (IOException e) {
			if (e.getMessage() != null && (e.getMessage().contains("ECONNREFUSED") || e.getMessage().contains("EHOSTUNREACH") || e.getMessage().contains("ETIMEDOUT") || e.getMessage().contains("failed to connect to") || e.getMessage().contains("SocketTimeoutException") || e.getMessage().contains("ECONNRESET") || e.getMessage().contains("HTTP request failed, HTTP status:") || 
					e.getMessage().contains("Connection refused") || e.getMessage().contains("Connection timed out") || e.getMessage().contains("Software caused connection abort") || e.getMessage().contains("Network is unreachable"))) {
				throw new EICGException(String.format(Messages.messages.getString("NoConexionFront") , config.getServer().getUrl(), config.getServer().getPort()));
			}
			else if (e.getMessage() != null) {
				throw new EICGException(e.getMessage());
			}
			else if (e.getCause() != null) {
				throw new IOException(e.getCause());
			}
			else {
				throw new EICGException("");
			}
		}
		catch (Exception e) {
			if (e.getMessage() != null && (e.getMessage().contains("ECONNREFUSED") || e.getMessage().contains("EHOSTUNREACH") || e.getMessage().contains("ETIMEDOUT") || e.getMessage().contains("failed to connect to") || e.getMessage().contains("SocketTimeoutException") || e.getMessage().contains("ECONNRESET") ||
					e.getMessage().contains("Connection refused") || e.getMessage().contains("Connection timed out") || e.getMessage().contains("Software caused connection abort") || e.getMessage().contains("Network is unreachable"))) {
				throw new EICGException(String.format(Messages.messages.getString("NoConexionFront") , config.getServer().getUrl(), config.getServer().getPort()));
			}
			else {
				throw new EICGException(e.getMessage());
			}
		}
	}

	/**
	 * Crea al LOG una cadena de texto per a magatzemar les crides efectuades als webservice.
	 * @param methodName - nom del metode de la crida al Webservice
	 * @param params - parametres passats al metode
	 */
	private void logWebservice(String methodName, List<Parameter> params){
		ArrayList<String> noLog = new ArrayList<String>();
		// Afegim els metodes que no volem incloure al log
		noLog.add("GetNumRegsTablaExport");
		noLog.add("GetRegsPagTablaExport");
		noLog.add("GuardarArchivosLog");

		if (!noLog.contains(methodName)) {
			String callWebservice = "(CALLWEBSERVICE) -> ["+methodName+"]\nPARAMETERS -> "+ formatParameters(params);
			log.writeLog(callWebservice);
		}

	}

	/**
	 * Formata el array de parametres per a afegir al log
	 * @param params
	 * @return String amb format per poder guardar en el LOG
	 */
	private String formatParameters(List<Parameter> params){
		String formatParams = "(";
		for (Parameter pr: params){
			// La contrasenya no es guarda al log
			if (!"Password".equalsIgnoreCase(pr.getName()) && pr.getValue().toString().trim().length() > 0) {
				formatParams += pr.getValue() + ", ";
			}
		}
		//Eliminar la coma i l'espai al final.
		if (formatParams.trim().length() > 0 && !formatParams.equalsIgnoreCase("(")) {
			formatParams = formatParams.substring(0, formatParams.length() - 2);
		}

		return formatParams + ")";
	}
	
	
}
