package icg.devices.printersabstractionlayer.raw.doc.builder;

/**
 * Builds the raw byte sequences of a printer model's documents.
 */
public interface IPrinterSequencesBuilder {
}
