/*
 * Rounds an amount to the given precision, then shifts its last decimal digit to 0 or 5.
 */
package icg.telecomanda.bussiness.utils;

import java.math.BigDecimal;

public class PaymentRounding {
	// Moves the last decimal digit to the nearest 0 or 5
	public static BigDecimal roundTo_0_5(double amount, int precision)
	{
		BigDecimal importeRedondeado = Importes.crearImporte(amount, precision);
		String strImpRed = String.valueOf(importeRedondeado);
		
		// The scale fixes how many decimals are printed, so the last character is the digit at the
		// given precision.
		int lastDigit = Integer.valueOf(strImpRed.substring(strImpRed.length()-1, strImpRed.length()));
		
		if (lastDigit != 0 && lastDigit != 5)
		{
			int sign = importeRedondeado.signum() < 0 ? -1 : 1;
			double difTo5Up = sign * Double.valueOf(5 - lastDigit) / Math.pow(10, precision);
			double difTo10Up = sign * Double.valueOf(10 - lastDigit) / Math.pow(10, precision);
			double difTo0Down = sign * Double.valueOf(0 - lastDigit) / Math.pow(10, precision);
			
			// 8 and 9 go up to the next 0, 1 and 2 go down to 0, and 3 to 7 go to 5. For example,
			// 12.37 at precision 2 gets -0.02 and becomes 12.35.
			if (lastDigit > 7)
			{
				importeRedondeado = importeRedondeado.add(BigDecimal.valueOf(difTo10Up));
			}
			else if (lastDigit < 3)
			{
				importeRedondeado = importeRedondeado.add(BigDecimal.valueOf(difTo0Down));
			}
			else
			{
				importeRedondeado = importeRedondeado.add(BigDecimal.valueOf(difTo5Up));
			}
		}
		
		return importeRedondeado;
	}
}
