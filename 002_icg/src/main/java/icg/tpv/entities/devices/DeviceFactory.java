/*
 * Converts between the generic Device record (a type code, id, name, point-of-sale id and a list
 * of numbered configuration entries) and the typed objects for each kind of peripheral or setting,
 * such as printers, scales, payment gateways and barcode settings. Each kind has a pair of static
 * methods: a reader that rejects a Device of the wrong type with the localized "DeviceNotMatch"
 * message and then copies each entry into a field chosen by its numeric id, and a writer that
 * builds a fresh Device and adds one entry per field. Within a pair the reader and writer must
 * agree on the id and on the value slot (int, string, boolean or decimal) of each field. Each kind
 * uses its own id range. The gateway pair also spreads one long operation token over several
 * numbered entries and rebuilds it on reading.
 */
package icg.tpv.entities.devices;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.barcode.ScaleBarcodeConfiguration;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;
import icg.tpv.entities.utilities.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static methods and no fields, so callers need no instance and no call depends on an
 * earlier one.
 */
public class DeviceFactory {

	/**
	 * Reads a POS device: checks the type, copies deviceId and posId but not the name, and takes
	 * only entry 40 as the model. Entries with other ids are skipped. If 40 appears more than once
	 * the last one in the list wins, and if it is missing the model keeps the value PosDevice
	 * starts with.
	 */
	public static PosDevice loadPosFromDevice(Device device) throws Exception{
		if (device.deviceType != DeviceType.POS) throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));
		
		PosDevice pos = new PosDevice();
		DeviceConfiguration parameter;
		
		pos.deviceId = device.deviceId;
		pos.posId = device.posId;
		
		for(int j=0;j<device.getDeviceConfigurationList().size();j++){
			parameter = device.getDeviceConfigurationList().get(j);
			
			switch(parameter.configurationId){
			case 40: 		pos.model = parameter.intValue; break;
			}
		}
		
		return pos;
	}
	
	/**
	 * Writes the POS fields back under the same id 40 read by loadPosFromDevice. The Device name
	 * is left unset because PosDevice carries none here.
	 */
	public static Device loadDeviceFromPos(PosDevice pos) throws Exception{
		Device device = new Device();
		
		device.deviceId = pos.deviceId;
		device.posId = pos.posId;
		device.deviceType = DeviceType.POS;
		
		device.addConfiguration(40, pos.model);
		
		return device;
	}
	
	/**
	 * Reads a printer: after the type check it copies id, name and posId, then walks the entries
	 * in list order and stores each recognised id in its field. Connection, port, serial and
	 * layout settings come from intValue, addresses and names from stringValue, and flags from
	 * booleanValue. Ids with no case, and any gaps in the 100 to 128 range, are ignored.
	 */
	public static PrinterDevice loadPrinterFromDevice(Device device) throws Exception{
		if (device.deviceType != DeviceType.PRINTER) throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));
		
		PrinterDevice printer = new PrinterDevice();
		DeviceConfiguration parameter;
		
		printer.deviceId = device.deviceId;
		printer.setName(device.name);
		printer.posId = device.posId;
		
		for(int j=0;j<device.getDeviceConfigurationList().size();j++){
			parameter = device.getDeviceConfigurationList().get(j);
			
			switch(parameter.configurationId){
			case 100: 	printer.setModel(parameter.stringValue); break;
			case 101: 	printer.connection = parameter.intValue; break;
			case 102: 	printer.setIpAddress(parameter.stringValue); break;
			case 103: 	printer.ipPort = parameter.intValue; break;
			case 104: 	printer.setDeviceName(parameter.stringValue); break;
			case 105: 	printer.setMacAddress(parameter.stringValue); break;
			case 106: 	printer.vendorId = parameter.stringValue; break;
			case 107: 	printer.productId = parameter.stringValue; break;
			case 108: 	printer.comPort = parameter.stringValue; break;
			case 109: 	printer.comBauds = parameter.intValue; break;
			case 110: 	printer.comParity = parameter.intValue; break;
			case 111: 	printer.useStopBit = parameter.booleanValue; break;
			case 120: 	printer.situation = parameter.intValue; break;
			case 121: 	printer.isOffLine = parameter.booleanValue; break;
			case 122: 	printer.numCols = parameter.intValue; break;
			case 123: 	printer.horizontalDots = parameter.intValue; break;
			case 124: 	printer.graphicMode = parameter.booleanValue; break;
			case 125: 	printer.melodyBox = parameter.booleanValue; break;
			case 126: 	printer.setMelodyBoxSeq(parameter.stringValue); break;
			case 127: 	printer.printOneProductUnitForReceipt = parameter.booleanValue; break;
			case 128: 	printer.isConsumptionModeActive = parameter.booleanValue; break;
			}
		}
		
		return printer;
	}
	
	/**
	 * Writes every printer field under the id that loadPrinterFromDevice reads. The entry order
	 * here (122 straight after 101) does not matter to the reader, which matches each entry by id
	 * and not by position.
	 */
	public static Device loadDeviceFromPrinter(PrinterDevice printer) throws Exception{
		Device device = new Device();
		
		device.deviceId = printer.deviceId;
		device.name = printer.getName();
		device.posId = printer.posId;
		device.deviceType = DeviceType.PRINTER;
		
		device.addConfiguration(100, printer.getModel());
		device.addConfiguration(101, printer.connection);
		device.addConfiguration(122, printer.numCols);
		device.addConfiguration(102, printer.getIpAddress());
		device.addConfiguration(103, printer.ipPort);
		device.addConfiguration(104, printer.getDeviceName());
		device.addConfiguration(105, printer.getMacAddress());
		device.addConfiguration(106, printer.vendorId);
		device.addConfiguration(107, printer.productId);
		device.addConfiguration(108, printer.comPort);
		device.addConfiguration(109, printer.comBauds);
		device.addConfiguration(110, printer.comParity);
		device.addConfiguration(111, printer.useStopBit);
		device.addConfiguration(120, printer.situation);
		device.addConfiguration(121, printer.isOffLine);
		device.addConfiguration(123, printer.horizontalDots);
		device.addConfiguration(124, printer.graphicMode);
		device.addConfiguration(125, printer.melodyBox);
		device.addConfiguration(126, printer.getMelodyBoxSeq());
		device.addConfiguration(127, printer.printOneProductUnitForReceipt);
		device.addConfiguration(128, printer.isConsumptionModeActive);
		
		return device;
	}
	
	/**
	 * Reads a labels printer with the same layout of fields as the ordinary printer, shifted to
	 * ids 800 to 811. Vendor id, product id and COM port are strings here and go through setters.
	 * Ids outside the cases are skipped.
	 */
	public static LabelsPrinterDevice loadLabelsPrinterFromDevice(Device device) throws Exception{
		if (device.deviceType != DeviceType.LABELS_PRINTER) throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));
		
		LabelsPrinterDevice labelsPrinter = new LabelsPrinterDevice();
		DeviceConfiguration parameter;
		
		labelsPrinter.deviceId = device.deviceId;
		labelsPrinter.setName(device.name);
		labelsPrinter.posId = device.posId;
		
		for(int j=0; j<device.getDeviceConfigurationList().size(); j++){
			parameter = device.getDeviceConfigurationList().get(j);
			
			switch(parameter.configurationId){
				case 800: 	labelsPrinter.setModel(parameter.stringValue); break;
				case 801: 	labelsPrinter.connection = parameter.intValue; break;
				case 802: 	labelsPrinter.setIpAddress(parameter.stringValue); break;
				case 803: 	labelsPrinter.ipPort = parameter.intValue; break;
				case 804: 	labelsPrinter.setDeviceName(parameter.stringValue); break;
				case 805: 	labelsPrinter.setMacAddress(parameter.stringValue); break;
				case 806: 	labelsPrinter.setVendorId(parameter.stringValue); break;
				case 807: 	labelsPrinter.setProductId(parameter.stringValue); break;
				case 808: 	labelsPrinter.setComPort(parameter.stringValue); break;
				case 809: 	labelsPrinter.comBauds = parameter.intValue; break;
				case 810: 	labelsPrinter.comParity = parameter.intValue; break;
				case 811: 	labelsPrinter.useStopBit = parameter.booleanValue; break;
			}
		}
		
		return labelsPrinter;
	}
	
	/**
	 * Counterpart of loadLabelsPrinterFromDevice; each field is added under the matching 800-range
	 * id with the same value type the reader expects.
	 */
	public static Device loadDeviceFromLabelsPrinter(LabelsPrinterDevice labelsPrinterDevice) throws Exception{
		Device device = new Device();
		
		device.deviceId = labelsPrinterDevice.deviceId;
		device.name = labelsPrinterDevice.getName();
		device.posId = labelsPrinterDevice.posId;
		device.deviceType = DeviceType.LABELS_PRINTER;
		
		device.addConfiguration(800, labelsPrinterDevice.getModel());
		device.addConfiguration(801, labelsPrinterDevice.connection);
		device.addConfiguration(802, labelsPrinterDevice.getIpAddress());
		device.addConfiguration(803, labelsPrinterDevice.ipPort);
		device.addConfiguration(804, labelsPrinterDevice.getDeviceName());
		device.addConfiguration(805, labelsPrinterDevice.getMacAddress());
		device.addConfiguration(806, labelsPrinterDevice.getVendorId());
		device.addConfiguration(807, labelsPrinterDevice.getProductId());
		device.addConfiguration(808, labelsPrinterDevice.getComPort());
		device.addConfiguration(809, labelsPrinterDevice.comBauds);
		device.addConfiguration(810, labelsPrinterDevice.comParity);
		device.addConfiguration(811, labelsPrinterDevice.useStopBit);
		
		return device;
	}
	
	/**
	 * Reads a kitchen screen from ids 900 to 903. Unlike most readers it copies no posId, because
	 * its writer never stores a real one.
	 */
	public static KitchenScreenDevice loadKitchenScreenFromDevice(Device device) throws Exception{
		if (device.deviceType != DeviceType.KITCHEN_SCREEN) throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));
		
		KitchenScreenDevice kitchenScreen = new KitchenScreenDevice();
		DeviceConfiguration parameter;
		
		kitchenScreen.deviceId = device.deviceId;
		kitchenScreen.setName(device.name);
		
		for(int j=0;j<device.getDeviceConfigurationList().size();j++){
			parameter = device.getDeviceConfigurationList().get(j);
			
			switch(parameter.configurationId){
			case 900: 	kitchenScreen.setIpAddress(parameter.stringValue); break;
			case 901: 	kitchenScreen.situation = parameter.intValue; break;
			case 902: 	kitchenScreen.isOffLine = parameter.booleanValue; break;
			case 903: 	kitchenScreen.setDeviceName(parameter.stringValue); break;
			}
		}
		
		return kitchenScreen;
	}
	
	/**
	 * Writes the kitchen screen's four fields under ids 900 to 903.
	 */
	public static Device loadDeviceFromKitchenScreen(KitchenScreenDevice kitchenScreen) throws Exception{
		Device device = new Device();
		
		device.deviceId = kitchenScreen.deviceId;
		device.name = kitchenScreen.getName();
		// A kitchen screen is not tied to one point of sale here, so the record always gets -1
		// rather than a value from the screen object.
		device.posId = -1;
		device.deviceType = DeviceType.KITCHEN_SCREEN;
		
		device.addConfiguration(900, kitchenScreen.getIpAddress());
		device.addConfiguration(901, kitchenScreen.situation);
		device.addConfiguration(902, kitchenScreen.isOffLine);
		device.addConfiguration(903, kitchenScreen.getDeviceName());
		
		return device;
	}
	
	/**
	 * Reads a cash drawer: 200 is the connection as an int, and 201 and 202 are the model and open
	 * sequence as strings.
	 */
	public static CashDrawerDevice loadCashDrawerFromDevice(Device device) throws Exception{
		if (device.deviceType != DeviceType.CASHDRAWER) throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));
		
		CashDrawerDevice cashDrawer = new CashDrawerDevice();
		DeviceConfiguration parameter;
		
		cashDrawer.deviceId = device.deviceId;
		cashDrawer.setName(device.name);
		cashDrawer.posId = device.posId;
		
		for(int j=0;j<device.getDeviceConfigurationList().size();j++){
			parameter = device.getDeviceConfigurationList().get(j);
			
			switch(parameter.configurationId){
			case 200: 		cashDrawer.connection = parameter.intValue; break;
			case 201: 		cashDrawer.setModel(parameter.stringValue); break;
			case 202: 		cashDrawer.setOpenSequence(parameter.stringValue); break;
			}
		}
		
		return cashDrawer;
	}
	
	/**
	 * Writes the cash drawer fields; 201 is added before 200, which the id-matching reader accepts
	 * in any order.
	 */
	public static Device loadDeviceFromCashDrawer(CashDrawerDevice cashDrawer) throws Exception{
		Device device = new Device();
		
		device.deviceId = cashDrawer.deviceId;
		device.name = cashDrawer.getName();
		device.posId = cashDrawer.posId;
		device.deviceType = DeviceType.CASHDRAWER;
		
		device.addConfiguration(201, cashDrawer.getModel());
		device.addConfiguration(200, cashDrawer.connection);
		device.addConfiguration(202, cashDrawer.getOpenSequence());
		
		return device;
	}
	
	/**
	 * Reads a display from ids 300 to 303: model and COM port as strings, connection and baud rate
	 * as ints.
	 */
	public static DisplayDevice loadDisplayFromDevice(Device device) throws Exception{
		if (device.deviceType != DeviceType.DISPLAY) throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));
		
		DisplayDevice display = new DisplayDevice();
		DeviceConfiguration parameter;
		
		display.deviceId = device.deviceId;
		display.setName(device.name);
		display.posId = device.posId;
		
		for(int j=0;j<device.getDeviceConfigurationList().size();j++){
			parameter = device.getDeviceConfigurationList().get(j);
			
			switch(parameter.configurationId){
			case 300: 		display.setModel(parameter.stringValue); break;
			case 301: 		display.connection = parameter.intValue; break;
			case 302: 		display.comPort = parameter.stringValue; break;
			case 303: 		display.comBauds = parameter.intValue; break;
			}
		}
		
		return display;
	}
	
	/**
	 * Writes the display fields under the ids loadDisplayFromDevice reads.
	 */
	public static Device loadDeviceFromDisplay(DisplayDevice display) throws Exception{
		Device device = new Device();
		
		device.deviceId = display.deviceId;
		device.name = display.getName();
		device.posId = display.posId;
		device.deviceType = DeviceType.DISPLAY;
		
		device.addConfiguration(300, display.getModel());
		device.addConfiguration(301, display.connection);
		device.addConfiguration(302, display.comPort);
		device.addConfiguration(303, display.comBauds);
		
		return device;
	}
	
	/**
	 * Reads a scanner from ids 400 to 402: the connection as an int, then MAC address and device
	 * name as strings.
	 */
	public static ScannerDevice loadScannerFromDevice(Device device) throws Exception{
		if (device.deviceType != DeviceType.SCANNER) throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));
		
		ScannerDevice scanner = new ScannerDevice();
		DeviceConfiguration parameter;
		
		scanner.deviceId = device.deviceId;
		scanner.setName(device.name);
		scanner.posId = device.posId;
		
		for(int j=0;j<device.getDeviceConfigurationList().size();j++){
			parameter = device.getDeviceConfigurationList().get(j);
			
			switch(parameter.configurationId){
			case 400: 		scanner.connection = parameter.intValue; break;
			case 401: 		scanner.setMacAddress(parameter.stringValue); break;
			case 402: 		scanner.setDeviceName(parameter.stringValue); break;
			}
		}
		
		return scanner;
	}
	
	/**
	 * Writes the scanner fields under ids 400 to 402.
	 */
	public static Device loadDeviceFromScanner(ScannerDevice scanner) throws Exception{
		Device device = new Device();
		
		device.deviceId = scanner.deviceId;
		device.name = scanner.getName();
		device.posId = scanner.posId;
		device.deviceType = DeviceType.SCANNER;
		
		device.addConfiguration(400, scanner.connection);
		// The MAC address is read through getMacAdress and stored under 401, which the reader
		// hands to setMacAddress.
		device.addConfiguration(401, scanner.getMacAdress());
		device.addConfiguration(402, scanner.getDeviceName());
		
		return device;
	}
	
	/**
	 * Reads a payment gateway. Named ids between 500 and 543 and the 50000 to 50019 block each set
	 * one field through a setter or a public field. The piece count of the operation token comes
	 * from 523, and the string value of any entry without a case is set aside in a map. Once all
	 * entries are seen the token is rebuilt from those kept pieces.
	 */
	public static GatewayDevice loadGatewayFromDevice(Device device) throws Exception {
		if (device.deviceType != DeviceType.GATEWAY)
			throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));

		GatewayDevice gateway = new GatewayDevice();
		// Keyed by configuration id; holds the string of every entry that reaches the default
		// case, token pieces included.
		Map<Integer, String> splittedParametersMap = new HashMap<Integer, String>();
		// Stays 0 when no 523 entry exists, which skips token reassembly entirely.
		int operationTokenSplitNumber = 0;

		gateway.setDeviceId(device.deviceId);
		gateway.setName(device.name);
		gateway.setPosId(device.posId);

		// Entries are handled one at a time, so a repeated id overwrites the earlier value, and
		// the map keeps only the last string for a repeated unknown id.
		for (DeviceConfiguration parameter : device.getDeviceConfigurationList()) {
			switch (parameter.configurationId) {
			case 500:
				gateway.setModel(parameter.stringValue);
				break;
			case 501:
				gateway.setConnection(parameter.intValue);
				break;
			case 502:
				gateway.setDeviceName(parameter.stringValue);
				break;
			case 503:
				gateway.setMacAdress(parameter.stringValue);
				break;
			case 504:
				gateway.setUser(parameter.stringValue);
				break;
			case 505:
				gateway.setPassword(parameter.stringValue);
				break;
			case 506:
				gateway.setTerminalNumber(parameter.stringValue);
				break;
			case 521:
				gateway.setCommerceName(parameter.stringValue);
				break;
			case 515:
				gateway.setCommerceCode(parameter.stringValue);
				break;
			case 522:
				gateway.setCommerceId(parameter.stringValue);
				break;
			case 541:
				gateway.setCommerceEmail(parameter.stringValue);
				break;
			case 542:
				gateway.setCommercePhoneNumber(parameter.stringValue);
				break;
			case 507:
				gateway.setIp(parameter.stringValue);
				break;
			case 508:
				gateway.setPort(parameter.intValue);
				break;
			case 535:
				gateway.setTenderTypes(parameter.intValue);
				break;
			case 509:
				gateway.setKeyboardInput(parameter.booleanValue);
				break;
			case 510:
				gateway.setTipInput(parameter.intValue);
				break;
			case 511:
				// The three tip percentages are the only gateway values taken from decimalValue.
				gateway.setTipPercentage1(parameter.decimalValue);
				break;
			case 512:
				gateway.setTipPercentage2(parameter.decimalValue);
				break;
			case 513:
				gateway.setTipPercentage3(parameter.decimalValue);
				break;
			case 514:
				gateway.setSignatureInput(parameter.intValue);
				break;
			case 524:
				// Stored as an int but exposed as a boolean: any nonzero value gives true, so 1
				// gives true and 0 gives false. This matches the 1/0 the writer stores.
				gateway.setSignatureCapture(parameter.intValue != 0);
				break;
			case 516:
				gateway.setEnvironment(parameter.intValue);
				break;
			case 518:
				gateway.setSourceKey(parameter.stringValue);
				break;
			case 519:
				gateway.setPin(parameter.stringValue);
				break;
			case 520:
				gateway.setClientIP(parameter.stringValue);
				break;
			case 525:
				gateway.setServiceId(parameter.stringValue);
				break;
			case 526:
				gateway.setServiceKey(parameter.stringValue);
				break;
			case 527:
				gateway.setApplicationProfileId(parameter.stringValue);
				break;
			// Only the count is kept here. The pieces may come before or after this entry in the
			// list, because they are joined only after the loop ends.
			case 523:
				operationTokenSplitNumber = parameter.intValue;
				break;
			case 528:
				gateway.setAgentBank(parameter.stringValue);
				break;
			case 532:
				gateway.setLowestTaxId(parameter.intValue);
				break;
			case 533:
				gateway.setNormalTaxId(parameter.intValue);
				break;
			case 534:
				gateway.setHighestTaxId(parameter.intValue);
				break;
			case 536:
				gateway.setTransparentLoginEnabled(parameter.booleanValue);
				break;
			case 537:
				gateway.setTransparentLoginDescription(parameter.stringValue);
				break;
			case 538:
				gateway.setTransparentLoginToken(parameter.stringValue);
				break;
			case 539:
				gateway.setCanAdjustTips(parameter.booleanValue);
				break;
			case 540:
				gateway.setSupportsManualCardInput(parameter.booleanValue);
				break;
			case 543:
				// Assigned straight to a public field rather than through a setter, as are the
				// 50000-range fields below.
				gateway.askCustomerForTipAndSignatureInScreen = parameter.booleanValue;
				break;	
			// Ids 50000 to 50009 fill the bacColones fields and 50010 to 50019 fill the bacDollars
			// fields in the same sequence. All are plain strings, copied as they are.
			case 50000:
				gateway.bacColonesCreditCard = parameter.stringValue;
				break;
			case 50001:
				gateway.bacColonesTasaCeroTresMeses = parameter.stringValue;
				break;
			case 50002:
				gateway.bacColonesTasaCeroSeisMeses = parameter.stringValue;
				break;
			case 50003:
				gateway.bacColonesTasaCeroDiezMeses = parameter.stringValue;
				break;
			case 50004:
				gateway.bacColonesTasaCeroDoceMeses = parameter.stringValue;
				break;
			case 50005:
				gateway.bacColonesMinicuotaDoceMeses = parameter.stringValue;
				break;
			case 50006:
				gateway.bacColonesMinicuotaDieciochoMeses = parameter.stringValue;
				break;
			case 50007:
				gateway.bacColonesMinicuotaVeinticuatroMeses = parameter.stringValue;
				break;
			case 50008:
				gateway.bacColonesMinicuotaTreintaiseisMeses = parameter.stringValue;
				break;
			case 50009:
				gateway.bacColonesGanePremios = parameter.stringValue;
				break;
			case 50010:
				gateway.bacDollarsCreditCard = parameter.stringValue;
				break;
			case 50011:
				gateway.bacDollarsTasaCeroTresMeses = parameter.stringValue;
				break;
			case 50012:
				gateway.bacDollarsTasaCeroSeisMeses = parameter.stringValue;
				break;
			case 50013:
				gateway.bacDollarsTasaCeroDiezMeses = parameter.stringValue;
				break;
			case 50014:
				gateway.bacDollarsTasaCeroDoceMeses = parameter.stringValue;
				break;
			case 50015:
				gateway.bacDollarsMinicuotaDoceMeses = parameter.stringValue;
				break;
			case 50016:
				gateway.bacDollarsMinicuotaDieciochoMeses = parameter.stringValue;
				break;
			case 50017:
				gateway.bacDollarsMinicuotaVeinticuatroMeses = parameter.stringValue;
				break;
			case 50018:
				gateway.bacDollarsMinicuotaTreintaiseisMeses = parameter.stringValue;
				break;
			case 50019:
				gateway.bacDollarsGanePremios = parameter.stringValue;
				break;
			// This catches every unhandled id, not just token pieces, but only keys of the form
			// 52300000 + index are ever looked up afterwards.
			default:
				// Operation token pieces are stored under their own ids
				splittedParametersMap.put(parameter.configurationId, parameter.stringValue);
				break;

			}
		}

		// Joins pieces by index from 0 up to the count. For a count of 3 it looks up 52300000,
		// 52300001 and 52300002 in that order and appends each one found. A missing piece is
		// skipped, so the token comes out shorter instead of failing. With a count of 0
		// setOperationToken is never called, and the gateway keeps its initial token.
		if (operationTokenSplitNumber > 0) {
			StringBuilder operationToken = new StringBuilder();
			for (int i = 0; i < operationTokenSplitNumber; i++) {
				String operationTokenSplit = splittedParametersMap
						.get(52300000 + i);
				if (operationTokenSplit != null) {
					operationToken.append(operationTokenSplit);
				}
			}
			gateway.setOperationToken(operationToken.toString());
		}

		return gateway;
	}

	/**
	 * Writes every gateway field under the ids loadGatewayFromDevice reads, then the operation
	 * token as a count plus numbered pieces, then the 50000 to 50019 block. Reading is by id, so
	 * the grouping and order of these calls does not change the result.
	 */
	public static Device loadDeviceFromGateway(GatewayDevice gateway) throws Exception {
		Device device = new Device();

		device.deviceId = gateway.getDeviceId();
		device.name = gateway.getName();
		device.posId = gateway.getPosId();
		device.deviceType = DeviceType.GATEWAY;

		device.addConfiguration(500, gateway.getModel());
		device.addConfiguration(501, gateway.getConnection());
		device.addConfiguration(502, gateway.getDeviceName());
		device.addConfiguration(503, gateway.getMacAdress());
		device.addConfiguration(504, gateway.getUser());
		device.addConfiguration(505, gateway.getPassword());
		device.addConfiguration(506, gateway.getTerminalNumber());
		device.addConfiguration(521, gateway.getCommerceName());
		device.addConfiguration(515, gateway.getCommerceCode());
		device.addConfiguration(522, gateway.getCommerceId());
		device.addConfiguration(507, gateway.getIp());
		device.addConfiguration(508, gateway.getPort());
		device.addConfiguration(535, gateway.getTenderTypes());

		device.addConfiguration(509, gateway.getKeyboardInput());
		device.addConfiguration(510, gateway.getTipInput());
		device.addConfiguration(511, gateway.getTipPercentage1());
		device.addConfiguration(512, gateway.getTipPercentage2());
		device.addConfiguration(513, gateway.getTipPercentage3());
		device.addConfiguration(514, gateway.getSignatureInput());
		// Turns the boolean into 1 or 0, because the reader takes this id from intValue and tests
		// it against zero.
		device.addConfiguration(524, gateway.isSignatureCapture() ? 1 : 0);
		device.addConfiguration(516, gateway.getEnvironment());

		device.addConfiguration(518, gateway.getSourceKey());
		device.addConfiguration(519, gateway.getPin());
		device.addConfiguration(520, gateway.getClientIP());

		device.addConfiguration(527, gateway.getApplicationProfileId());
		device.addConfiguration(526, gateway.getServiceKey());
		device.addConfiguration(525, gateway.getServiceId());
		device.addConfiguration(528, gateway.getAgentBank());

		device.addConfiguration(536, gateway.isTransparentLoginEnabled());
		device.addConfiguration(541, gateway.getCommerceEmail());
		device.addConfiguration(542, gateway.getCommercePhoneNumber());
		device.addConfiguration(537, gateway.getTransparentLoginDescription());
		device.addConfiguration(538, gateway.getTransparentLoginToken());

		device.addConfiguration(532, gateway.getLowestTaxId());
		device.addConfiguration(533, gateway.getNormalTaxId());
		device.addConfiguration(534, gateway.getHighestTaxId());

		device.addConfiguration(539, gateway.canAdjustTips());
		device.addConfiguration(540, gateway.supportsManualCardInput());
		device.addConfiguration(543, gateway.askCustomerForTipAndSignatureInScreen);

		// getOperationToken must return a non-null string here, since trim is called on it next.
		String operationToken = gateway.getOperationToken();

		// The token is stored in pieces of 80 characters, preceded by the piece count
		if (operationToken.trim().isEmpty()) {
			// An empty or whitespace-only token stores a count of 0 and no pieces. Reading back
			// then leaves the gateway's token as it was first built.
			device.addConfiguration(523, 0);
		} else {
			// Piece i is stored under 52300000 + i, and the count stored under 523 equals the
			// array length. The reader therefore loops over exactly these ids and appends them in
			// the same order.
			String[] splitOperationToken = StringUtils.splitByLength(gateway.getOperationToken(), 80);
			device.addConfiguration(523, splitOperationToken.length);
			for (int i = 0; i < splitOperationToken.length; i++) {
				device.addConfiguration(52300000 + i,
						splitOperationToken[i]);
			}
		}
		
		// The twenty bac strings are stored under the same 50000 to 50019 ids the reader maps back
		// to the same fields.
		device.addConfiguration(50000, gateway.bacColonesCreditCard);
		device.addConfiguration(50001, gateway.bacColonesTasaCeroTresMeses);
		device.addConfiguration(50002, gateway.bacColonesTasaCeroSeisMeses);
		device.addConfiguration(50003, gateway.bacColonesTasaCeroDiezMeses);
		device.addConfiguration(50004, gateway.bacColonesTasaCeroDoceMeses);
		device.addConfiguration(50005, gateway.bacColonesMinicuotaDoceMeses);
		device.addConfiguration(50006, gateway.bacColonesMinicuotaDieciochoMeses);
		device.addConfiguration(50007, gateway.bacColonesMinicuotaVeinticuatroMeses);
		device.addConfiguration(50008, gateway.bacColonesMinicuotaTreintaiseisMeses);
		device.addConfiguration(50009, gateway.bacColonesGanePremios);
		device.addConfiguration(50010, gateway.bacDollarsCreditCard);
		device.addConfiguration(50011, gateway.bacDollarsTasaCeroTresMeses);
		device.addConfiguration(50012, gateway.bacDollarsTasaCeroSeisMeses);
		device.addConfiguration(50013, gateway.bacDollarsTasaCeroDiezMeses);
		device.addConfiguration(50014, gateway.bacDollarsTasaCeroDoceMeses);
		device.addConfiguration(50015, gateway.bacDollarsMinicuotaDoceMeses);
		device.addConfiguration(50016, gateway.bacDollarsMinicuotaDieciochoMeses);
		device.addConfiguration(50017, gateway.bacDollarsMinicuotaVeinticuatroMeses);
		device.addConfiguration(50018, gateway.bacDollarsMinicuotaTreintaiseisMeses);
		device.addConfiguration(50019, gateway.bacDollarsGanePremios);
		
		return device;
	}
	
	/**
	 * Reads a card reader from ids 600 to 604. Product and vendor ids are ints here, unlike the
	 * string ids of the printers.
	 */
	public static CardReaderDevice loadCardReaderFromDevice(Device device) throws Exception{
		if (device.deviceType != DeviceType.CARDREADER) throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));
		
		CardReaderDevice cardReaderDevice = new CardReaderDevice();
		DeviceConfiguration parameter;
		
		cardReaderDevice.deviceId = device.deviceId;
		cardReaderDevice.setName(device.name);
		cardReaderDevice.posId = device.posId;
		
		for(int j=0;j<device.getDeviceConfigurationList().size();j++){
			parameter = device.getDeviceConfigurationList().get(j);
			
			switch(parameter.configurationId){
			case 600: 		cardReaderDevice.connection = parameter.intValue; break;
			case 601: 		cardReaderDevice.setModel(parameter.stringValue); break;
			case 602: 		cardReaderDevice.setDeviceName(parameter.stringValue); break;
			case 603: 		cardReaderDevice.productId = parameter.intValue; break;
			case 604: 		cardReaderDevice.vendorId = parameter.intValue; break;
			}
		}
		
		return cardReaderDevice;
	}
	
	/**
	 * Writes the card reader fields; 601 is added before 600, which the reader accepts in any
	 * order.
	 */
	public static Device loadDeviceFromCardReader(CardReaderDevice cardReaderDevice) throws Exception{
		Device device = new Device();
		
		device.deviceId = cardReaderDevice.deviceId;
		device.name = cardReaderDevice.getName();
		device.posId = cardReaderDevice.posId;
		device.deviceType = DeviceType.CARDREADER;
		
		device.addConfiguration(601, cardReaderDevice.getModel());
		device.addConfiguration(600, cardReaderDevice.connection);
		device.addConfiguration(602, cardReaderDevice.getDeviceName());
		device.addConfiguration(603, cardReaderDevice.productId);
		device.addConfiguration(604, cardReaderDevice.vendorId);
		
		return device;
	}
	
	/**
	 * Reads a scale: ids 4000 to 4007 give the model and serial line settings, and 4010 to 4020
	 * describe how to parse a reading. Those cover the request, start and end sequences, the
	 * character positions of the weight and measure unit, and the decimal separator and digit
	 * count. Ids without a case are ignored.
	 */
	public static ScaleDevice loadScaleFromDevice(Device device) throws Exception{
		if (device.deviceType != DeviceType.SCALE) 
			throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));
		
		ScaleDevice scaleDevice = new ScaleDevice();
		DeviceConfiguration parameter;
		
		scaleDevice.deviceId = device.deviceId;
		scaleDevice.setName(device.name);
		scaleDevice.posId = device.posId;
		
		for(int j=0;j<device.getDeviceConfigurationList().size();j++){
			parameter = device.getDeviceConfigurationList().get(j);
			
			switch(parameter.configurationId){
				case 4000: 		scaleDevice.setModel(parameter.stringValue); break;
				case 4001: 		scaleDevice.connection = parameter.intValue; break;
				case 4002: 		scaleDevice.comPort = parameter.stringValue; break;
				case 4003: 		scaleDevice.comBauds = parameter.intValue; break;
				case 4004: 		scaleDevice.comParity = parameter.intValue; break;
				case 4005: 		scaleDevice.stopBits = parameter.intValue; break;
				case 4006: 		scaleDevice.dataBits = parameter.intValue; break;
				case 4007: 		scaleDevice.flow = parameter.intValue; break;
				case 4010: 		scaleDevice.requestSequence = parameter.stringValue; break;
				case 4011: 		scaleDevice.startSequence = parameter.stringValue; break;
				case 4012: 		scaleDevice.endSequence = parameter.stringValue; break;
				case 4013: 		scaleDevice.weightStartPosition = parameter.intValue; break;
				case 4014: 		scaleDevice.weightEndPosition = parameter.intValue; break;
				case 4015: 		scaleDevice.hasMeasureUnits = parameter.booleanValue; break;
				case 4016: 		scaleDevice.measureStartPosition = parameter.intValue; break;
				case 4017: 		scaleDevice.measureEndPosition = parameter.intValue; break;
				case 4018: 		scaleDevice.hasDecimalSeparator = parameter.booleanValue; break;
				case 4019: 		scaleDevice.decimalSeparatorChar = parameter.stringValue; break;
				case 4020: 		scaleDevice.decimalDigitsCount = parameter.intValue; break;
			}
		}
		
		return scaleDevice;
	}
	
	/**
	 * Writes the scale fields under the ids loadScaleFromDevice reads; 4006 is added before 4005,
	 * and the reader does not depend on that order.
	 */
	public static Device loadDeviceFromScale(ScaleDevice scaleDevice) throws Exception{
		Device device = new Device();
		
		device.deviceId = scaleDevice.deviceId;
		device.name = scaleDevice.getName();
		device.posId = scaleDevice.posId;
		device.deviceType = DeviceType.SCALE;
		
		device.addConfiguration(4000, scaleDevice.getModel());
		device.addConfiguration(4001, scaleDevice.connection);
		device.addConfiguration(4002, scaleDevice.comPort);
		device.addConfiguration(4003, scaleDevice.comBauds);
		device.addConfiguration(4004, scaleDevice.comParity);
		device.addConfiguration(4006, scaleDevice.dataBits);
		device.addConfiguration(4005, scaleDevice.stopBits);
		device.addConfiguration(4007, scaleDevice.flow);
		
		device.addConfiguration(4010, scaleDevice.requestSequence);
		device.addConfiguration(4011, scaleDevice.startSequence);
		device.addConfiguration(4012, scaleDevice.endSequence);
		
		device.addConfiguration(4013, scaleDevice.weightStartPosition);
		device.addConfiguration(4014, scaleDevice.weightEndPosition);
		
		device.addConfiguration(4015, scaleDevice.hasMeasureUnits);
		device.addConfiguration(4016, scaleDevice.measureStartPosition);
		device.addConfiguration(4017, scaleDevice.measureEndPosition);
		
		device.addConfiguration(4018, scaleDevice.hasDecimalSeparator);
		device.addConfiguration(4019, scaleDevice.decimalSeparatorChar);
		device.addConfiguration(4020, scaleDevice.decimalDigitsCount);
		
		return device;
	}
	
	/**
	 * Reads a Cashdro device from ids 1001 to 1005. Its posId comes from entry 1005, not from the
	 * record's own posId, which the writer always sets to -1.
	 */
	public static CashdroDevice loadCashdroFromDevice(Device device) throws Exception{
		if (device.deviceType != DeviceType.CASHDRO) throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));
		
		CashdroDevice cashdro = new CashdroDevice();
		DeviceConfiguration parameter;
		
		cashdro.deviceId = device.deviceId;
		cashdro.setName(device.name);
		
		for(int j=0;j<device.getDeviceConfigurationList().size();j++){
			parameter = device.getDeviceConfigurationList().get(j);
			
			switch(parameter.configurationId){
			case 1001: 	cashdro.setIPAddress(parameter.stringValue); break;
			case 1002: 	cashdro.setUser(parameter.stringValue); break;
			case 1003: 	cashdro.setPassword(parameter.stringValue); break;
			case 1004: 	cashdro.sellerId = parameter.intValue; break;
			case 1005: 	cashdro.posId = parameter.intValue; break;
			}
		}
		
		return cashdro;
	}
	
	/**
	 * Writes the Cashdro fields. The record-level posId is fixed at -1, and the real one goes into
	 * entry 1005 so the reader can restore it.
	 */
	public static Device loadDeviceFromCashdro(CashdroDevice cashdro) throws Exception{
		Device device = new Device();
		
		device.deviceId = cashdro.deviceId;
		device.name = cashdro.getName();
		device.posId = -1;
		device.deviceType = DeviceType.CASHDRO;
		
		device.addConfiguration(1001, cashdro.getIPAddress());
		device.addConfiguration(1002, cashdro.getUser());
		device.addConfiguration(1003, cashdro.getPassword());
		device.addConfiguration(1004, cashdro.sellerId);
		device.addConfiguration(1005, cashdro.posId);
		
		return device;
	}
	
	/**
	 * Reads either of the two scale barcode device types into the same configuration object. It
	 * copies the id and posId, then the prefix code (2000), decimal digits (2002) and format
	 * (2004). The name the writer puts in device.name is not read back here.
	 */
	public static ScaleBarcodeConfiguration loadScaleBarcodeConfigurationFromDevice(Device device) throws Exception {
		if (device.deviceType != DeviceType.SCALE_BARCODE_CONFIGURATION_1
				&& device.deviceType != DeviceType.SCALE_BARCODE_CONFIGURATION_2) {
			throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));
		}

		ScaleBarcodeConfiguration scaleBarcodeConfiguration = new ScaleBarcodeConfiguration();
		DeviceConfiguration parameter;

		scaleBarcodeConfiguration.deviceId = device.deviceId;
		scaleBarcodeConfiguration.posId = device.posId;

		for (int j = 0; j < device.getDeviceConfigurationList().size(); j++) {
			parameter = device.getDeviceConfigurationList().get(j);

			switch (parameter.configurationId) {
				case 2000:
					scaleBarcodeConfiguration.prefixCode = parameter.intValue;
					break;
				case 2002:
					scaleBarcodeConfiguration.decimalDigits = parameter.intValue;
					break;
				case 2004:
					scaleBarcodeConfiguration.barcodeFormat = parameter.stringValue;
					break;
			}
		}

		return scaleBarcodeConfiguration;
	}

	/**
	 * Writes the configuration as a Device of type SCALE_BARCODE_CONFIGURATION_1;
	 * loadScaleBarcodeConfigurationFromDevice reads it back.
	 */
	public static Device loadDeviceFromScaleBarcodeConfiguration1(ScaleBarcodeConfiguration scaleBarcodeConfiguration) throws Exception {
		return loadDeviceFromScaleBarcodeConfiguration(scaleBarcodeConfiguration, DeviceType.SCALE_BARCODE_CONFIGURATION_1);
	}
	/**
	 * Same as the first variant but tags the record as SCALE_BARCODE_CONFIGURATION_2, so the two
	 * configurations are kept apart by type while sharing ids 2000 to 2004.
	 */
	public static Device loadDeviceFromScaleBarcodeConfiguration2(ScaleBarcodeConfiguration scaleBarcodeConfiguration) throws Exception {
		return loadDeviceFromScaleBarcodeConfiguration(scaleBarcodeConfiguration, DeviceType.SCALE_BARCODE_CONFIGURATION_2);
	}

	/**
	 * Shared writer for both scale barcode variants; the caller's deviceType is stored as given,
	 * and the three values go under the ids the reader expects.
	 */
	private static Device loadDeviceFromScaleBarcodeConfiguration(ScaleBarcodeConfiguration scaleBarcodeConfiguration, int deviceType) throws Exception {
		Device device = new Device();

		device.deviceId = scaleBarcodeConfiguration.deviceId;
		device.name = scaleBarcodeConfiguration.getName();
		device.posId = scaleBarcodeConfiguration.posId;
		device.deviceType = deviceType;

		String barcodeFormat = scaleBarcodeConfiguration.barcodeFormat;
		int decimalDigits = scaleBarcodeConfiguration.decimalDigits;
		int prefixCode = scaleBarcodeConfiguration.prefixCode;

		device.addConfiguration(2004, barcodeFormat);
		device.addConfiguration(2002, decimalDigits);
		device.addConfiguration(2000, prefixCode);

		return device;
	}
	
	/**
	 * Reads product label printing settings: 3000 is the barcode type as an int and 3001 is the
	 * prefix as a string. The id and posId are copied, but the name is not.
	 */
	public static ProductLabelPrintingConfiguration loadProductLabelPrintingConfigurationFromDevice(Device device) throws Exception {
		if (device.deviceType != DeviceType.PRODUCT_BARCODE_CONFIGURATION) {
			throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));
		}

		ProductLabelPrintingConfiguration productBarcodeConfiguration = new ProductLabelPrintingConfiguration();
		DeviceConfiguration parameter;

		productBarcodeConfiguration.deviceId = device.deviceId;
		productBarcodeConfiguration.posId = device.posId;

		for (int j = 0; j < device.getDeviceConfigurationList().size(); j++) {
			parameter = device.getDeviceConfigurationList().get(j);

			switch (parameter.configurationId) {
				case 3000:
					productBarcodeConfiguration.barcodeType = parameter.intValue;
					break;
				case 3001:
					productBarcodeConfiguration.setBarcodePrefix(parameter.stringValue);
					break;
			}
		}

		return productBarcodeConfiguration;
	}

	/**
	 * Writes the product label settings as a PRODUCT_BARCODE_CONFIGURATION record, with the
	 * barcode type under 3000 and the prefix under 3001.
	 */
	public static Device loadDeviceFromProductLabelPritingConfiguration(ProductLabelPrintingConfiguration productBarcodeConfiguration) throws Exception {
		Device device = new Device();

		device.deviceId = productBarcodeConfiguration.deviceId;
		device.name = productBarcodeConfiguration.getName();
		device.posId = productBarcodeConfiguration.posId;
		device.deviceType = DeviceType.PRODUCT_BARCODE_CONFIGURATION;

		device.addConfiguration(3000, productBarcodeConfiguration.barcodeType);
		device.addConfiguration(3001, productBarcodeConfiguration.getBarcodePrefix());

		return device;
	}
	
}
