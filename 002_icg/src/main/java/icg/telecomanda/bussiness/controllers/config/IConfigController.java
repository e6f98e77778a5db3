/*
 * Declares the configuration controller contract. The void load and get methods report their
 * results only through the OnControllerConfigListener, while loadConfigTerminalType answers with a
 * boolean plus getLastError. Setters edit the shared configuration object returned by getConfig.
 */
package icg.telecomanda.bussiness.controllers.config;

import icg.telecomanda.bussiness.entities.ETipoLecturaNFC;
import icg.telecomanda.bussiness.entities.Idioma;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.types.ETableEnterType;

public interface IConfigController 
{
		//Methods 	
	public void loadTerminalTypes();
	public void setTerminalType(int id, String name);
	public void setIP(String ip);
	public void setPort(int port);
	/**
	 * onLoaded runs only after a successful load, and on the worker thread.
	 */
	public void loadConfig(Runnable onLoaded);
	public void saveConfig();
	public void disconnect();
	public boolean loadConfigTerminalType();
	public void setRemotePrinter(boolean value);
	public void SetLogoLocalPrinter(boolean value);
	public void loadPrinters();
	public void setPrinter(String name);
	/**
	 * An address is accepted only after setPrinter has picked a model that asks for a device.
	 */
	public void setPrinterAddress(String ipAddress);
	public void getIdiomas();
	public void setIdioma(Idioma idioma);
	public void setVersion(String version);
	public void setExternalPath(String path);
    public void getImpresionesCocina();
    public void setIdImpresionCocina(int idImpresionCocina);
    public void setConfigurationPassword(String password);
    public String getVersion();
    public String getExternalPath();
    public TelecomandaConfig getConfig();
    public String getNameImpresionCocina(int idImpresionCocina);
    public void setTipoEntradaMesa(ETableEnterType type);
    public void setSalaEntradaMesa(int roomId);
    public void setSeccionesYFavoritos_FontSize(int tamaño);
    public void setArticulosYModificadores_FontSize(int tamaño);
    public void SetVenderConRefs(boolean venderConRefs);
    public void setEnlacemPOS(boolean enlacemPOS);
    public void setTimeConfig1(double time);
    public void setTimeConfig2(double time);
    public void setTimeConfig3(double time);
    public void setTimeConfig4(double time);
    public void setLogDebug(boolean logDebug);
    public void SetHideRoomOption(boolean hideRoomOption);
	public void setTipoLecturaNFC(int tipoLectura);
	public void setTipoLecturaNFC(ETipoLecturaNFC.TipoLecturaNFC tipoLectura);

	
		//Properties
    public void setOnControllerConfigListener(OnControllerConfigListener listener);
	public String getLastError();

	
}
