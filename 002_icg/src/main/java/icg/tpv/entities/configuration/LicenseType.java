package icg.tpv.entities.configuration;

/**
 * Kind of product a pos is licensed as (see Pos.getLicenseType).
 */
public enum LicenseType {
	BASIC, RETAIL, REST, CONTROLLER, KIOSK, ELECTRONICMENU, KIOSKTABLET, HAIDRESSER, COMANDERO
}
