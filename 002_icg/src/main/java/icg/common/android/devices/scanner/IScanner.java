/*
 * Operations a scanner offers: open (which may throw and returns an int), close, and start or
 * finish a read.
 */
package icg.common.android.devices.scanner;

public interface IScanner 
{
		public int OpenScanner() throws Exception;
		public void CloseScanner();
		public void StartRead();
		public void FinishRead();
}
