/*
 * Builds BigDecimal amounts and formats amounts, units and discounts as text. It also computes the
 * signed adjustment that moves a value onto a rounding step under one of the ERoundingAprox modes.
 * The rounding helpers return only the difference, and the caller adds it.
 */
package icg.telecomanda.bussiness.utils;

import icg.common.utilities.DoubleUtils;
import icg.telecomanda.bussiness.types.ERoundingAprox;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class Importes 
{
	public static BigDecimal crearImporte()
	{
		BigDecimal res = BigDecimal.ZERO;
		res = res.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		return res;
	}
	
	public static BigDecimal crearImporte(double cantidad)
	{
		// The double enters at its exact binary value before HALF_EVEN rounding. For example,
		// 2.675 is stored just below that value and becomes 2.67.
		return new BigDecimal(cantidad).setScale(2,BigDecimal.ROUND_HALF_EVEN);
	}
	
	public static BigDecimal crearImporte(double cantidad, int decimales)
	{
		return new BigDecimal(cantidad).setScale(decimales,BigDecimal.ROUND_HALF_EVEN);
	}
	
	public static String getUnitsAsString(double amount)
	{
		DecimalFormat df = new DecimalFormat("#,###.##");
		
		return df.format(amount);
	}
	
	public static String getImporteAsString(BigDecimal importe)
	{
		DecimalFormat df = new DecimalFormat("#,##0.00");
		
		// Always prints two decimals, with grouping taken from the default locale.
		return df.format(importe) + " €";
	}
	
	public static String getImporteAsStringSinIniciales(BigDecimal importe)
	{
		DecimalFormat df = new DecimalFormat("#,##0.00");
		
		return df.format(importe);
	}
	
	
	public static String getDtoAsString(BigDecimal importe)
	{
		DecimalFormat df = new DecimalFormat("#,###.##");
		
		return df.format(importe) + " %";
	}
	
	public static String getImporteWithMask(BigDecimal importe, String mask)
	{
		DecimalFormat df = new DecimalFormat(mask);
		if (importe == null) importe = BigDecimal.ZERO;
		return df.format(importe);
	}
	
	// Distance from rest to the chosen neighbouring multiple of step
	public static double getRounding(double rest, int step, boolean decimals, double exponent, ERoundingAprox rounding)
	{
		double distance = 0;
		// With rest 37 and step 5, inferior is 35, superior is 40 and media is 37.5.
		int superior = (((int)(rest/step)) * step) + step;
		int inferior = ((int)(rest/step)) * step;
		
		double media = Double.valueOf(superior + inferior) / 2;
		
		boolean parte_superior;
		// exceso goes up on any remainder. prox_inferior goes up only above the midpoint, and
		// prox_superior also at it. Any other mode goes down. For 37, exceso gives 3 and both
		// nearest modes give -2.
		switch(rounding)
		{
			case exceso:
				parte_superior = (int)rest%step > 0;
				break;
			
			case prox_inferior:
				parte_superior = (rest > media);
				break;
				
			case prox_superior:
				parte_superior = (rest >= media);
				break;
				
			default:
				parte_superior = false;
		}

		if (parte_superior)
		{
			distance = superior - rest;
		}
		else
		{
			distance = inferior - rest;
		}
		
		if (decimals)
		{
			// For example, a distance of 3 with exponent 2 becomes 0.03.
			return distance/Math.pow(10, exponent);
		}
		else
		{
			return distance;
		}
	}
	
	public static double getRoundingWithoutDecimals(double importe, int precision, ERoundingAprox rounding)
	{
		double decimales = importe - ((int)importe);
		
		// The fraction is rounded to precision decimals first, so tiny remainders count as zero.
		double decimalesAprox = Importes.crearImporte(decimales, precision).doubleValue();
		
		if (DoubleUtils.isZero(decimalesAprox))
		{
			return 0;
		}
		else
		{
			boolean ajusta_exceso;
			switch(rounding)
			{
				case exceso:
					ajusta_exceso = decimalesAprox > 0.0;
					break;
				
				case prox_inferior:
					ajusta_exceso = decimalesAprox > Importes.crearImporte(0.5, precision).doubleValue();
					break;
					
				case prox_superior:
					ajusta_exceso = decimalesAprox >= Importes.crearImporte(0.5, precision).doubleValue();
					break;
					
				default:
					ajusta_exceso = false;
			}

			// For 12.5 at precision 2 the fraction is 0.50. prox_superior returns 0.5 to reach 13,
			// and prox_inferior returns -0.5 to drop to 12.
			if (ajusta_exceso)
			{
				double ajuste = 1.0 - decimalesAprox;
				return ajuste;
			}
			else
			{
				return -decimalesAprox;
			}
		}
	}
}
