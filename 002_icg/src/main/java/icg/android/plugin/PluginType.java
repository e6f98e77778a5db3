package icg.android.plugin;

/**
 * Kinds of plugin that PluginLoader loads, each from its own dex file.
 */
public enum PluginType {
	ELECTRONIC_PAYMENT,
	BARCODE_GENERATION,
	EXTERNAL_DEVICES
}
