/*
 * Edits the injected TelecomandaConfig in place and reports every change, load result and error to
 * a single OnControllerConfigListener. Slow work (loading terminal types, printers, kitchen print
 * options, languages and the stored config, saving, disconnecting) runs on a new thread per call,
 * so listener callbacks arrive on that worker thread rather than the caller's. Simple setters run
 * synchronously, and most of them fire onConfigChanged with a number that groups the setting.
 * setPrinter must come before setPrinterAddress, because an address is accepted only for the model
 * recorded by the last setPrinter call.
 */
package icg.telecomanda.bussiness.controllers.config;

import com.google.inject.Inject;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.bussiness.entities.ETipoLecturaNFC;
import icg.telecomanda.bussiness.entities.Idioma;
import icg.telecomanda.bussiness.entities.ImpresionCocina;
import icg.telecomanda.bussiness.entities.LogRegister;
import icg.telecomanda.bussiness.entities.PrinterConfig;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.model.implementations.RoomModel;
import icg.telecomanda.bussiness.model.interfaces.IConfigModel;
import icg.telecomanda.bussiness.model.interfaces.IConnectionWSModel;
import icg.telecomanda.bussiness.model.interfaces.IIdiomaModel;
import icg.telecomanda.bussiness.model.interfaces.ISourceImpresionCocina;
import icg.telecomanda.bussiness.model.interfaces.ISourceTerminalTypes;
import icg.telecomanda.bussiness.types.ETableEnterType;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.messages.Messages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class ConfigController implements IConfigController
{
	@Inject
	private IConfigModel Config;
	@Inject
	ISourceTerminalTypes TerminalTypes;
	@Inject
	private TelecomandaConfig configtelecomanda;
	@Inject
	private IConnectionWSModel connectionWS;
	@Inject
	private IIdiomaModel idiomas;
	@Inject
	private ISourceImpresionCocina sourceImpresionCocina;
	@Inject
    private LogRegister log;
	@Inject
	private RoomModel roomModel;
	
	/**
	 * The only listener; every notification is skipped while it is null, so results produced
	 * before registration are dropped.
	 */
	private OnControllerConfigListener eventListener = null;
	
	/**
	 * Version and ExternalPath live only in this controller, not in configtelecomanda.
	 */
	private String Version = "";
	
	private String ExternalPath = "";
	
	/**
	 * Model chosen by the latest setPrinter; it starts as None, so setPrinterAddress ignores
	 * addresses until a printer has been picked.
	 */
	private PrinterConfig.TModelPrinter FLastModelPrinter; 
	
	/**
	 * Message of the last loadConfigTerminalType failure; a later success leaves it unchanged.
	 */
	private String LastError;
	
	public ConfigController()
	{
		FLastModelPrinter = PrinterConfig.TModelPrinter.None;
	}
		
	@Override
	public void loadTerminalTypes()
	{
		// All four catch blocks handle failures the same way: log the message, show it to the
		// listener as an error and print the stack trace.
		new Thread(new Runnable() 
		{
			public void run()
			{
				try
				{
					TerminalTypes.loadTerminalTypes();
								
					if (eventListener != null)
						eventListener.onTerminalTypesLoaded(TerminalTypes.getTerminalTypes());
				} 
				catch (IOException e) 
				{
					log.writeLog("(ConfigController) -> loadTerminalTypes() - EXCEPTION(1)... " + e.getMessage());
					
					if (eventListener != null)
						eventListener.onMessage(e.getMessage(), TMessage.TERROR);
					
					e.printStackTrace();
				} 
				catch (XmlPullParserException e) 
				{
					log.writeLog("(ConfigController) -> loadTerminalTypes() - EXCEPTION(2)... " + e.getMessage());
					
					if (eventListener != null)
						eventListener.onMessage(e.getMessage(), TMessage.TERROR);
					
					e.printStackTrace();
				}
				catch (EICGException ex) 
				{
					log.writeLog("(ConfigController) -> loadTerminalTypes() - EXCEPTION(3)... " + ex.getMessage());
					
					if (eventListener != null)
						eventListener.onMessage(ex.getMessage(), TMessage.TERROR);
					
					ex.printStackTrace();
				}
				catch (Exception e) 
				{
					log.writeLog("(ConfigController) -> loadTerminalTypes() - EXCEPTION(4)... " + e.getMessage());
					
					if (eventListener != null)
						eventListener.onMessage(e.getMessage(), TMessage.TERROR);
					
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@Override
	public void setTerminalType(int idTerminalType, String description)
	{
		// Id and description are both written before the listener hears group 3, the same group
		// loadConfig announces for the terminal type.
		configtelecomanda.getServer().getTerminalType().setIdTerminalType(idTerminalType);
		configtelecomanda.getServer().getTerminalType().setDescription(description);
		
		if (eventListener != null)
			eventListener.onConfigChanged(3);
	}

	@Override
	public void setIP(String ip)
	{
		// The string is stored as the server URL unchanged and announced as group 1.
		configtelecomanda.getServer().setUrl(ip);
		
		if (eventListener != null)
			eventListener.onConfigChanged(1);
	}

	@Override
	public void setPort(int port)
	{
		configtelecomanda.getServer().setPort(port);
				
		if (eventListener != null)
			eventListener.onConfigChanged(2);
	}

	@Override
	public void loadConfig(final Runnable onLoaded)
	{
		new Thread(new Runnable() 
		{
			public void run()
			{
				try 
				{
					// Config.loadConfig fills the shared config. On success, groups 1 to 4 are
					// announced so the server, port, terminal type and printer values are all
					// refreshed, and only then does onLoaded run, still on the worker thread.
					Config.loadConfig();
					
					if (eventListener != null)
					{
						eventListener.onConfigChanged(1);
						eventListener.onConfigChanged(2);
						eventListener.onConfigChanged(3);
						eventListener.onConfigChanged(4);
					}
					
					onLoaded.run();
				}
				catch (Exception e) 
				{
					// If loading fails, onLoaded is never run; a failure thrown inside onLoaded
					// itself also ends up here.
					log.writeLog("(ConfigController) -> loadConfig() - EXCEPTION... " + e.getMessage());
					
					if (eventListener != null)
						eventListener.onMessage(e.getMessage(), TMessage.TERROR);
				}
			}
		}).start();
	}

	
	@Override
	public void saveConfig()
	{
		new Thread(new Runnable() 
		{
			public void run()
			{
				try
				{
					// -1 marks a terminal type that was never chosen, so saving is refused with a
					// translated message before any network work.
					if (configtelecomanda.getServer().getTerminalType().getIdTerminalType() == -1)
					{
						if (eventListener != null)
							eventListener.onMessage(Messages.messages.getString("TipoTerminalNoConfigurado"), TMessage.TERROR);
							
						return;
					}	
						
					//Si no puede conectar el Webservice no guardar
					String connectionError = connectionWS.testWebServiceSync();
					
					// testWebServiceSync blocks this worker thread. Only an empty reply (compared
					// ignoring case) leads to Config.saveConfig and onConfigSaved; any other text
					// is passed to the listener as the error and nothing is saved.
					if (connectionError.equalsIgnoreCase(""))
					{
						Config.saveConfig();
						
						if (eventListener != null)
							eventListener.onConfigSaved();
					}
					else
					{
						if (eventListener != null)
							eventListener.onMessage(connectionError, TMessage.TERROR);
					}
				}
				catch (Exception e) 
				{
					log.writeLog("(ConfigController) -> saveConfig() - EXCEPTION... " + e.getMessage());
					
					if (eventListener != null)
						eventListener.onMessage(e.getMessage(), TMessage.TERROR);
				}
			}
		}).start();
	}

	@Override
	public void setOnControllerConfigListener(OnControllerConfigListener listener)
	{
		this.eventListener = listener;
	}

	@Override
	public void disconnect()
	{
		new Thread(new Runnable() 
		{
			public void run()
			{
				// Runs off the caller's thread with no error handling and no callback, so the
				// caller gets no signal when it finishes.
				connectionWS.disconnectWebservice();
			}
		}).start();
	}

	@Override
	public boolean loadConfigTerminalType()
	{
		try 
		{
			// Runs synchronously on the caller's thread and fetches settings for the terminal type
			// id currently in the config, so that id must already be set by setTerminalType or
			// loadConfig. Any failure returns false and leaves the message for getLastError.
			configtelecomanda.setTerminalTypeSettings(TerminalTypes.loadTerminalTypeSettings(configtelecomanda.getServer().getTerminalType().getIdTerminalType()));
		} 
		catch (Exception e) 
		{
			log.writeLog("(ConfigController) -> loadConfigTerminalType() - EXCEPTION... " + e.getMessage());
			LastError = e.getMessage();
			return false;
		}
		
		return true;
	}
	
	@Override
    public String getLastError()
    {
    	return LastError;
    }

	@Override
	public void setRemotePrinter(boolean value)
	{
		// Every printer-related change is announced as group 4.
		configtelecomanda.getPrinter().setIsRemota(value);
		
		if (eventListener != null)
			eventListener.onConfigChanged(4);
	}

	@Override
	public void SetLogoLocalPrinter(boolean printLogo)
	{
		configtelecomanda.getPrinter().setPrintLogo(printLogo);
		
		if (eventListener != null)
			eventListener.onConfigChanged(4);
	}

	@Override
	public void loadPrinters()
	{
		new Thread(new Runnable() 
		{
			public void run()
			{
				try 
				{
					// The printer list comes from the printer config and is read on a worker
					// thread.
					ArrayList<String> printers = configtelecomanda.getPrinter().getPrintersList();
								
					if (eventListener != null)
						eventListener.onPrintersLoaded(printers);
				} 
				catch (Exception e) 
				{
					log.writeLog("(ConfigController) -> loadPrinters() - EXCEPTION... " + e.getMessage());
					
					if (eventListener != null)
						eventListener.onMessage(e.getMessage(), TMessage.TERROR);
					
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void setPrinter(String printerName)
	{
		// The name is mapped to a model, stored in the config and remembered in FLastModelPrinter,
		// which setPrinterAddress checks later.
		PrinterConfig.TModelPrinter model = configtelecomanda.getPrinter().getModelByName(printerName);
		
		configtelecomanda.getPrinter().setModel(model);
		
		FLastModelPrinter = model;
		
		switch (model)
		{
			// These models do not announce group 4 here. The listener is asked to show Bluetooth
			// devices instead, and the change is announced once setPrinterAddress stores the
			// chosen address.
			case EpsonTMP20:
			case Bixolon:
			case PortiSC30:
			case BlueBamboo:
			case AVPOS:
			case WoosimR241:
				if (eventListener != null)
					eventListener.onShowBlueToothDevices();		
				
				break;
				
			// No notification is fired for this model.
			case TongLiang1008:
				configtelecomanda.getPrinter().setModel(model);
				break;
			
			case ComerciaAppExterna:
				configtelecomanda.getPrinter().setModel(model);
				
				//Si el TEF configurado es el Comercia (tipo 7), se usa su usuario de gateway como dirección de la impresora.
				if (configtelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getTipoTef() == 7)
					configtelecomanda.getPrinter().setAddress(configtelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getGatewayUser());
				else if (configtelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getTipoTef() == 7)
					configtelecomanda.getPrinter().setAddress(configtelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getGatewayUser());
				break;	
				
			// All other models, including None, announce group 4 at once.
			default:			
				configtelecomanda.getPrinter().setModel(model);
				
				if (eventListener != null)
					eventListener.onConfigChanged(4);
		
				break;
		}
		
		
	}

	//Modifica la dirección de la impresora 
	@Override
	public void setPrinterAddress(String name)
	{
		// Only the models that triggered the device list accept an address. For any other last
		// model, such as the initial None, the call does nothing.
		switch (FLastModelPrinter)
		{
			case EpsonTMP20:
			case Bixolon:
			case PortiSC30:
			case BlueBamboo:
			case AVPOS:
			case WoosimR241:
				configtelecomanda.getPrinter().setAddress(name);
				
				if (eventListener != null)
					eventListener.onConfigChanged(4);
							
				break;
	
			default:
				break;
		}
	}

	@Override
	public TelecomandaConfig getConfig()
	{
		return configtelecomanda;
	}

	@Override
	public String getNameImpresionCocina(int idImpresionCocina) 
	{
		try
		{
			// Synchronous lookup; any failure is logged and returns an empty name, so callers
			// cannot tell an error from an empty description.
			return sourceImpresionCocina.getDescImpresionCocina(idImpresionCocina);
		} 
		catch (IOException e) 
		{
			log.writeLog("(ConfigController) -> getNameImpresionCocina() - EXCEPTION(1)... " + e.getMessage());
			return "";
		}
		catch (Exception e) 
		{
			log.writeLog("(ConfigController) -> getNameImpresionCocina() - EXCEPTION(2)... " + e.getMessage());
			return "";
		}
	}

	@Override
	public void getImpresionesCocina()
	{
		new Thread(new Runnable()
		{
			public void run() 
			{
				try
				{
					// The kitchen print options are fetched on a worker thread and handed to the
					// listener as a list.
					List<ImpresionCocina> impresionesCocina = sourceImpresionCocina.getImpresionesCocina();
										
					if (eventListener != null)
						eventListener.onImpresionesCocinaLoaded(impresionesCocina);
				}
				catch (Exception ex)
				{
					log.writeLog("(ConfigController) -> getImpresionesCocina() - EXCEPTION... " + ex.getMessage());
					if (eventListener != null)
						eventListener.onMessage(ex.getMessage(), TMessage.TERROR);
				}
			}
		}).start();
	}

	@Override
	public void setIdImpresionCocina(int idImpresionCocina) 
	{
		try
		{
			// Group 5 is announced only when the id actually changes; setting the current id again
			// stays silent.
			if (idImpresionCocina != configtelecomanda.getIdImpresionCocina())
			{
				configtelecomanda.setIdImpresionCocina(idImpresionCocina);
				
				if (eventListener != null)
					eventListener.onConfigChanged(5);
			}
		}
		catch (Exception e)
		{
			log.writeLog("(ConfigController) -> setIdImpresionCocina(" + String.valueOf(idImpresionCocina) + ") - EXCEPTION... " + e.getMessage());
			
			if (eventListener != null)
				eventListener.onMessage(e.getMessage(), TMessage.TERROR);
		}
		
	}

	@Override
	public void getIdiomas()
	{
		new Thread(new Runnable() 
		{
			public void run()
			{
				try 
				{
					// The language list is fetched on a worker thread; choosing one goes through
					// setIdioma, which announces group 6.
					List<Idioma> idi = idiomas.getIdiomas();
								
					if (eventListener != null)
						eventListener.onIdiomasLoaded(idi);
				} 
				catch (Exception e) 
				{
					log.writeLog("(ConfigController) -> getIdiomas() - EXCEPTION... " + e.getMessage());
					
					if (eventListener != null)
						eventListener.onMessage(e.getMessage(), TMessage.TERROR);
				}
			}
		}).start();
		
	}

	@Override
	public void setIdioma(Idioma idioma) 
	{
		configtelecomanda.setIdioma(idioma);
		
		if (eventListener != null)
			eventListener.onConfigChanged(6);
	}


	@Override
	public void setVersion(String version)
	{
		// Version is held by the controller itself but is still announced to the listener as group
		// 7.
		Version = version;
		
		if (eventListener != null)
			eventListener.onConfigChanged(7);
	}

	@Override
	public String getVersion() 
	{
		return Version;
	}

	@Override
	public void setExternalPath(String path) 
	{
		// Unlike setVersion, no notification follows.
		ExternalPath = path;
	}

	@Override
	public String getExternalPath() 
	{
		return ExternalPath;
	}

	@Override
	public void setConfigurationPassword(String password) 
	{
		// The password is stored in the config's password section and announced as group 9.
		configtelecomanda.getPasswords().setConfigurationPassword(password);
		
		if (eventListener != null)
			eventListener.onConfigChanged(9);
	}

	@Override
	public void setTipoEntradaMesa(ETableEnterType type) 
	{
		// This setter and the ones after it change the config without notifying the listener, so
		// any display must be refreshed by the caller.
		configtelecomanda.getEnterTableMode().setEnterType(type);
	}
	
	@Override
	public void setSalaEntradaMesa(int roomId)
	{
		try
		{
			// The room is looked up before anything is written, so if getSalaById fails, the
			// config keeps its previous room and the listener gets the error.
			String description = roomModel.getSalaById(roomId).getDescription();
			configtelecomanda.getEnterTableMode().getRoom().setRoomId(roomId);
			configtelecomanda.getEnterTableMode().getRoom().setDescription(description);
		}
		catch (Exception e)
		{
			log.writeLog("(ConfigController) -> setSalaEntradaMesa(" + String.valueOf(roomId) + ") - EXCEPTION... " + e.getMessage());
			
			if (eventListener != null)
				eventListener.onMessage(e.getMessage(), TMessage.TERROR);
		}
	}

	@Override
	public void setSeccionesYFavoritos_FontSize(int tamaño) 
	{
		configtelecomanda.getItemsFontSize().setSeccionesYFavoritos_FontSize(tamaño);
	}

	@Override
	public void setArticulosYModificadores_FontSize(int tamaño) 
	{
		configtelecomanda.getItemsFontSize().setArticulosYModificadores_FontSize(tamaño);
	}

	@Override
	public void SetVenderConRefs(boolean venderConRefs)
	{
		configtelecomanda.setVenderConRefs(venderConRefs);
	}

	@Override
	public void setEnlacemPOS(boolean enlacemPOS)
	{
		configtelecomanda.setEnlacemPOS(enlacemPOS);
	}

	@Override
	public void setTimeConfig1(double time) 
	{
		configtelecomanda.getTimes().setTime1(time);
	}

	@Override
	public void setTimeConfig2(double time) 
	{
		configtelecomanda.getTimes().setTime2(time);
	}

	@Override
	public void setTimeConfig3(double time) 
	{
		configtelecomanda.getTimes().setTime3(time);
	}

	@Override
	public void setTimeConfig4(double time) 
	{
		configtelecomanda.getTimes().setTime4(time);		
	}

	@Override
	public void setLogDebug(boolean value) 
	{
		configtelecomanda.setLogDebug(value);	
	}

	@Override
	public void SetHideRoomOption(boolean hideRoomOption)
	{
		configtelecomanda.setHideRoomOption(hideRoomOption);	
	}

	@Override
	public void setTipoLecturaNFC(int tipoLectura)
	{
		// Both overloads write the same setting, one from a raw int and one from the enum, and
		// hand the value straight to TelecomandaConfig.
		configtelecomanda.setTipoLecturaNFC(tipoLectura);	
	}

	@Override
	public void setTipoLecturaNFC(ETipoLecturaNFC.TipoLecturaNFC tipoLectura)
	{
		configtelecomanda.setTipoLecturaNFC(tipoLectura);	
	}
}
