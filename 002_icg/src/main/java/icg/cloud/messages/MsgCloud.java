/*
 * Holds the process-wide localized text lookup: a static current ResourceBundle and language id,
 * plus a pool of bundles loaded from external properties files. Callers either switch language
 * from class-path bundles with initializeFromBundle, or first pool a file with loadLanguageFile
 * and then select it with initializeFromFile. getMessage reads the current bundle and falls back
 * to the class-path bundle for the current language id, while the overload with an explicit id
 * reads the pool. getLocalizedMessage and getMessageByAppType layer hard-coded per-country texts
 * and key substitutions on top.
 */
package icg.cloud.messages;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class MsgCloud
{
	/**
	 * Starts as the class-path bundle for language 2, which every loader also uses as its
	 * fallback.
	 */
	private static ResourceBundle messages = ResourceBundle.getBundle("icg.cloud.messages.MsgCloudRs2");
	private static int languageId = 0;
	public static boolean isHairdresser = false;

	/**
	 * Pool keyed by language id; loadLanguageFile is the only method that adds to it, and loading
	 * the same id again replaces the earlier bundle.
	 */
	public final static HashMap<Integer, ResourceBundle> initializedMessages = new HashMap<>();

	public static void initializeFromBundle(int languageId)
	{
		try
		{
			MsgCloud.languageId = languageId;
			// ResourceBundle.getBundle throws MissingResourceException when no bundle matches, so
			// the catch below supplies the language 2 fallback; languageId keeps the requested id
			// either way.
			messages = ResourceBundle.getBundle("icg.cloud.messages.MsgCloudRs" + languageId);

			if (messages == null)
				messages = ResourceBundle.getBundle("icg.cloud.messages.MsgCloudRs2");
		}
		catch (Exception e)
		{
			messages = ResourceBundle.getBundle("icg.cloud.messages.MsgCloudRs2");
		}
	}

	/**
	 * Initialize the language file for the desired language.
	 * @param languageId Identifier of the language.
	 */
	public static void initializeFromFile(int languageId)
	{
		try
		{
			MsgCloud.languageId = languageId;

			HashMap<Integer, ResourceBundle> languageFiles = initializedMessages;

			// When loadLanguageFile has pooled this id, its bundle becomes current; otherwise the
			// current bundle is kept, but languageId has still changed, so getMessage falls back
			// to the class-path bundle for the new id on a missing key.
			if (languageFiles.containsKey(languageId))
				messages = languageFiles.get(languageId);

			if (messages == null)
			{
				if (languageFiles.containsKey(2))
					messages = languageFiles.get(2);
			}

			if (messages == null)
			{
				initializeFromBundle(languageId);
			}
		}
		catch (Exception e)
		{
			initializeFromBundle(languageId);
		}
	}

	/**
	 * Loads the content of a language file and places it in the pool of loaded language files.
	 * @param languageFilePath Indicates the path where the file will be loaded from.
	 * @param languageId Identifier of the language.
	 */
	public static void loadLanguageFile(String languageFilePath, int languageId)
	{
		InputStreamReader isReader = null;
		FileInputStream fInStream = null;

		try
		{
			// For directory dir and id 3 this opens dir/MsgCloudRs3.properties.
			String fileName = languageFilePath + "/" + "MsgCloudRs" + languageId + ".properties";
			fInStream = new FileInputStream(fileName);
			// Reading through a reader decodes the file as UTF-8, so non-ASCII text in it is kept
			// intact.
			isReader = new InputStreamReader(fInStream, StandardCharsets.UTF_8);

			ResourceBundle languageFile = new PropertyResourceBundle(isReader);
			HashMap<Integer, ResourceBundle> languageFiles = initializedMessages;
			// Pooling does not switch language; initializeFromFile must be called afterwards to
			// make this bundle current.
			languageFiles.put(languageId, languageFile);

			isReader.close();
			fInStream.close();
		}
		catch (Exception ignore)
		{
			if (isReader != null)
			{
				try
				{
					isReader.close();
				}
				catch (Exception ignore2)
				{
				}
			}
			if (fInStream != null)
			{
				try
				{
					fInStream.close();
				}
				catch (Exception ignore3)
				{
				}
			}
		}
	}

	/**
	 * Gets the identifier of the current language.
	 * @return Identifier of the language
	 */
	public static int getLanguageId()
	{
		return languageId;
	}

	public static String getMessage(String key)
	{
		try
		{
			// Current bundle first, then the class-path bundle for the current language id; any
			// lookup failure yields the key in angle brackets, e.g. <Total> for key Total.
			if (messages.containsKey(key))
				return messages.getString(key);
			else
			{
				ResourceBundle languageBundle = ResourceBundle.getBundle("icg.cloud.messages.MsgCloudRs" + languageId);
				return languageBundle.getString(key);
			}
		}
		catch (Exception e)
		{
			return "<" + key + ">";
		}
	}

	public static String getMessage(String key, int languageId)
	{
		try
		{
			// HashMap.get returns null for an id that was never pooled, so containsKey throws
			// NullPointerException and the catch retries the class-path bundle for that id.
			ResourceBundle languageBundle = initializedMessages.get(languageId);

			if (languageBundle.containsKey(key))
				return languageBundle.getString(key);
			else
			{
				languageBundle = ResourceBundle.getBundle("icg.cloud.messages.MsgCloudRs" + languageId);
				return languageBundle.getString(key);
			}
		}
		catch (Exception e)
		{
			try
			{
				ResourceBundle languageBundle = ResourceBundle.getBundle("icg.cloud.messages.MsgCloudRs" + languageId);
				return languageBundle.getString(key);
			}
			catch (Exception e2)
			{
				return "<" + key + ">";
			}
		}
	}

	public static String getLocalizedMessage(String key, String country)
	{
		return getLocalizedMessage(key, languageId, country);
	}

	public static String getLocalizedMessage(String key, int languageId, String country)
	{
		// Checks run in order and the first match wins; ECU and GTM match by suffix, the others by
		// equality, and ARG applies for every language id. A null country goes straight to the
		// plain lookup.
		if (country != null && country.equals("HND") && languageId == 1)
			return getHondurasMessage(key, languageId);

		if (country != null && country.equals("PRY") && languageId == 1)
			return getParaguayMessage(key, languageId);

		if (country != null && country.equals("ARG"))
			return getArgentinaMessage(key, languageId);

		if (country != null && country.endsWith("ECU") && languageId == 1)
			return getEcuadorMessage(key, languageId);

		if (country != null && country.endsWith("GTM") && languageId == 1)
			return getGuatemalaMessage(key, languageId);

		if (country != null && country.equals("CRI") && languageId == 2)
			return getCostaRicaMessage(key, languageId);

		if (country != null && country.equals("USA") && languageId == 2)
			return getUnitedStatesMessage(key, languageId);

		return getMessage(key, languageId);
	}

	private static String getParaguayMessage(String key, int languageId) {
		// Keys listed here return fixed text whatever the bundle holds; any other key falls
		// through to the normal lookup.
		switch (key) {
			case "ResolutionNumber":
			case "ResolutionNumbers":
				return "Timbrado";

			case "FiscalId":
				return "RUC";

			case "ServiceCharge":
				return "Cargo por servicio";
			case "ServiceChargeAmount":
				return "Importe prop";
			case "EditServiceCharge":
				return "Modificar propina sugerida";
			case "ApplyServiceCharge":
				return "Aplicar propina sugerida";
			case "ServiceChargeIncluded":
				return "Propina sugerida incluida";
		}

		return getMessage(key, languageId);
	}
	
	private static String getGuatemalaMessage(String key, int languageId)
	{
		if (key.equals("FiscalId"))
			return "NIT";

		return getMessage(key, languageId);
	}	
	
	private static String getHondurasMessage(String key, int languageId)
	{
		if (key.equals("FiscalId"))
			return "RTN";
		
		return getMessage(key, languageId);
	}

	private static String getArgentinaMessage(String key, int languageId)
	{
		if (key.equals("FiscalId"))
			return "DNI/CUIT";

		return getMessage(key, languageId);
	}

	private static String getEcuadorMessage(String key, int languageId)
	{
		if (key.equals("FiscalId"))
			return "R.U.C.";

		return getMessage(key, languageId);
	}

	private static String getCostaRicaMessage(String key, int languageId)
	{
		if (key.equals("TakeAway"))
			return "To-Go";

		return getMessage(key, languageId);
	}

	private static String getUnitedStatesMessage(String key, int languageId)
	{
		if (key.equals("TakeAway"))
			return "To-Go";
		
		return getMessage(key, languageId);
	}

	public static String getMessageByAppType(String key)
	{
		// Outside hairdresser mode every key is looked up unchanged.
		if (!isHairdresser)
			return getMessage(key);

		// In hairdresser mode the listed keys are swapped for alternative keys, which are then
		// looked up in the current language only, with no country override.
		switch (key) {
			case "Modifier":
				return MsgCloud.getMessage("Variant");
			case "ModifierName":
				return MsgCloud.getMessage("VariantName");
			case "Modifiers":
				return MsgCloud.getMessage("Variants");
			case "ModifiersGroup":
				return MsgCloud.getMessage("VariantsGroup");
			case "ModifiersGroups":
				return MsgCloud.getMessage("VariantsGroups");
			case "ModifiersGroupName":
				return MsgCloud.getMessage("VariantsGroupName");
			case "SelectedModifiers":
				return MsgCloud.getMessage("SelectedVariants");
			case "AreYouSureDeleteModifiersGroup":
				return MsgCloud.getMessage("AreYouSureDeleteVariantsGroup");
			case "WithModifiers":
				return MsgCloud.getMessage("WithVariants");

			case "Order":
				return MsgCloud.getMessage("Group");
			case "AddModifiers":
				return MsgCloud.getMessage("AddVariants");
            case "MustEnterModifiersGroupName":
                return MsgCloud.getMessage("MustEnterVariantsGroupName");

            case "DishesOrderCount":
                return MsgCloud.getMessage("GroupCount");

            case "KitchenPrinters":
                return MsgCloud.getMessage("PrintSituations");
            case "AreYouSureDeleteDishOrders":
            	return MsgCloud.getMessage("AreYouSureDeletePackGroups");

			default:
				return MsgCloud.getMessage(key);
		}
	}
}
