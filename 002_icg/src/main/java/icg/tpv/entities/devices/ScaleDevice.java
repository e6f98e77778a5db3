package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;

/**
 * Scale as a configured device: serial line settings, the sequences it answers with and where the weight sits in its answer.
 */
public class ScaleDevice extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public int deviceId;
	public int posId;
	public int connection;
	public String comPort;
	public int comBauds;
	public int comParity;
	public int stopBits;
	public int dataBits;
	public int flow;
	public String requestSequence;
	public String startSequence;
	public String endSequence;
	public int weightStartPosition;
	public int weightEndPosition;
	public boolean hasMeasureUnits;
	public int measureStartPosition;
	public int measureEndPosition;
	public boolean hasDecimalSeparator;
	public String decimalSeparatorChar;
	public int decimalDigitsCount;
	private String name;
	private String model;

	public String getName() {
		return name == null? "":name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getModel() {
		return model == null? "":model;
	}

	public void setModel(String model) {
		this.model = model;
	}
}
