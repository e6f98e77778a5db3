/*
 * Turns a recorded card-swipe waveform into text plus a status code. Parse picks alternating
 * positive and negative peaks and turns the spacing between them into bits against a running
 * reference width. It then finds the start pattern and reads five-bit characters until '?'. The
 * character after '?' is checked as column parity over all decoded characters. A status of 0 means
 * success, and each failure has its own negative code.
 */
package icg.android.device.cardreader.audioutils;

import java.util.ArrayList;

public abstract class CardDataParser {

	public static ParseResult Parse(short[] rawSound){
		StringBuilder sb = new StringBuilder();

		int ret = 0;
		int maxValue = 0;
		int oldFum = 0;
		int oldValue = 0;
		int myValue;
		int myFum;
		int fase = 0;

		int currentImpulseDistance;

		for(int i=0; i<rawSound.length; i++){
			if(Math.abs(rawSound[i]) > maxValue)
				maxValue = Math.abs(rawSound[i]);
		}

		int startIndex = 0;

		// Decoding starts at the first sample reaching 40% of the buffer's peak magnitude; for
		// example, a peak of 10000 gives 4000.
		for(int i=0; i<rawSound.length; i++){
			if(Math.abs(rawSound[i])>= maxValue*0.4){
				startIndex = i;
				break;
			}
		}
		double trigger = maxValue*0.3;
		// Polarity is set opposite to that first strong sample, so the first peak taken is the
		// next lobe of the other sign.
		if(rawSound[startIndex] >= 0)
			fase = -1;

		else
			fase = 1;

		ArrayList<Integer> maximunsDistance= new ArrayList<>();

		while(startIndex < rawSound.length){

			myValue = 0;
			myFum = 0;
			while(rawSound[startIndex]*fase > trigger){
				if(rawSound[startIndex]*fase > myValue){
					myValue = Math.abs(rawSound[startIndex]);
					myFum = startIndex;
				}
				startIndex++;
				if(startIndex>= rawSound.length)
					break;
			}
			// After each peak the polarity flips and the trigger becomes 80% of this peak's
			// magnitude. The first peak yields no distance.
			if(myValue != 0){
				if(oldValue != 0){
					maximunsDistance.add(myFum - oldFum);
				}
				oldFum = myFum;
				oldValue = myValue;
				fase *= -1;
				trigger = Math.abs(myValue)*0.8;
			}
			startIndex++;
		}

		if(maximunsDistance.size() > 4){

			// The first four intervals are averaged as the zero-bit width, and bit decoding starts
			// at the fifth.
			currentImpulseDistance = (maximunsDistance.get(0) + maximunsDistance.get(1) + maximunsDistance.get(2) + maximunsDistance.get(3))/4;

			ArrayList<Byte> zeroIsOne= new ArrayList<>();
			for(int i = 4; i< maximunsDistance.size(); i++){

				int difference_to_zero = Math.abs(maximunsDistance.get(i) - currentImpulseDistance);
				int difference_to_one = Math.abs(maximunsDistance.get(i) - currentImpulseDistance/2);

				// With a reference of 20, an interval of 10 is nearer 10 than 20, so it is a 1:
				// the reference becomes 20 and the paired half interval is skipped. An interval of
				// 21 is a 0 and becomes the new reference.
				if(difference_to_one < difference_to_zero){
					zeroIsOne.add((byte)1);
					currentImpulseDistance = maximunsDistance.get(i)*2;
					i++;
				}
				else{
					zeroIsOne.add((byte) 0);
					currentImpulseDistance = (int)(maximunsDistance.get(i));
				}
			}

			boolean formatStart=false;

			// look for the start sentinel bit pattern
			for(int i = 0; i< zeroIsOne.size()-3; i++){
				if(zeroIsOne.get(i+0) == (byte)1 && zeroIsOne.get(i+1) == (byte)1 && zeroIsOne.get(i+2) == (byte)0 && zeroIsOne.get(i+3) == (byte)1){
					formatStart = true;
					startIndex = i;
					break;
				}
			}

			if(!formatStart)
				ret = -2;
			else{
				while(startIndex < zeroIsOne.size()){
					if(startIndex+5 > zeroIsOne.size())
						break;
					// Bits are least significant first and offset by 48, so the start pattern
					// 1,1,0,1 yields 48+1+2+8 = 59, which is ';'.
					int intChar =  48 + zeroIsOne.get(startIndex+0) + 2*zeroIsOne.get(startIndex+1) + 4*zeroIsOne.get(startIndex+2) + 8*zeroIsOne.get(startIndex+3);
					char myChar = (char)intChar;

					sb.append(myChar);

					int parity = zeroIsOne.get(startIndex+0)+zeroIsOne.get(startIndex+1)+zeroIsOne.get(startIndex+2) + zeroIsOne.get(startIndex+3) + zeroIsOne.get(startIndex+4);
					// The fifth bit makes the count of ones odd. An even count stops with -3 and
					// keeps the characters read so far.
					if(parity % 2 != 1){
						ret = -3;
						break;
					}
					if(myChar == '?'){
						break;
					}
					startIndex += 5;
				}

				if(ret == 0){
					// Moves past the last character read to the check character. If the bits ran
					// out before '?', the size test below gives -6.
					startIndex += 5;

					if(zeroIsOne.size()<startIndex+5){
						ret = -6;
					}
					else{
						int intChar =  48 + zeroIsOne.get(startIndex) + 2*zeroIsOne.get(startIndex+1) + 4*zeroIsOne.get(startIndex+2) + 8*zeroIsOne.get(startIndex+3);
						char myChar = (char)intChar;
						int parity = zeroIsOne.get(startIndex)+zeroIsOne.get(startIndex+1)+zeroIsOne.get(startIndex+2) + zeroIsOne.get(startIndex+3);

						if((parity + zeroIsOne.get(startIndex+4)) % 2 != 1)
							ret = -4;
						else{
							// longitudinal redundancy check over the decoded characters
							int control[]={0,0,0,0};
							for(int i=0; i<sb.length(); i++){
								control[0] = (control[0] + ((int)sb.charAt(i)>>3)&1)%2;
								control[1] = (control[1] + ((int)sb.charAt(i)>>2)&1)%2;
								control[2] = (control[2] + ((int)sb.charAt(i)>>1)&1)%2;
								control[3] = (control[3] + ((int)sb.charAt(i)>>0)&1)%2;
							}
							// Each check bit must equal the parity of that bit across every
							// decoded character, with the start and end characters included.
							// control[0] holds bit 3.
							if(control[3] != (myChar&0x1) || control[2] != ((myChar>>1)&0x1) || control[1] != ((myChar>>2)&0x1) || control[0] != ((myChar>>3)&0x1))
								ret = -5;
						}
					}
				}
			}
		}
		else
			ret = -1;

		String formatedResult = sb.toString();
		// Strips digits at the start that run up to a ';', and any digits at the very end of the
		// text.
		formatedResult = formatedResult.replaceAll("^\\d*(?=;)", "");
		formatedResult = formatedResult.replaceAll("(?!\\?)\\d*$", "");
		return new ParseResult(ret, formatedResult);
	}
}
