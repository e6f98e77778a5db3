/*
 * Loads and saves the terminal's configuration as key/value rows of the PARAMETROS table, all
 * under CLAVE 'CONFIG' and SUBCLAVE 'WS', with USUARIO as the key and VALOR as the text value.
 * loadConfig resets a TelecomandaConfig to defaults and then overwrites fields from whatever rows
 * exist. saveConfig deletes every such row and writes the full set back inside one transaction.
 * Narrower methods read or replace single keys: the kitchen-print id, the pin-pad device per TEF
 * slot, and the two settings saved from the front end. Keys for the second TEF slot are the base
 * key followed by the ordinal of TipoConfigTef.config2, so loads and saves must build them the
 * same way.
 */
package icg.telecomanda.bussiness.dao.implementation;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.IConfigDao;
import icg.telecomanda.bussiness.dao.interfaces.IIdiomaDao;
import icg.telecomanda.bussiness.dao.interfaces.IRoomDao;
import icg.telecomanda.bussiness.entities.DeviceTefConfig;
import icg.telecomanda.bussiness.entities.ETipoConfigTef.TipoConfigTef;
import icg.telecomanda.bussiness.entities.ETipoLecturaNFC;
import icg.telecomanda.bussiness.entities.TefConfig;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.TerminalType;
import icg.telecomanda.bussiness.types.ETableEnterType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Connection handling comes from BaseDao through getConnection(), which every method calls before
 * running statements.
 */
public class ConfigDao extends BaseDao implements IConfigDao {

    /**
     * Injected by Guice and used only while loading, to turn the stored CODIDIOMA number into a
     * language object.
     */
    @Inject
    private IIdiomaDao idiomadao;

    /**
     * Injected by Guice and used only while loading, to turn the stored SALADEF id into a room
     * object.
     */
    @Inject
    private IRoomDao roomdao;

    /**
     * Defaults are written first, so any key with no row in the table keeps its default after the
     * query; a missing PORT row leaves 18100.
     */
    @Override
    public void loadConfig(final TelecomandaConfig Config) throws ConnectionException {
        // A fresh TerminalType is attached so the TERMID and TERMDESC rows fill a new object
        // rather than one left from an earlier load.
        TerminalType type = new TerminalType();
        Config.getServer().setUrl("");
        Config.getServer().setPort(18100);
        Config.getServer().setTerminalType(type);
        Config.setTipoLecturaNFC(ETipoLecturaNFC.TipoLecturaNFC.nativa);
        Connection connection = getConnection();
        // The mapper returns nothing and works only by writing into Config, one USUARIO key per
        // branch. Keys are matched ignoring case, and unknown keys such as DEVPINPAD and
        // PINPADBAXI are skipped here; they are read by loadDeviceNamePinPad and getDeviceBaxi.
        RecordMapper<Void> mapper = new RecordMapper<Void>() {

            @Override
            public Void map(ResultSet rs) throws SQLException {
                if (rs.getString("USUARIO").equalsIgnoreCase("IP")) {
                    Config.getServer().setUrl(rs.getString("VALOR"));
                } else if (rs.getString("USUARIO").equalsIgnoreCase("PORT")) {
                    // An unparsable PORT gives 8081, not the 18100 default set above; "abc" ends
                    // as 8081, while a missing row stays 18100.
                    try {
                        Config.getServer().setPort(Integer.valueOf(rs.getString("VALOR")));
                    } catch (Exception ex) {
                        Config.getServer().setPort(8081);
                    }
                   
                } else if (rs.getString("USUARIO").equalsIgnoreCase("TERMID")) {
                    // An unparsable TERMID gives -1 instead of failing the whole load.
                    try{
                    Config.getServer().getTerminalType().setIdTerminalType(Integer.valueOf(rs.getString("VALOR")));
                    }catch(Exception ex){
                        Config.getServer().getTerminalType().setIdTerminalType(-1);
                    }
                  
                } else if (rs.getString("USUARIO").equalsIgnoreCase("TERMDESC")) {
                    Config.getServer().getTerminalType().setDescription(rs.getString("VALOR"));
                } else if (rs.getString("USUARIO").equalsIgnoreCase("REMPRINTER")) {
                    // Boolean keys are TRUE only for the text "TRUE" in any case; any other value,
                    // such as "yes", reads as false.
                    Config.getPrinter().setIsRemota(rs.getString("VALOR").equalsIgnoreCase("TRUE"));
                } else if (rs.getString("USUARIO").equalsIgnoreCase("REMPRLOGO")) {
                    Config.getPrinter().setPrintLogo(rs.getString("VALOR").equalsIgnoreCase("TRUE"));
                } else if (rs.getString("USUARIO").equalsIgnoreCase("NAMEPRINT")) {
                    // The stored text is a printer name, mapped back to a model; saveConfig writes
                    // it with getPrinterName, the reverse lookup.
                    Config.getPrinter().setModel(Config.getPrinter().getModelByName(rs.getString("VALOR")));
                } else if (rs.getString("USUARIO").equalsIgnoreCase("ADDRPRINT")) {
                    Config.getPrinter().setAddress(rs.getString("VALOR"));
                } else if (rs.getString("USUARIO").equalsIgnoreCase("IMPCOCINA")) {
                    // There is no try here, unlike PORT and TERMID, so a non-numeric value throws
                    // out of the mapper.
                    Config.setIdImpresionCocina(Integer.valueOf(rs.getString("VALOR")));
                } else if (rs.getString("USUARIO").equalsIgnoreCase("CODIDIOMA")) {
                    // VALOR is read with getInt here rather than parsed from a string, and the
                    // language object comes from idiomadao.
                    Config.setIdioma(idiomadao.getIdiomaByCod(rs.getInt("VALOR")));
                } else if (rs.getString("USUARIO").equalsIgnoreCase("PASSCONFIG")) {
                    Config.getPasswords().setConfigurationPassword(rs.getString("VALOR"));     
                } else if (rs.getString("USUARIO").equalsIgnoreCase("TABLEENTRY")) {
                    // The stored number is the enum's ordinal, as written by saveConfig; a value
                    // of 0 selects the first ETableEnterType constant, and a value outside the
                    // constant range throws.
                    Config.getEnterTableMode().setEnterType(ETableEnterType.values()[Integer.valueOf(rs.getString("VALOR"))]);
                } else if (rs.getString("USUARIO").equalsIgnoreCase("SALADEF")) {
                    // The room is fetched through roomdao. A parse or connection failure is only
                    // printed, and the room stays as it was.
                    try {
                        Config.getEnterTableMode().setRoom(roomdao.getSalaById(Integer.valueOf(rs.getString("VALOR"))));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (ConnectionException e) {
                        e.printStackTrace();
                    }

                } else if (rs.getString("USUARIO").equalsIgnoreCase("FSITMOD")) {
                    // Font sizes, the four times and the NFC type are parsed without a fallback,
                    // so bad text throws out of the mapper.
                    Config.getItemsFontSize().setArticulosYModificadores_FontSize(Integer.valueOf(rs.getString("VALOR")));
                } else if (rs.getString("USUARIO").equalsIgnoreCase("FSSECFAV")) {
                    Config.getItemsFontSize().setSeccionesYFavoritos_FontSize(Integer.valueOf(rs.getString("VALOR")));
                } else if (rs.getString("USUARIO").equalsIgnoreCase("VENDREFS")) {
                    Config.setVenderConRefs(rs.getString("VALOR").equalsIgnoreCase("TRUE"));
                } else if (rs.getString("USUARIO").equalsIgnoreCase("ENLMPOS")) {
                    Config.setEnlacemPOS(rs.getString("VALOR").equalsIgnoreCase("TRUE"));
                } else if (rs.getString("USUARIO").equalsIgnoreCase("TIMECONF1")) {
                    Config.getTimes().setTime1(Double.valueOf(rs.getString("VALOR")));
                } else if (rs.getString("USUARIO").equalsIgnoreCase("TIMECONF2")) {
                    Config.getTimes().setTime2(Double.valueOf(rs.getString("VALOR")));
                } else if (rs.getString("USUARIO").equalsIgnoreCase("TIMECONF3")) {
                    Config.getTimes().setTime3(Double.valueOf(rs.getString("VALOR")));
                } else if (rs.getString("USUARIO").equalsIgnoreCase("TIMECONF4")) {
                    Config.getTimes().setTime4(Double.valueOf(rs.getString("VALOR")));
                } else if (rs.getString("USUARIO").equalsIgnoreCase("LOGDEBUG")) {
                    Config.setLogDebug(rs.getString("VALOR").equalsIgnoreCase("TRUE"));
                } else if (rs.getString("USUARIO").equalsIgnoreCase("PRINTBAXI")) {
                	// Unsuffixed PRINTBAXI and SIZEBAXI belong to TEF slot config1.
                	Config.setPrintOption(Integer.valueOf(rs.getString("VALOR")), TipoConfigTef.config1);
                } else if (rs.getString("USUARIO").equalsIgnoreCase("SIZEBAXI")) {
                	Config.setPrintSizeBaxi(rs.getString("VALOR").equalsIgnoreCase("TRUE"), TipoConfigTef.config1);
                } else if (rs.getString("USUARIO").equalsIgnoreCase("PRINTBAXI" + String.valueOf(TipoConfigTef.config2.ordinal()))) {
                	Config.setPrintOption(Integer.valueOf(rs.getString("VALOR")), TipoConfigTef.config2);
                } else if (rs.getString("USUARIO").equalsIgnoreCase("SIZEBAXI" + String.valueOf(TipoConfigTef.config2.ordinal()))) {
                	Config.setPrintSizeBaxi(rs.getString("VALOR").equalsIgnoreCase("TRUE"), TipoConfigTef.config2);
                
                }  else if (rs.getString("USUARIO").equalsIgnoreCase("HIDEROOMOP")) {
                	Config.setHideRoomOption(rs.getString("VALOR").equalsIgnoreCase("TRUE"));                
                }
                else if (rs.getString("USUARIO").equalsIgnoreCase("TIPONFC")) {
                	// The NFC reading type is stored as an ordinal and replaces the nativa default
                	// set before the query.
                	Config.setTipoLecturaNFC(Integer.valueOf(rs.getString("VALOR")).intValue());                
                }

                return null;
            }
        };
        // The query supplies CLAVE and SUBCLAVE as bound parameters and hands each returned row to
        // the mapper above.
        connection.query("SELECT P.USUARIO, P.VALOR "
                + "FROM PARAMETROS P "
                + "WHERE      P.CLAVE = ? "
                + " AND P.SUBCLAVE = ? ", mapper).withParameters("CONFIG", "WS").go();
        // Set after the query, so no stored row affects the server password.
        Config.getServer().setPassword("AA");
    }

    /**
     * Rewrites the whole CONFIG/WS key set. Because every row is deleted first, a key that is not
     * re-inserted below is lost; for example, DEVPINPAD disappears when slot config1 has an empty
     * device list.
     */
    @Override
    public void saveConfig(TelecomandaConfig config) throws Exception {
        Connection connection = getConnection();
        // Delete and inserts share one transaction, so a failure partway leaves the old rows
        // instead of a half-written set.
        connection.transactionOpen();
        try {
            // Clears every row in the group, including keys this method writes only conditionally,
            // such as the pin-pad and Baxi keys.
            connection.execute("DELETE FROM PARAMETROS WHERE CLAVE='CONFIG' AND SUBCLAVE='WS' ").go();
            connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                    + "VALUES ('CONFIG','WS',?,?) ").withParameters("IP", config.getServer().getUrl()).go();
            connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                    + "VALUES ('CONFIG','WS',?,?) ").withParameters("PORT", String.valueOf(config.getServer().getPort())).go();
            connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                    + "VALUES ('CONFIG','WS',?,?) ").withParameters("TERMID", String.valueOf(config.getServer().getTerminalType().getIdTerminalType())).go();
            connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                    + "VALUES ('CONFIG','WS',?,?) ").withParameters("TERMDESC", config.getServer().getTerminalType().getDescription()).go();
            // With a remote printer, REMPRLOGO is always written as FALSE, whatever isIsPrintLogo
            // returns; the logo flag is kept only for a non-remote printer.
            if (config.getPrinter().isIsRemota()) {
                connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                        + "VALUES ('CONFIG','WS',?,?) ").withParameters("REMPRINTER", "TRUE").go();
                connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                        + "VALUES ('CONFIG','WS',?,?) ").withParameters("REMPRLOGO", "FALSE").go();
            } else {
                connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                        + "VALUES ('CONFIG','WS',?,?) ").withParameters("REMPRINTER", "FALSE").go();
                if (config.getPrinter().isIsPrintLogo()) {
                    connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                            + "VALUES ('CONFIG','WS',?,?) ").withParameters("REMPRLOGO", "TRUE").go();
                } else {
                    connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                            + "VALUES ('CONFIG','WS',?,?) ").withParameters("REMPRLOGO", "FALSE").go();

                }
            }
            // Stores the printer's name rather than the model object; loadConfig maps it back with
            // getModelByName.
            connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                    + "VALUES ('CONFIG','WS',?,?) ").withParameters("NAMEPRINT", config.getPrinter().getPrinterName(config.getPrinter().getModel())).go();
            connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                    + "VALUES ('CONFIG','WS',?,?) ").withParameters("ADDRPRINT", config.getPrinter().getAddress()).go();
            connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                    + "VALUES ('CONFIG','WS',?,?) ").withParameters("IMPCOCINA", String.valueOf(config.getIdImpresionCocina())).go();
            connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                    + "VALUES ('CONFIG','WS',?,?) ").withParameters("CODIDIOMA", String.valueOf(config.getIdioma().getCodIdioma())).go();

            connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                    + "VALUES ('CONFIG','WS',?,?) ").withParameters("PASSCONFIG", config.getPasswords().getConfigurationPassword()).go();

            // The ordinal goes in as an int parameter, unlike the other values, which are
            // converted with String.valueOf first.
            connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                    + "VALUES ('CONFIG','WS',?,?) ").withParameters("TABLEENTRY", config.getEnterTableMode().getEnterType().ordinal()).go();

            // Requires a room to be set, since its id is read without a null check.
            connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                    + "VALUES ('CONFIG','WS',?,?) ").withParameters("SALADEF", String.valueOf(config.getEnterTableMode().getRoom().getRoomId())).go();

            connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                    + "VALUES ('CONFIG','WS',?,?) ").withParameters("FSITMOD", String.valueOf(config.getItemsFontSize().getArticulosYModificadores_FontSize())).go();

            connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                    + "VALUES ('CONFIG','WS',?,?) ").withParameters("FSSECFAV", String.valueOf(config.getItemsFontSize().getSeccionesYFavoritos_FontSize())).go();

            // The times are written through String.valueOf of a double, which loadConfig reads
            // back with Double.valueOf.
            connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                    + "VALUES ('CONFIG','WS',?,?) ").withParameters("TIMECONF1", String.valueOf(config.getTimes().getTime1())).go();
            connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                    + "VALUES ('CONFIG','WS',?,?) ").withParameters("TIMECONF2", String.valueOf(config.getTimes().getTime2())).go();
            connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                    + "VALUES ('CONFIG','WS',?,?) ").withParameters("TIMECONF3", String.valueOf(config.getTimes().getTime3())).go();
            connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                    + "VALUES ('CONFIG','WS',?,?) ").withParameters("TIMECONF4", String.valueOf(config.getTimes().getTime4())).go();
            // The boolean keys are spelled as "TRUE" or "FALSE", which loadConfig compares
            // ignoring case.
            if (config.isLogDebug()) {
                connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                        + "VALUES ('CONFIG','WS',?,?) ").withParameters("LOGDEBUG", "TRUE").go();

            } else {
                connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                        + "VALUES ('CONFIG','WS',?,?) ").withParameters("LOGDEBUG", "FALSE").go();
            }
            if (config.getVenderConRefs()) {
                connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                        + "VALUES ('CONFIG','WS',?,?) ").withParameters("VENDREFS", "TRUE").go();
            } else {
                connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                        + "VALUES ('CONFIG','WS',?,?) ").withParameters("VENDREFS", "FALSE").go();
            }
            if (config.getEnlacemPOS()) {
                connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                        + "VALUES ('CONFIG','WS',?,?) ").withParameters("ENLMPOS", "TRUE").go();
            } else {
                connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                        + "VALUES ('CONFIG','WS',?,?) ").withParameters("ENLMPOS", "FALSE").go();
            }
            
            // Pin-pad keys for slot config1 are written only when its device list is non-empty,
            // and they use the unsuffixed key names.
            if ((config.getTefConfig(TipoConfigTef.config1).getDeviceTefConfig().isEmpty()) == false) {
            	connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                        + "VALUES ('CONFIG','WS',?,?) ").withParameters("DEVPINPAD", config.getTefConfig(TipoConfigTef.config1).getDeviceTefSelected().getDeviceName()).go();
        
            	// TEF type 3 also stores the Baxi terminal and print settings
            	if (config.getTefConfig(TipoConfigTef.config1).getTipoTef().intValue() == 3) {
            		connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                            + "VALUES ('CONFIG','WS',?,?) ").withParameters("PINPADBAXI", config.getTefConfig(TipoConfigTef.config1).getDeviceTefSelected().getTerminal()).go();
            		connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                            + "VALUES ('CONFIG','WS',?,?) ").withParameters("PRINTBAXI", config.getPrintOption(TipoConfigTef.config1)).go();
            		connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                            + "VALUES ('CONFIG','WS',?,?) ").withParameters("SIZEBAXI", config.getPrintSizeBaxi(TipoConfigTef.config1) ? "TRUE" : "FALSE").go();            		
            	}
            }            
            // Same as the config1 block, but every key carries config2's ordinal, matching the
            // names built in loadConfig, loadDeviceNamePinPad and getDeviceBaxi.
            if ((config.getTefConfig(TipoConfigTef.config2).getDeviceTefConfig().isEmpty()) == false) {
            	connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                        + "VALUES ('CONFIG','WS',?,?) ").withParameters("DEVPINPAD" + String.valueOf(TipoConfigTef.config2.ordinal()), config.getTefConfig(TipoConfigTef.config2).getDeviceTefSelected().getDeviceName()).go();
            	if (config.getTefConfig(TipoConfigTef.config2).getTipoTef().intValue() == 3) {
            		connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                            + "VALUES ('CONFIG','WS',?,?) ").withParameters("PINPADBAXI" + String.valueOf(TipoConfigTef.config2.ordinal()), config.getTefConfig(TipoConfigTef.config2).getDeviceTefSelected().getTerminal()).go();
            		connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                            + "VALUES ('CONFIG','WS',?,?) ").withParameters("PRINTBAXI" + String.valueOf(TipoConfigTef.config2.ordinal()), config.getPrintOption(TipoConfigTef.config2)).go();
            		connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                            + "VALUES ('CONFIG','WS',?,?) ").withParameters("SIZEBAXI" + String.valueOf(TipoConfigTef.config2.ordinal()), config.getPrintSizeBaxi(TipoConfigTef.config2) ? "TRUE" : "FALSE").go();
            	}
            }
            
            if (config.getHideRoomOption()) {
                connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                        + "VALUES ('CONFIG','WS',?,?) ").withParameters("HIDEROOMOP", "TRUE").go();

            } else {
                connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                        + "VALUES ('CONFIG','WS',?,?) ").withParameters("HIDEROOMOP", "FALSE").go();
            }
            
            // The NFC type is stored as its enum ordinal, the number that loadConfig passes to
            // setTipoLecturaNFC.
            connection.execute("INSERT INTO  PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) "
                    + "VALUES ('CONFIG','WS',?,?) ").withParameters("TIPONFC", String.valueOf(config.getTipoLecturaNFC().ordinal())).go();
            
            connection.transactionCommit();



        } catch (Exception ex) {
            // Rolls back all deletes and inserts, then rethrows a plain Exception holding only the
            // message; the original exception type and cause are not passed on.
            connection.transactionRollback();
            throw new Exception(ex.getMessage());
        }


    }

    /**
     * Reads only the IMPCOCINA value without loading the full configuration.
     */
    @Override
    public int loadConfigImpresionCocina() throws ConnectionException {
        String ss = getConnection().getString("SELECT P.VALOR "
                + "FROM PARAMETROS P "
                + "WHERE      P.CLAVE = ? "
                + " AND P.SUBCLAVE = ? "
                + " AND P.USUARIO = ? ", "-1")
                .withParameters("CONFIG", "WS", "IMPCOCINA").go();
        // A null from getString is turned into -1; any other text is parsed, and non-numeric text
        // throws NumberFormatException.
        if (ss == null) {
            return -1;
        } else {
            return Integer.valueOf(ss);
        }
    }


    /**
     * Restores the selected pin-pad of one TEF slot from its DEVPINPAD key, with slot config1
     * unsuffixed and other slots suffixed with their ordinal.
     */
    @Override
    public void loadDeviceNamePinPad(TefConfig config, TipoConfigTef tipoConfigTef) throws ConnectionException {
    	String clavedevice = "DEVPINPAD";
    	if (tipoConfigTef != TipoConfigTef.config1)
    		clavedevice = clavedevice + String.valueOf(tipoConfigTef.ordinal());
        String deviceName = getConnection().getString("SELECT P.VALOR FROM PARAMETROS P  WHERE P.CLAVE = ? AND P.SUBCLAVE = ? AND P.USUARIO = ? ", "")
                .withParameters("CONFIG", "WS",clavedevice ).go();
        // Null or empty text leaves the TefConfig unchanged. Otherwise setDeviceTefConfig receives
        // the stored name, and its result becomes the selected device.
        if (deviceName != null && !deviceName.equalsIgnoreCase("")) {
            config.setDeviceTefSelected(config.setDeviceTefConfig(deviceName));
        }
    }

    /**
     * Replaces the stored pin-pad of one slot. These statements run without a transaction, each on
     * its own getConnection() call, so a failure after the delete can leave the key missing.
     */
    @Override
    public void saveDeviceNamePinPad(TefConfig config, TipoConfigTef tipoConfigTef) throws ConnectionException {
    	String clavedevice = "DEVPINPAD";
    	if (tipoConfigTef != TipoConfigTef.config1)
    		clavedevice = clavedevice + String.valueOf(tipoConfigTef.ordinal());
        String clavepinpadBaxi = "PINPADBAXI";
    	if (tipoConfigTef != TipoConfigTef.config1)
    		clavepinpadBaxi = clavepinpadBaxi + String.valueOf(tipoConfigTef.ordinal());
        // The device row is deleted for every TEF type; for types other than 3, the PINPADBAXI row
        // is left as it was.
        getConnection().execute("DELETE FROM PARAMETROS WHERE CLAVE='CONFIG' AND SUBCLAVE='WS' AND USUARIO = '" + clavedevice + "' ").go();
        // TEF type 3 also stores the Baxi terminal
        if (config.getTipoTef().intValue() == 3) {
        	getConnection().execute("DELETE FROM PARAMETROS WHERE CLAVE='CONFIG' AND SUBCLAVE='WS' AND USUARIO = '" + clavepinpadBaxi + "' ").go();
            // Both inserts read getDeviceTefSelected, so a selected device must be set before this
            // call.
            getConnection().execute("INSERT INTO PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) VALUES ('CONFIG','WS',?,?) ").
                withParameters(clavedevice, config.getDeviceTefSelected().getDeviceName()).go();
            getConnection().execute("INSERT INTO PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) VALUES ('CONFIG','WS',?,?) ").
        		withParameters(clavepinpadBaxi, config.getDeviceTefSelected().getTerminal()).go();
        }
        else {
            getConnection().execute("INSERT INTO PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) VALUES ('CONFIG','WS',?,?) ").
            	withParameters(clavedevice, config.getDeviceTefSelected().getDeviceName()).go();
        }
    }
    
    /**
     * Rebuilds the device list of one slot from its stored device name and terminal. The keys are
     * suffixed as in saveDeviceNamePinPad, so both methods address the same rows.
     */
    @Override
    public void getDeviceBaxi(TefConfig config, TipoConfigTef tipoConfigTef) throws ConnectionException {
        String clavedevice = "DEVPINPAD";
    	if (tipoConfigTef != TipoConfigTef.config1)
    		clavedevice = clavedevice + String.valueOf(tipoConfigTef.ordinal());
        String clavepinpadBaxi = "PINPADBAXI";
    	if (tipoConfigTef != TipoConfigTef.config1)
    		clavepinpadBaxi = clavepinpadBaxi + String.valueOf(tipoConfigTef.ordinal());
    	String deviceName = getConnection().getString("SELECT P.VALOR FROM PARAMETROS P  WHERE P.CLAVE = ? AND P.SUBCLAVE = ? AND P.USUARIO = ? ", "")
                .withParameters("CONFIG", "WS", clavedevice ).go();

    	String terminal = getConnection().getString("SELECT P.VALOR FROM PARAMETROS P  WHERE P.CLAVE = ? AND P.SUBCLAVE = ? AND P.USUARIO = ? ", "")
                .withParameters("CONFIG", "WS", clavepinpadBaxi ).go();
        // Both values must be non-empty; if either is missing, the TefConfig keeps its current
        // devices and selection.
        if (deviceName != null && !deviceName.equalsIgnoreCase("") && terminal != null && !terminal.equalsIgnoreCase("")) {
        	List<DeviceTefConfig> list = new ArrayList<DeviceTefConfig>();
            DeviceTefConfig deviceTefConfig = new DeviceTefConfig();
            deviceTefConfig.setDeviceName(deviceName);
            deviceTefConfig.setTerminal(terminal);
            list.add(deviceTefConfig);
            // The stored entry becomes the slot's only device, and then that same name is selected
            // through setDeviceTefConfig(String).
            config.setDeviceTefConfig(list);
            config.setDeviceTefSelected(config.setDeviceTefConfig(deviceName));
        }
    }

    /**
     * Updates only IMPCOCINA and LOGDEBUG and leaves all other CONFIG/WS rows in place, unlike
     * saveConfig, which rewrites the whole group.
     */
    @Override
    public void saveConfigFront(TelecomandaConfig config) throws ConnectionException, Exception {
        Connection connection = getConnection();
        connection.transactionOpen();
        try {
            // Each key is deleted before its insert so one row per key remains; both deletes and
            // inserts share the transaction.
            connection.execute("DELETE FROM PARAMETROS WHERE CLAVE='CONFIG' AND SUBCLAVE='WS' AND USUARIO = ? ").withParameters("IMPCOCINA").go();
            connection.execute("DELETE FROM PARAMETROS WHERE CLAVE='CONFIG' AND SUBCLAVE='WS' AND USUARIO = ? ").withParameters("LOGDEBUG").go();
            connection.execute("INSERT INTO PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) VALUES ('CONFIG', 'WS', ?, ?) "
            ).withParameters("IMPCOCINA", String.valueOf(config.getIdImpresionCocina())).go();
            if (config.isLogDebug()) {
                connection.execute("INSERT INTO PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) VALUES ('CONFIG', 'WS', ?, ?) "
                ).withParameters("LOGDEBUG", "TRUE").go();
            } else {
                connection.execute("INSERT INTO PARAMETROS (CLAVE,SUBCLAVE,USUARIO,VALOR) VALUES ('CONFIG', 'WS', ?, ?) "
                ).withParameters("LOGDEBUG", "FALSE").go();
            }
            connection.transactionCommit();
        } catch (Exception ex) {
            // As in saveConfig, the rollback undoes both deletes, and only the message of the
            // failure is rethrown.
            connection.transactionRollback();
            throw new Exception(ex.getMessage());
        }
    }

}
