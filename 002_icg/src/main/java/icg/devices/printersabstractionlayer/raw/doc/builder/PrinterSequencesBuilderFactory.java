package icg.devices.printersabstractionlayer.raw.doc.builder;

/**
 * Gives the sequences builder of a printer model; all the models that build raw documents share
 * the ESC/POS one.
 */
public abstract class PrinterSequencesBuilderFactory {

	public static IPrinterSequencesBuilder createBuilder(String printerModel) {
		return new EscPosSequencesBuilder();
	}

	private static class EscPosSequencesBuilder implements IPrinterSequencesBuilder {
	}
}
