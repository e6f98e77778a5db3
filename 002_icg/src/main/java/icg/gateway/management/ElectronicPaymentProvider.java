/*
 * Keeps one process-wide ElectronicPayment, wrapped around the gateway device it is given.
 * instantiateElectronicPayment closes the previous instance's gateway, configures the new device
 * and wires it into a fresh ElectronicPayment, which getElectronicPayment then returns. Until the
 * first call with a non-null device, getElectronicPayment returns null.
 */
package icg.gateway.management;

import android.app.Activity;

import icg.android.devices.gateway.Servired;
import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.gateway.entities.ElectronicPaymentConfiguration;
import icg.gateway.entities.IGatewayDevice;

public abstract class ElectronicPaymentProvider {
    
	private static ElectronicPayment electronicPaymentInstances;
	
	/**
	 * Being static, the new texts apply to every ElectronicPayment, including ones already
	 * created.
	 */
	public static void setElectronicPaymentLiterals(String startingTransaction, String followStepsBelow, String errorLiteral) {
		ElectronicPayment.STARTING_TRANSACTION = startingTransaction;
		ElectronicPayment.FOLLOW_STEPS_BELOW = followStepsBelow;
		ElectronicPayment.CONFIGURATION_ERROR = errorLiteral;
	}
	
	public static void instantiateElectronicPayment(ElectronicPaymentConfiguration configuration,
													Servired servired) {
		
		// The old instance is closed even when the new device is null, and it then stays as the
		// instance getElectronicPayment returns.
		if (electronicPaymentInstances != null)
			electronicPaymentInstances.closeResources();

		IElectronicPaymentGateway gatewayInstance = servired;

		if (gatewayInstance != null) {
			servired.setConfiguration(configuration);
			electronicPaymentInstances = createElectronicPayment(gatewayInstance);
		}
	}
	
	public static ElectronicPayment getElectronicPayment() {
		return electronicPaymentInstances;
	}

	/**
	 * Needs an earlier successful instantiateElectronicPayment, because the field is used without
	 * a null check.
	 */
	public static void closeElectronicPaymentResources() {
		electronicPaymentInstances.closeResources();
	}

	private static ElectronicPaymentConfiguration getGatewayConfigurationConfiguration(
			IGatewayDevice device, Activity activity) {
		// A null device yields a null configuration, not an empty one.
		if (device == null) return null;

		ElectronicPaymentConfiguration configuration = new ElectronicPaymentConfiguration();
		configuration.activity = activity;
		configuration.environment = device.getEnvironment();
		configuration.deviceConnection = device.getConnection();
		configuration.gatewayUser = device.getUser();
		configuration.gatewayPassword = device.getPassword();
		configuration.gatewayName = device.getModel();
		configuration.terminal = device.getTerminalNumber();
		configuration.commerceCode = device.getCommerceCode();
		configuration.deviceName = device.getDeviceName();
		configuration.isTransparentLoginEnabled = device.isTransparentLoginEnabled();
		configuration.allowNegativeSales = device.allowNegativeSales();
		return configuration;
	}
	
	/**
	 * Wiring through setIElectronicPaymentGateway also registers the new ElectronicPayment as the
	 * gateway's callback listener.
	 */
	private static ElectronicPayment createElectronicPayment(IElectronicPaymentGateway gatewayInstance) {
		ElectronicPayment electronicPaymentInstance = new ElectronicPayment();
		electronicPaymentInstance.setIElectronicPaymentGateway(gatewayInstance);
		
		return electronicPaymentInstance;
	}
}
