/*
 * Carries the two values accepted in DoublePromptValues back to its caller in one extra.
 */
package icg.telecomanda.bussiness.entities;

import java.io.Serializable;

public class ValuesDoublePrompt implements Serializable {
	private static final long serialVersionUID = 1L;
	private double value1;
	private double value2;

	public ValuesDoublePrompt(double value1, double value2) {
		this.value1 = value1;
		this.value2 = value2;
	}

	public double getValue1() {
		return value1;
	}

	public double getValue2() {
		return value2;
	}
}
