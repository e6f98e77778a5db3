/*
 * Identifies which point-of-sale terminal model the app is running on and answers capability
 * questions for it. detectHardware runs an ordered chain of private checks, mostly on
 * Build.MANUFACTURER and Build.MODEL, with some device-file, class-loading, package-query and USB
 * checks. It stores the first match in the static kindOfHardware and also records camera and
 * fingerprint-scanner presence. The static getters and has* switches then read that shared state.
 * They return TABLET-style answers (mostly false) until detectHardware has been called.
 */
package icg.android.hwdetection;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Build;

import icg.android.device.connections.USBConnection;
import icg.android.device.filters.USBDeviceFilter;
import icg.devices.utils.ResourceGetter;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public abstract class HWDetector {
	
	/**
	 * Detection outcomes; TABLET is both the starting value and the fallback when no check in
	 * detectHardware matches.
	 */
	public enum POSHardware {
		
		JEPOWER,
		HIOPOS_14,
		CASIO,
		POWA_POS,
		ROCKCHIP,
		LONGFLY,
		LONGFLY2,
		ITOS_CM5,
		VERIFONE_T650,
		SATURN_1000,
		WPOS_3,
		VIVA_WALLET,
		DEJAVOO,
		ALPS_T1,
		MASUNG_TQUIOSK,
		SUNPOS,
		HP_POS,
		PAX_A920,
		PAX_A920PRO,
		PAX_A910S,
		ACLAS,
		TECKTRONIC,
		TECKTRONIC_PRINTER,
		SELF_QUIOSK_1,
		M278,
		ORCA_RFID,
		APOS_A8,
		INGENICO_DX8000,
		SHIMETA_3568A,
		UROVO_I9100W,
		TPS680,
		ELO,
		TONGLIANG,
		ROCKCHIP_K10C,
		TABLET,
		HIOPOS_GO;

		/**
		 * Reads the static kindOfHardware rather than this constant, so any constant returns the
		 * printer name of the detected device. The branches map the same set of kinds for which
		 * hasIntegratedPrinter returns true, and both must be kept in step. Kinds without a
		 * mapping, such as TABLET, CASIO or TECKTRONIC, fall through to the empty string.
		 */
		public String getPrinterModel() {
			if (kindOfHardware == POSHardware.JEPOWER){
				return ResourceGetter.Printer.JePower.getName();
			} else if (kindOfHardware == POSHardware.POWA_POS){
				return ResourceGetter.Printer.POWAPOS.getName();
			} else if (kindOfHardware == POSHardware.LONGFLY){
				return ResourceGetter.Printer.LONGFLY.getName();
			} else if (kindOfHardware == POSHardware.LONGFLY2){
				return ResourceGetter.Printer.LONGFLY2.getName();
			} else if (kindOfHardware == POSHardware.ITOS_CM5){
				return ResourceGetter.Printer.ITOS_HANDHELD.getName();
			} else if (kindOfHardware == POSHardware.VERIFONE_T650){
				return ResourceGetter.Printer.VERIFONE_T650.getName();
			} else if (kindOfHardware == POSHardware.SATURN_1000){
				return ResourceGetter.Printer.SATURN_1000.getName();
			} else if (kindOfHardware == POSHardware.WPOS_3){
				return ResourceGetter.Printer.WPOS_3.getName();
			} else if (kindOfHardware == POSHardware.VIVA_WALLET){
				return ResourceGetter.Printer.VIVA_WALLET.getName();
			} else if (kindOfHardware == POSHardware.DEJAVOO){
				return ResourceGetter.Printer.DEJAVOO.getName();
			} else if (kindOfHardware == POSHardware.ALPS_T1){
				return ResourceGetter.Printer.ALPS_T1.getName();
			} else if (kindOfHardware == POSHardware.MASUNG_TQUIOSK
					|| kindOfHardware == POSHardware.SHIMETA_3568A) {
				return ResourceGetter.Printer.MASUNG.getName();
			}else if (kindOfHardware == POSHardware.PAX_A920){
				return ResourceGetter.Printer.PAX_A920.getName();
			}else if (kindOfHardware == POSHardware.PAX_A920PRO){
				return ResourceGetter.Printer.PAX_A920PRO.getName();
			}
			else if (kindOfHardware == POSHardware.PAX_A910S){
				return ResourceGetter.Printer.PAX_A910S.getName();
			}
			else if (kindOfHardware == POSHardware.ACLAS){
				return ResourceGetter.Printer.ACLAS.getName();
			}
			else if (kindOfHardware == POSHardware.TECKTRONIC_PRINTER
					|| kindOfHardware == POSHardware.HIOPOS_GO){
				return ResourceGetter.Printer.TECKTRONIC.getName();
			}
			else if (kindOfHardware == POSHardware.APOS_A8){
				return ResourceGetter.Printer.APOS_A8.getName();
			}
			else if (kindOfHardware == POSHardware.INGENICO_DX8000){
				return ResourceGetter.Printer.INGENICO_DX8000.getName();
			}
			else if (kindOfHardware == POSHardware.UROVO_I9100W) {
				return ResourceGetter.Printer.UROVO_I9100W.getName();
			} else if (kindOfHardware == POSHardware.ELO) {
				return ResourceGetter.Printer.ELO.getName();
			} else if (kindOfHardware == POSHardware.TONGLIANG) {
				return ResourceGetter.Printer.TONGLIANG.getName();
			}
			else if (kindOfHardware == POSHardware.ROCKCHIP_K10C) {
				return ResourceGetter.Printer.ROCKCHIP_K10C.getName();
			}
			else{
				return "";
			}
		}
	}	
	
	/**
	 * Written only by detectHardware; starting at TABLET is also what lets detectHardware's
	 * detection block run.
	 */
	private static POSHardware kindOfHardware = POSHardware.TABLET;
	/**
	 * Set only inside the detection block, so it keeps its first computed value once a non-TABLET
	 * kind has been stored.
	 */
	private static boolean isThereCamera;
	
	private static final int UAREU4500_VID = 1466, UAREU4500_PID = 10; 
	/**
	 * Unlike the camera flag, this is refreshed on every detectHardware call.
	 */
	private static boolean hasFingerprintScanner;
	
	/**
	 * Must be called before any getter gives a meaningful answer. The intent is only passed to the
	 * USB accessory check and may be null. Once a non-TABLET kind is found, later calls skip
	 * detection and only re-check the fingerprint scanner; a device left as TABLET is probed again
	 * on each call.
	 */
	public static void detectHardware(Context context, Intent intent){
		System.out.println("*** HARDWARE ID [" + Build.MANUFACTURER + "," + Build.MODEL + "] ***");
		
		// detection of Android device (the order in which we execute the checks is important)
		if (kindOfHardware == POSHardware.TABLET){
			// A device file is checked first, before any manufacturer or model string, so a device
			// exposing it is classified this way regardless of its Build values.
			if (new File("/dev/ctrl_gpio").exists())
				kindOfHardware = POSHardware.JEPOWER;
			else if (isHioPos14Terminal())
				kindOfHardware = POSHardware.HIOPOS_14;
			else if (isCasioTerminal(context))
				kindOfHardware = POSHardware.CASIO;
			else if (isPowaPOS(context, intent))
				kindOfHardware = POSHardware.POWA_POS;
			else if (isRockchipTerminal()) 
				kindOfHardware = POSHardware.ROCKCHIP;
			else if (isALongflyTerminal()) 
				kindOfHardware = POSHardware.LONGFLY;
			else if (isALongfly2Terminal()) 
				kindOfHardware = POSHardware.LONGFLY2;
			else if (isITOSCM5Terminal()) 
				kindOfHardware = POSHardware.ITOS_CM5;
			else if (isVerifoneT650()) 
				kindOfHardware = POSHardware.VERIFONE_T650;
			else if (isSATURN1000SmartPOS()) 
				kindOfHardware = POSHardware.SATURN_1000;
			else if (isWeipassWPOS3())
				kindOfHardware = POSHardware.WPOS_3;
			else if (isCiontekVivaWallet())
				kindOfHardware = POSHardware.VIVA_WALLET;
			else if (isWizarPOSDejaVoo())
				kindOfHardware = POSHardware.DEJAVOO;
			else if (isAlpsT1Terminal())
				kindOfHardware = POSHardware.ALPS_T1;
			else if (isMASUNGTQuisk())
				kindOfHardware = POSHardware.MASUNG_TQUIOSK;
			else if (isASunPOS())
				kindOfHardware = POSHardware.SUNPOS;
			else if (isAHPPOs())
				kindOfHardware = POSHardware.HP_POS;
			else if (isAPAXA920())
				kindOfHardware = POSHardware.PAX_A920;
			else if (isAPAXA920PRO())
				kindOfHardware = POSHardware.PAX_A920PRO;
			else if (isAPAXA910S())
				kindOfHardware = POSHardware.PAX_A910S;
			else if (isAclas())
				kindOfHardware = POSHardware.ACLAS;
			else if (isELOAP80()){
				kindOfHardware = POSHardware.ELO;
			}
			else if (isHioPosGO()){
				// The same three vendor/product pairs are probed here and in the branch below. If
				// none is attached, a HioPosGO device is stored as TECKTRONIC, not HIOPOS_GO, and
				// so gets no printer name and no integrated-printer flag.
				if (USBConnection.hasUsbPrinter(context, 1155, 22304) ||
					USBConnection.hasUsbPrinter(context, 26728, 768) ||
					USBConnection.hasUsbPrinter(context, 1137, 85)) {
					kindOfHardware = POSHardware.HIOPOS_GO;
				}
				else
				{
					kindOfHardware = POSHardware.TECKTRONIC;
				}
			} else if (isTecktronic()){
				// Splits the same models into a printer-equipped kind and a plain kind, depending
				// only on whether one of the listed USB printers is found at detection time.
				if (USBConnection.hasUsbPrinter(context, 1155, 22304) ||
					USBConnection.hasUsbPrinter(context, 26728, 768) ||
					USBConnection.hasUsbPrinter(context, 1137, 85)
				)
				{
					kindOfHardware = POSHardware.TECKTRONIC_PRINTER;
				}
				else 
				{
					kindOfHardware = POSHardware.TECKTRONIC;
				}
			}
			else if (isSelfQuiosk1())
					kindOfHardware = POSHardware.SELF_QUIOSK_1;
			else if (isM278())
				kindOfHardware = POSHardware.M278;
			else if (isOrcaRfid())
				kindOfHardware = POSHardware.ORCA_RFID;
			else if (isAposA8())
					kindOfHardware = POSHardware.APOS_A8;
			else if (isIngenicoDX8000())
				kindOfHardware = POSHardware.INGENICO_DX8000;
			else if (isShiMeta3568())
				kindOfHardware = POSHardware.SHIMETA_3568A;
			else if (isUrovoI9100W()) {
				kindOfHardware = POSHardware.UROVO_I9100W;
			}else if (isTPS680()) {
				kindOfHardware = POSHardware.TPS680;
			}
			else if (isTongLiang()){
				kindOfHardware = POSHardware.TONGLIANG;
			}
			else if (isRockchipK10C()){
				kindOfHardware = POSHardware.ROCKCHIP_K10C;
			}
				
			else
				kindOfHardware = POSHardware.TABLET;

			// Any camera counts, so a device with only a front camera still reports true.
			isThereCamera = Camera.getNumberOfCameras() > 0;
		}
		
		// find hardware fingerprint scanner
		HashMap<Integer,Integer> fingerprintScannersIds = new HashMap<Integer, Integer>();
		fingerprintScannersIds.put(UAREU4500_VID, UAREU4500_PID);
		hasFingerprintScanner = USBDeviceFilter.isFingerprintScannerConnected(context, fingerprintScannersIds);
		
		System.out.println("*** IDENTIFIED MODEL > " + kindOfHardware + " ***");
		System.out.println("*** HAS INTEGRATED CAMERA? " + (isThereCamera? "YES" : "NO") + " ***");
		System.out.println("*** CAN READ FINGERPRINTS? " + (!hasFingerprintScanner ? "NO" : "YES") + " ***");
	}

	/**
	 * Two sources are tried: first the accessory carried by the launching intent, when the app was
	 * started by an attach event, then every accessory the UsbManager reports as connected. A
	 * match needs all four of manufacturer, model, description and URI to agree; the first three
	 * ignore case and the URI must match exactly.
	 */
	private static boolean isPowaPOS(Context context, Intent intent) {
		UsbAccessory usbAccessory = null;
		// hasExtra is checked first so a missing extra skips straight to the accessory-list scan.
		if (intent != null && intent.hasExtra(UsbManager.EXTRA_ACCESSORY)) {
			usbAccessory = (UsbAccessory) intent.getExtras().get(UsbManager.EXTRA_ACCESSORY);
		}
		if (usbAccessory != null && usbAccessory.getManufacturer().equalsIgnoreCase("powa") &&
				usbAccessory.getModel().equalsIgnoreCase("mcu") &&
				usbAccessory.getDescription().equalsIgnoreCase("powa") &&
				usbAccessory.getUri().equals("http://www.powa.com")) {
			return true;
		} else {
			UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
			UsbAccessory[] accessoryList = manager.getAccessoryList();
			// getAccessoryList can return null when nothing is attached, hence the null and length
			// guard.
			if (accessoryList != null && accessoryList.length > 0) {
				for (UsbAccessory accessory : accessoryList) {
					if (accessory != null &&
							accessory.getManufacturer().equalsIgnoreCase("powa") &&
							accessory.getModel().equalsIgnoreCase("mcu") &&
							accessory.getDescription().equalsIgnoreCase("powa") &&
							accessory.getUri().equals("http://www.powa.com")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Detection is by class presence: the device is taken to be this model when the named class
	 * can be loaded from the runtime's classpath, and a ClassNotFoundException means it is not.
	 */
	private static boolean isHioPos14Terminal() {
		boolean result = false;
		Class<?> coordinateMgr;
		try {
			coordinateMgr = Class.forName("com.flytech.core.coordination.CoordinationManager");
			if(coordinateMgr != null)
				result = true;
		} catch (ClassNotFoundException e) {
			result = false;}
		return result;
	}
	
	/**
	 * Asks the PackageManager whether an explicit component resolves to an installed activity. A
	 * non-empty result means the vendor's system app is present, with no manufacturer or model
	 * string involved.
	 */
	private static boolean isCasioTerminal(Context context)
	{
		PackageManager pm = context.getPackageManager();

		Intent intentRunTest = new Intent();
		intentRunTest.setClassName("jp.co.casio.caios.os.app.reboottool", "jp.co.casio.caios.os.app.reboottool.RebootTool");
		List<ResolveInfo> apps = pm.queryIntentActivities(intentRunTest,
					PackageManager.MATCH_DEFAULT_ONLY);
		return apps.size() > 0;
	}
	
	/**
	 * The manufacturer comparison ignores case, unlike most checks below, which use exact equals.
	 */
	private static boolean isRockchipTerminal() {
		return Build.MANUFACTURER.equalsIgnoreCase("rockchip") && (
				Build.MODEL.equalsIgnoreCase("S2802") ||
				Build.MODEL.equalsIgnoreCase("S2802B") ||
				Build.MODEL.equalsIgnoreCase("S6802")
				);
	}
	
	/**
	 * The model strings contain slashes and are compared whole, not split into parts.
	 */
	private static boolean isALongflyTerminal() {
		return Build.MANUFACTURER.equalsIgnoreCase("rockchip") && (
				Build.MODEL.equalsIgnoreCase("C1/C5/S1") || Build.MODEL.equalsIgnoreCase("P1/C1/S1"));
	}
	
	private static boolean isALongfly2Terminal() {
		return Build.MANUFACTURER.equalsIgnoreCase("LONGFLY") && (
				Build.MODEL.equalsIgnoreCase("P1_3610"));
	}
	
	/**
	 * Accepts any of three manufacturer/model pairs; && binds tighter than ||, so each pair is
	 * evaluated as a unit.
	 */
	private static boolean isITOSCM5Terminal() {
		return    Build.MANUFACTURER.equals("ITOS") && Build.MODEL.equals("CM5")
			   || Build.MANUFACTURER.equals("XGD") && Build.MODEL.equals("N5")
			   || Build.MANUFACTURER.equals("Itos Technology,S.L.") && Build.MODEL.equals("CM35");
	}
	
	/**
	 * A prefix match, so any model string beginning with this text qualifies.
	 */
	private static boolean isVerifoneT650() {
		return Build.MANUFACTURER.equals("Verifone") && 
				Build.MODEL.startsWith("t650");
	}
	
	private static boolean isSATURN1000SmartPOS() {
		return Build.MANUFACTURER.equals("QUALCOMM") && Build.MODEL.equals("Saturn1000F2");
	}
	
	public static boolean isWeipassWPOS3() {
		return (Build.MANUFACTURER.equals("Weipass") || Build.MANUFACTURER.equals("Wiseasy"))&& Build.MODEL.equals("WPOS-3");
	}
	
	public static boolean isCiontekVivaWallet() {
		return Build.MANUFACTURER.equals("Ciontek") && Build.MODEL.equals("CS50");
	}
	
	public static boolean isWizarPOSDejaVoo() {
		return Build.MANUFACTURER.equals("wizarPOS") && Build.MODEL.equals("WIZARPOS Q2(QD4)");
	}
	
	private static boolean isAlpsT1Terminal() {
		return Build.MANUFACTURER.equals("alps") && Build.MODEL.equals("T1");
	}
	
	/**
	 * Shares its manufacturer and model with isASunPOS. The existence of the device file decides
	 * between them: absent means this kind, present means SUNPOS.
	 */
	private static boolean isMASUNGTQuisk() {
		File masungTest = new File("/dev/boxs/cashctl");
		return Build.MANUFACTURER.equals("rockchip") && Build.MODEL.equals("rk3288") && !masungTest.exists();
	}
	
	/**
	 * Also accepts a second model string, for which only the device-file condition applies.
	 */
	private static boolean isASunPOS() {
		File sunPOStest = new File("/dev/boxs/cashctl");
		return Build.MANUFACTURER.equals("rockchip") && (
				Build.MODEL.equals("rk3288") ||
				Build.MODEL.equals("HD3211M-Android10")) &&
				sunPOStest.exists();
	}
	
	private static boolean isAHPPOs() {
		return Build.MANUFACTURER.equals("HP") && Build.MODEL.equals("HP Engage One Prime Plus");
	}	
	private static boolean isAPAXA920() {
		return Build.MANUFACTURER.equals("PAX") && Build.MODEL.equals("A920");
	}
	/**
	 * Accepts the model under either of two manufacturer strings.
	 */
	private static boolean isAPAXA920PRO() {
		return (Build.MANUFACTURER.equals("lephone") || Build.MANUFACTURER.equals("PAX")) 
				&& 
			   Build.MODEL.equals("A920Pro");
	}
	private static boolean isAPAXA910S() {
		return Build.MANUFACTURER.equals("PAX") && Build.MODEL.equals("A910S");
	}
	private static boolean isAclas() {
		return Build.MANUFACTURER.equals("rockchip") && Build.MODEL.equals("ACLAS POS");
	}
	/**
	 * Three pairs qualify. One of them is also matched by isHioPosGO, which detectHardware tests
	 * earlier.
	 */
	private static boolean isTecktronic() {
		return (Build.MANUFACTURER.equals("rockchip") && Build.MODEL.equals("HD3211-Android10"))
			  || (Build.MANUFACTURER.equals("RYAEH") && Build.MODEL.equals("HD6811_ANDROID11"))
			  || (Build.MANUFACTURER.equals("RYAEH") && Build.MODEL.equals("HD6601_ANDROID11_WXGA"))
			    ;
	}

	/**
	 * Matches one of the pairs also accepted by isTecktronic; detectHardware never calls it.
	 */
	public static boolean isRyaehHD6811ANDROID11() {
		return (Build.MANUFACTURER.equals("RYAEH") && Build.MODEL.equals("HD6811_ANDROID11"));
			
	}
	/**
	 * Four models under one manufacturer, plus one separate manufacturer/model pair.
	 */
	private static boolean isSelfQuiosk1() {
		return (Build.MANUFACTURER.equals("ZDMID") &&
				(Build.MODEL.equals("15N-A-RM") ||
				Build.MODEL.equals("15N-A-RK") ||
				Build.MODEL.equals("32P-RM") ||
				Build.MODEL.equals("32PA-RS"))
				)
				||
				(Build.MANUFACTURER.equals("rockchip") && Build.MODEL.equals("rk3566_r"));
	}

	public static boolean isM278() {
		return (Build.MANUFACTURER.equals("QUALCOMM") && Build.MODEL.equals("M27X"));
	}

	/**
	 * The second clause checks only the model, so any manufacturer reporting this model string
	 * qualifies.
	 */
	public static boolean isOrcaRfid() {
		return (Build.MANUFACTURER.equals("rockchip") && Build.MODEL.equals("common")) ||
				(Build.MODEL.equals("X6"));
	}
	/**
	 * Also requires the Build.ID string, so the same manufacturer and model with a different build
	 * id is not matched here.
	 */
	public static boolean isAposA8() {
		return  Build.MANUFACTURER.equals("LANDI")
			&& Build.MODEL.equals("APOS A8OVS")
			&& Build.ID.equals("LMY47V");
	}
	/**
	 * Accepts either manufacturer string with the same model.
	 */
	public static boolean isIngenicoDX8000() {
		return (Build.MANUFACTURER.equals("LANDI") || Build.MANUFACTURER.equals("ingenico"))
			&& Build.MODEL.equals("DX8000");
	}
	/**
	 * Manufacturer compared ignoring case, model exactly.
	 */
	public static boolean isShiMeta3568() {
		return (Build.MANUFACTURER.equalsIgnoreCase("ShiMeta")
				&& Build.MODEL.equals("3568A"));
	}
	public static boolean isUrovoI9100W() {
		return (Build.MANUFACTURER.equals("UBX") && Build.MODEL.equals("i9100/W"));
	}
	public static boolean isTPS680() {
		return (Build.MANUFACTURER.equals("telpo") && Build.MODEL.equals("TPS680P"));
	}
	public static boolean isELOAP80(){
		return (Build.MANUFACTURER.equals("ELO") && Build.MODEL.equals("AP80"));
	}
	public static boolean isTongLiang(){
		 return (Build.MANUFACTURER.equals("TongLiang Intelligent") && Build.MODEL.equals("1008"));
	}
	public static boolean isRockchipK10C() {
		return (Build.MANUFACTURER.equals("rockchip") && Build.MODEL.equals("K10C"));
	}
	public static boolean isHioPosGO(){
		return (Build.MANUFACTURER.equals("RYAEH") && Build.MODEL.equals("HD6601_ANDROID11_WXGA"));
	}
	/**
	 * Returns TABLET until detectHardware has stored a match.
	 */
	public static POSHardware getKindOfHardware(){
		return kindOfHardware;
	}
	
	/**
	 * Must list exactly the kinds that getPrinterModel maps to a non-empty name, so callers that
	 * check this before asking for a printer name get one.
	 */
	public static boolean hasIntegratedPrinter(){
		switch (kindOfHardware){
			case JEPOWER:
			case POWA_POS:
			case ITOS_CM5:
			case VERIFONE_T650:
			case SATURN_1000:
			case WPOS_3:
			case VIVA_WALLET:
			case DEJAVOO:
			case LONGFLY:
			case LONGFLY2:
			case ALPS_T1:
			case APOS_A8:
			case ACLAS:
			case ELO:
			case MASUNG_TQUIOSK:
			case SHIMETA_3568A:
			case PAX_A920:
			case PAX_A920PRO:
			case PAX_A910S:
			case TECKTRONIC_PRINTER:
			case INGENICO_DX8000:
			case UROVO_I9100W:
			case TONGLIANG:
			case ROCKCHIP_K10C:
			case HIOPOS_GO:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Only three kinds report a built-in display; every other kind, including TABLET, returns
	 * false.
	 */
	public static boolean hasIntegratedDisplay(){
		switch (kindOfHardware) {
			case HIOPOS_GO:
			case JEPOWER:
			case HIOPOS_14:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Includes plain TECKTRONIC, so this flag is independent of whether a USB printer was found
	 * during detection.
	 */
	public static boolean hasIntegratedCashDrawerPort(){
		switch (kindOfHardware){
			case JEPOWER:
			case HIOPOS_14:
			case CASIO:
			case POWA_POS:
			case ROCKCHIP:
			case LONGFLY:
			case LONGFLY2:
			case SUNPOS:
			case TECKTRONIC:
			case TECKTRONIC_PRINTER:
			case TPS680:
			case M278:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Both TECKTRONIC kinds qualify whatever the printer-probe result was.
	 */
	public static boolean hasIntegratedCardReader(){
		switch (kindOfHardware) {
			case JEPOWER:
			case HIOPOS_14:
			case TECKTRONIC:
			case TECKTRONIC_PRINTER:
				return true;
			default:
				return false;
		}
	}

	/**
	 * False until detectHardware has run the detection block at least once.
	 */
	public static boolean hasIntegratedCamera(){
		return isThereCamera;
	}
	
	/**
	 * Reflects the most recent detectHardware call, since the scanner check is repeated every
	 * time.
	 */
	public static boolean hasFingerprintScanner(){
		return hasFingerprintScanner;
	}
	
	/**
	 * True only for the listed kinds; TABLET and all others return false.
	 */
	public static boolean isHorizontalOrientationFixed(){
		switch (kindOfHardware) {
			case JEPOWER:
			case POWA_POS:
			case LONGFLY:
			case LONGFLY2:
			case HIOPOS_14:
			case CASIO:
			case SUNPOS:
			case HP_POS:
				return true;
			default:
				return false;
			}
		}
	}
