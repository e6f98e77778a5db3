/*
 * Spells an int as Spanish words, with an upper-case "MENOS " prefix for negatives and a feminine
 * option for a final one. writeNumber counts the digits, then walks the positions from highest to
 * lowest. It writes the millions group at position 7, the thousands group at 4, then hundreds,
 * tens and units, each word looked up from the digit that position reads out of the whole number.
 * Group counts are spelled by calling writeNumber again in masculine form and shortening a
 * trailing "uno". main prints sample conversions.
 */
package icg.tpv.entities.utilities.write.number;

public class NumberWriterES{

	public String writeNumber(int numberToWrite, boolean isFemaleGender) {
        boolean isNegative;
        int digitsCounter;

         // Shifting right by 31 leaves -1 only for negatives; the sign is captured before Math.abs
         // drops it.
         if ((numberToWrite >> 31) != 0)
             isNegative = true;
         else
             isNegative = false;

         numberToWrite = Math.abs(numberToWrite);

         StringBuilder numberBuilder = new StringBuilder();

         if (isNegative) {
        	 numberBuilder.append("MENOS ");
         }

         digitsCounter = 1;

         // Counts digits by dividing by rising powers of ten until the quotient is 0: 1939 stops
         // at 10^4, giving 4, and 0 still counts as one digit because the counter starts at 1.
         while((numberToWrite / (int)Math.pow((double)10,digitsCounter)) != 0)
             digitsCounter++;

         // Only positions 7, 4, 3, 2 and 1 write anything; the other positions add nothing because
         // their digits are spelled inside the millions and thousands groups.
         while(digitsCounter > 0) {

        	 if ((digitsCounter) == 7) {
        		 numberBuilder.append(getMilion(numberToWrite));

        		 // The separator is skipped when the lower six digits are all zero, so 1000000
        		 // gives just "un millón".
        		 if (numberToWrite % 1000000 != 0)
        			 numberBuilder.append(" ");
        	 }

             if ((digitsCounter) == 4) { //longhitud maxima miles
                  numberBuilder.append(getThousand(numberToWrite));

                  if ((numberToWrite % 1000) != 0)
                      numberBuilder.append(" ");
	    		 }
             else if ((digitsCounter) == 3) { //longhitud maxima centenas
            	 numberBuilder.append(getCentury(numberToWrite));

            	 // A space goes out only if this position wrote a word and tens or units follow:
            	 // 100 gives "cien" alone, and 1009 adds none after its empty hundreds word.
            	 if (((numberToWrite / 100) % 10) != 0 && (numberToWrite % 100)  != 0)
            		 numberBuilder.append(" ");
             }
             else if (digitsCounter == 2) { //longhitud maxima decenas
	    	   if (((numberToWrite / 10) % 10) != 0) {
		 	   	     // A tens digit of 1 or 2 with a non-zero unit takes one word for both digits
		 	   	     // (17 gives "diecisiete"); any other non-zero tens digit writes its word plus
		 	   	     // " y " when a unit follows (39 gives "treinta y ").
		 	   	     if ((((numberToWrite / 10) % 10) != 1 && ((numberToWrite / 10) % 10) != 2) || (numberToWrite % 10 == 0)) {
		 	   	    	 numberBuilder.append(getTenth(numberToWrite));

		 	   	    	 if ((numberToWrite % 10) != 0)
		 	   	    		 numberBuilder.append(" y ");
		 	       	}
	    	          else
		 	                 numberBuilder.append(getTenthWithUnit(numberToWrite, isFemaleGender));
	    	       }
             }
             else if (digitsCounter == 1) { //longhitud maxima unidades
            	 //si no hay decenas, si no hay unidades o si hay decenas pero no es 1 o 2
                 if ((((numberToWrite / 10) != 0) && ((numberToWrite % 10) != 0) && (((numberToWrite / 10) % 10) != 1) && (((numberToWrite / 10) % 10) != 2)) || ((numberToWrite / 10) == 0)){
                	 // Units are written when the number is below ten, or when the unit is
                	 // non-zero and the tens digit is neither 1 nor 2; so "cero" appears only for
                	 // 0 itself, and 1939 ends with "nueve" after "treinta y ".
                	 int decenas = ((numberToWrite / 10) % 10); //se utiliza para comprobar que unidades es exacto a cero
            		 int unidades = (numberToWrite % 10);
                	 if (unidades != 0 && decenas > 0 || decenas == 0) {
                          numberBuilder.append(getUnit(numberToWrite, isFemaleGender));
                	 }
                }
             }
                 digitsCounter--;
         }

         return numberBuilder.toString();
     }

	/**
	 * Masculine form; the group counts in getThousand and getMilion go through it, so they never
	 * take "una".
	 */
	public String writeNumber(int numberToWrite) {
		
		return writeNumber(numberToWrite, false);
	}

	private String getUnit(int numberToWrite, boolean isFemaleGender){
		
		int unit = ((numberToWrite) % 10);

        switch (unit) { //Selects unit first digit
            case 1: return (isFemaleGender)? "una" : "uno";
            case 0: return "cero";
            case 2: return "dos";
            case 3: return "tres";
            case 4: return "cuatro";
            case 5: return "cinco";
            case 6: return "seis";
            case 7: return "siete";
            case 8: return "ocho";
            case 9: return "nueve";
        }

        return "";
    }

    /**
     * A tens digit of 0 falls through to the empty string, but writeNumber calls this only when
     * that digit is non-zero.
     */
    private String getTenth(int numberToWrite){
    	
        int tenth = ((numberToWrite / 10) % 10);

        switch (tenth) { //Selects tenth second digit
            case 1: return "diez";
            case 2: return "veinte";
            case 3: return "treinta";
            case 4: return "cuarenta";
            case 5: return "cincuenta";
            case 6: return "sesenta";
            case 7: return "setenta";
            case 8: return "ochenta";
            case 9: return "noventa";
        }
        return "";
    }
    /**
     * Spells 11 to 19 and 21 to 29 as one word; any tens digit but 1 is read as 2, and a unit of 0
     * gives the empty string, neither case being reached from writeNumber.
     */
    private String getTenthWithUnit(int numberToWrite, boolean isFemaleGender){

        int tenth = ((numberToWrite / 10) % 10);
        int unit = (numberToWrite % 10);

        switch (unit) { //Selects unit first digit
            case 1: return tenth == 1? "once" : isFemaleGender? "veintiuna" : "veintiuno";
            case 2: return tenth == 1? "doce" : "veintidós";
            case 3: return tenth == 1? "trece" : "veintitrés";
            case 4: return tenth == 1? "catorce" : "veinticuatro";
            case 5: return tenth == 1? "quince" : "veinticinco";
            case 6: return tenth == 1? "dieciséis" : "veintiséis";
            case 7: return tenth == 1? "diecisiete" : "veintisiete";
            case 8: return tenth == 1? "dieciocho" : "veintiocho";
            case 9: return tenth == 1? "diecinueve" : "veintinueve";
        }

        return "";
    }

    private String getCentury(int numberToWrite){
    	
    	int century = ((numberToWrite / 100) % 10);

        switch (century) { //Selects hundreds third digit
            // "cien" only when tens and units are both 0, as in 100 or 2100, else "ciento" as in
            // 101; a hundreds digit of 0 gives the empty string.
            case 1: return (((numberToWrite / 10) % 10) == 0 && (numberToWrite % 10) == 0)? "cien" : "ciento";
            case 2: return "doscientos";
            case 3: return "trescientos";
            case 4: return "cuatrocientos";
            case 5: return "quinientos";
            case 6: return "seiscientos";
            case 7: return "setecientos";
            case 8: return "ochocientos";
            case 9: return "novecientos";
        }

        return "";
    }

    private String getThousand(int numberToWrite){
    	
        // The group is digits four to six: 999999 gives 999, and 1000000 gives 0, which writes
        // nothing.
        int thousand = ((numberToWrite / 1000) % 1000);

        switch (thousand) {
            case 1: return "mil";
            case 0: return "";
            // Counts are spelled recursively and shortened before "mil": 2 gives "dos mil", 21
            // "veintiún mil", 31 "treinta y un mil".
            default: return shortenOne(writeNumber(thousand)) + ' ' + "mil";
        }
    }

    /**
     * Before "mil" and "millones" a count ending in one takes the short form: "veintiuno" becomes
     * "veintiún" and "uno" becomes "un".
     */
    private String shortenOne(String words) {
        // Checked first because "veintiuno" also ends in "uno", and the general rule would drop
        // the "o" without adding the accent.
        if (words.endsWith("veintiuno"))
            return words.substring(0, words.length() - 9) + "veintiún";
        if (words.endsWith("uno"))
            return words.substring(0, words.length() - 1);
        return words;
    }

    private String getMilion(int numberToWrite) {
    	
        // Digits above the sixth; 999999999 gives 999, written "novecientos noventa y nueve
        // millones".
        int milion = ((numberToWrite / 1000000) % 1000000);

        switch (milion) {
            case 1: return "un" + ' ' +  "millón";
            case 0: return "";
            default: return shortenOne(writeNumber(milion)) + ' ' + "millones";
        }
    }
    
    /**
     * Prints sample conversions to standard output, from 0 and the teens through group boundaries
     * up to 999999999, plus one negative value.
     */
    public static void main(String[] args) {
    	NumberWriterES numberWriter = new NumberWriterES();
        
		System.out.println("0: " + numberWriter.writeNumber(0));
		System.out.println("3: " + numberWriter.writeNumber(3));		
		System.out.println("10: " + numberWriter.writeNumber(10));
		System.out.println("11: " + numberWriter.writeNumber(11));
		System.out.println("20: " + numberWriter.writeNumber(20));
		System.out.println("24: " + numberWriter.writeNumber(24));
		System.out.println("17: " + numberWriter.writeNumber(17));
		System.out.println("99: " + numberWriter.writeNumber(99));
		System.out.println("50: " + numberWriter.writeNumber(50));
		System.out.println("69: " + numberWriter.writeNumber(69));		
		System.out.println("100: " + numberWriter.writeNumber(100));
		System.out.println("111: " + numberWriter.writeNumber(111));
		System.out.println("101: " + numberWriter.writeNumber(101));
		System.out.println("669: " + numberWriter.writeNumber(669));
		System.out.println("999: " + numberWriter.writeNumber(999));
		System.out.println("323: " + numberWriter.writeNumber(323));
		System.out.println("1000: " + numberWriter.writeNumber(1000));
		System.out.println("9999: " + numberWriter.writeNumber(9999));
		System.out.println("999999: " + numberWriter.writeNumber(999999));
		System.out.println("1000000: " + numberWriter.writeNumber(1000000));
		System.out.println("999999999: " + numberWriter.writeNumber(999999999));
		System.out.println("513: " + numberWriter.writeNumber(513));
		System.out.println("2513: " + numberWriter.writeNumber(2513));
		System.out.println("12011: " + numberWriter.writeNumber(12011));
        System.out.println("7: " + numberWriter.writeNumber(7));
		System.out.println("1939: " + numberWriter.writeNumber(1939));		
		System.out.println("1009: " + numberWriter.writeNumber(1009));
		System.out.println("-999999: " + numberWriter.writeNumber(-999999));		
    }	
}
