/*
 * Loads plugin classes from per-type dex files kept in app-private directories, caching one
 * DexClassLoader per plugin type so later lookups reuse it. A lookup maps the type to a directory
 * and file name, then either asks the cached loader or builds a new one whose parent is the app's
 * own class loader. A missing or empty dex file, or a class the loader cannot find, yields null
 * instead of an exception.
 */
package icg.android.plugin.load;

import android.content.Context;

import dalvik.system.DexClassLoader;

import icg.android.plugin.PluginType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PluginLoader {
	private static final String GATEWAY_PLUGIN = "gateway.dex";
	private static final String GATEWAY_INSTALL_DIR = "gateway_plugin";

	private static final String BARCODE_PLUGIN = "barcode.dex";
	private static final String BARCODE_INSTALL_DIR = "barcode_plugin";
	
	private static final String EXTERNAL_DEVICES_PLUGIN = "externalDevices.dex";
	private static final String EXTERNAL_DEVICES_INSTALL_DIR = "external_devices_plugin";
	
	private static final String DEX_OPTIMIZED_FOLDER = "optDex";

	/**
	 * Once a type has a loader here, later calls for that type reuse it without checking the dex
	 * file again.
	 */
	private Map<PluginType, DexClassLoader> classLoaders = new HashMap<PluginType, DexClassLoader>();

	public Class<?> getPluginClass(final Context context, final String className, final PluginType pluginType) {
		Class<?> pluginClass = null;
		try {
			String installationDirectory = null;
			String installationPluginName = null;
			
			switch (pluginType) {
			case ELECTRONIC_PAYMENT:
				installationDirectory = GATEWAY_INSTALL_DIR;
				installationPluginName = GATEWAY_PLUGIN;
				break;
			case BARCODE_GENERATION:
				installationDirectory = BARCODE_INSTALL_DIR;
				installationPluginName = BARCODE_PLUGIN;
				break;
			case EXTERNAL_DEVICES:
				installationDirectory = EXTERNAL_DEVICES_INSTALL_DIR;
				installationPluginName = EXTERNAL_DEVICES_PLUGIN;
				break;
			}
			// Both stay null for a type the switch does not list, so such a type returns null.
			if (installationDirectory != null && installationPluginName != null) {
				if (pluginHasClassLoader(pluginType)) {
					ClassLoader cl = classLoaders.get(pluginType);
					pluginClass = cl.loadClass(className);
				} else {
					// Mode 0 is private mode, and getDir creates the directory if it does not
					// exist yet.
					File dexPluginFile = new File(context.getDir(installationDirectory, 0), installationPluginName);
					File dexOptimizedDir = context.getDir(DEX_OPTIMIZED_FOLDER, 0);
					// A missing or zero-length file caches nothing, so a later call for the same
					// type checks the file again.
					if (dexPluginFile.exists() && dexPluginFile.length() > 0) {
						DexClassLoader cl = new DexClassLoader(
								/*String dexPath*/ dexPluginFile.getAbsolutePath(),
								/*String optimizedDirectory*/ dexOptimizedDir.getAbsolutePath(),
								/*String libraryPath*/ context.getApplicationInfo().dataDir + "/lib", 
								/*ClassLoader parent */ context.getClassLoader()
						);
						classLoaders.remove(pluginType);
						classLoaders.put(pluginType, cl);

						pluginClass = cl.loadClass(className);
					}
				}
			}
		}
		catch (ClassNotFoundException e) {
		}
		return pluginClass;
	}
	
	private boolean pluginHasClassLoader(PluginType pluginType) {
		return (classLoaders.get(pluginType) != null);
	}
}
