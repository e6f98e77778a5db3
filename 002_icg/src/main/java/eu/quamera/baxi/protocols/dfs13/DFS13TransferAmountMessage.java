/*
 * Builds the outgoing DFS13 transfer-amount frame, command byte 'Q', from the values of a GUI
 * command. getByteArray works in two passes: it first sizes the buffer from the fixed fields plus
 * each optional string, then writes the fields in a fixed order. The order is the command byte, a
 * zero-filled prefix, the operator id, three type and amount pairs with 11-character amounts, then
 * the data string and the optional fields, joined by 0x1c separators. The sizing pass and the
 * writing pass must agree exactly, because index is not checked against the buffer length.
 */
package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.threadIO.GuiCommand;
import eu.quamera.baxi.threadIO.message.Message;
import eu.quamera.baxi.util.Conversions;

/**
 * For descriptions see the specification.<br>
 * Bytes frame length and Checksum are not included in this frame.<br>
 */ 
public class DFS13TransferAmountMessage extends DFS13Message
{

    
    
    public DFS13TransferAmountMessage(GuiCommand gCmd)
    {
        super(Type.DFS_13_FRAME);
        _GuiCmd = gCmd;
        // Sets the 'Q' byte that getByteArray writes first; the frame length and checksum are
        // added elsewhere.
        _cmd    = 'Q';
    } 
    
    // Overrides
    /**  Frame the message in the DFS13 protocol. */
    @Override
    public byte [] getByteArray() 
    {
        int index = 0;  
        boolean articleDetailsSeparator    = false;
        boolean paymentConditionCodeSeparator = false;
        boolean authCodeSeparator          = false;
        boolean optionalDataSeparator      = false;
        // The fixed part is 1 + 3 + 17 + 1 + 1 + 11 + 1 + 11 + 1 + 11 = 58 bytes plus the operator
        // id, so 62 fits only a 4-character operator id.
        int size = 62;
                
        // Data Length Depending on content   
        if ( _GuiCmd.getData() != null) { 
            size += _GuiCmd.getData().length();
        }
        
        if ( _GuiCmd.getArticleDetails() != null && _GuiCmd.getArticleDetails().length() > 0) {
            articleDetailsSeparator = true;
            size += _GuiCmd.getArticleDetails().length();
        }
                
        if ( _GuiCmd.getPaymentConditionCode() != null && _GuiCmd.getPaymentConditionCode().length() > 0) {
            // Each optional field also sets the separators of every field before it, so later
            // fields keep their positions even when earlier ones are empty.
            articleDetailsSeparator = true;
            paymentConditionCodeSeparator = true;
            // The payment condition code is always written as 3 characters padded with spaces,
            // whatever its length.
            size += 3;
        }
        
        if ( _GuiCmd.getAuthCode() != null && _GuiCmd.getAuthCode().length() > 0) {
            articleDetailsSeparator = true;
            paymentConditionCodeSeparator = true;
            authCodeSeparator = true;
            size += _GuiCmd.getAuthCode().length();
        }
        
        if ( _GuiCmd.getOptionalData() != null && _GuiCmd.getOptionalData().length() > 0) {
            articleDetailsSeparator       = true;
            paymentConditionCodeSeparator = true;
            authCodeSeparator             = true;
            optionalDataSeparator         = true;
            size += _GuiCmd.getOptionalData().length();
        }
        
        // Add separators.
        if ( articleDetailsSeparator )           size++;
        // Each set flag adds one 0x1c byte; with only an auth code, three separators are counted,
        // after the data, after the empty article details and after the empty payment code.
        if ( paymentConditionCodeSeparator )     size++;
        if ( authCodeSeparator )                 size++;
        if ( optionalDataSeparator )             size++;
        
        // Sized exactly, so an operator id, payment code or amount longer than its counted size
        // overruns the array and throws.
        byte [] byteArray = new byte [size];
        String s;

        
        // LENGTH OF FRAME IS NOT INCLUDED
        byteArray[index++] = _cmd; 

        
        // '0', '0', '0'
        byteArray[index++] = '0';
        // These three bytes and the 17 below are written as ASCII '0' characters, not zero bytes.
        byteArray[index++] = '0';
        byteArray[index++] = '0';
        
        // Zero filled fields before the operator id
        byteArray[index++] = '0';
        byteArray[index++] = '0';
        byteArray[index++] = '0';
        byteArray[index++] = '0';
        byteArray[index++] = '0';
        byteArray[index++] = '0';
        byteArray[index++] = '0';
        byteArray[index++] = '0';
        byteArray[index++] = '0';
        byteArray[index++] = '0';
        byteArray[index++] = '0';
        byteArray[index++] = '0';
        byteArray[index++] = '0';
        byteArray[index++] = '0';
        byteArray[index++] = '0';
        byteArray[index++] = '0';
        byteArray[index++] = '0';
            
        // OPER ID
        System.arraycopy(Conversions.charArr2ByteArr(_GuiCmd.getOperID().toCharArray(), _GuiCmd.getOperID().length()), 0, byteArray, index, _GuiCmd.getOperID().length());
        // Advances by the actual id length, so a shorter or longer id shifts every later field.
        index += _GuiCmd.getOperID().length();
        
        byteArray[index++] = '0';

        // Type 1       int
        byteArray[index++] = (byte)_GuiCmd.getType1();

        // Amount       int
        s = getAmountString(_GuiCmd.getAmount1());
        // Always 11 characters when the amount has at most 11 digits, so index moves by 11.
        System.arraycopy(Conversions.charArr2ByteArr(s.toCharArray(), s.length()), 0, byteArray, index, s.length());
        index += s.length();

        
        // Type 2       int
        byteArray[index++] = (byte)_GuiCmd.getType2();

        
        // Amount2      int
        if ( _GuiCmd.getType1()  == '3') {  
            // Only when type 1 is '3' is the second amount written; otherwise 11 spaces keep the
            // field width.
            s = getAmountString(_GuiCmd.getAmount2());
            
        } else {
            // Eleven spaces, the same width as a padded amount.
            s = "           ";
        }
        
        System.arraycopy(Conversions.charArr2ByteArr(s.toCharArray(), s.length()), 0, byteArray, index, s.length());
        index += s.length();

        
        // Type 3       int
        byteArray[index++] = (byte)_GuiCmd.getType3();

        
        // Amount3      int
        if ( _GuiCmd.getType3() != '0') {
            // A third type of '0' means no third amount, so the field is written as 11 spaces.
            s = getAmountString(_GuiCmd.getAmount3());
        } else {
            s = "           ";
        }
        System.arraycopy(Conversions.charArr2ByteArr(s.toCharArray(), s.length()), 0, byteArray, index, s.length());
        index += s.length();
        
       
        if ( _GuiCmd.getData() != null && _GuiCmd.getData().length() > 0 ) {
            // Written unchanged with no separator before it, straight after the third amount.
            System.arraycopy(Conversions.charArr2ByteArr(_GuiCmd.getData().toCharArray(), _GuiCmd.getData().length()), 0, byteArray, index, _GuiCmd.getData().length());
            index += _GuiCmd.getData().length();
        }
        // Written before the article details and also when they are empty but a later field is
        // present.
        if ( articleDetailsSeparator ) byteArray[index++] = 0x1c;
                
        
        if ( _GuiCmd.getArticleDetails() != null && _GuiCmd.getArticleDetails().length() > 0 ) {
            System.arraycopy(Conversions.charArr2ByteArr(_GuiCmd.getArticleDetails().toCharArray(), _GuiCmd.getArticleDetails().length()), 0, byteArray, index, _GuiCmd.getArticleDetails().length());
            index += _GuiCmd.getArticleDetails().length();
        }
        if ( paymentConditionCodeSeparator ) byteArray[index++] = 0x1c;
        
        
        if ( _GuiCmd.getPaymentConditionCode() != null && _GuiCmd.getPaymentConditionCode().length() > 0 ) {
            char [] paddedPCC = {' ', ' ', ' '};
            
            // Copies the code into the first slots; a code longer than 3 characters overruns the
            // 3-slot array and throws.
            for ( int i = 0; i < _GuiCmd.getPaymentConditionCode().length(); i++)
                paddedPCC[i] = _GuiCmd.getPaymentConditionCode().charAt(i);
            
            // Always three bytes, matching the 3 added to size.
            System.arraycopy(Conversions.charArr2ByteArr(paddedPCC, paddedPCC.length), 0, byteArray, index, paddedPCC.length);
            index += paddedPCC.length;
        }
        if ( authCodeSeparator ) byteArray[index++] = 0x1c;
        
       
        if ( _GuiCmd.getAuthCode() != null && _GuiCmd.getAuthCode().length() > 0 ) {
            System.arraycopy(Conversions.charArr2ByteArr(_GuiCmd.getAuthCode().toCharArray(), _GuiCmd.getAuthCode().length()), 0, byteArray, index, _GuiCmd.getAuthCode().length());
            index += _GuiCmd.getAuthCode().length();   
        }
        // The last separator, written only when optional data follows.
        if ( optionalDataSeparator ) byteArray[index++] = 0x1c;            
       
        
        if ( _GuiCmd.getOptionalData() != null && _GuiCmd.getOptionalData().length() > 0 ) {
            System.arraycopy(Conversions.charArr2ByteArr(_GuiCmd.getOptionalData().toCharArray(), _GuiCmd.getOptionalData().length()), 0, byteArray, index, _GuiCmd.getOptionalData().length());
            index += _GuiCmd.getOptionalData().length();
        }
            
        // CHECKSUM IS NOT INCLUDED
        return byteArray;               
    }
  
    
    /**
     * Left-pads the decimal text with '0' to 11 characters; 1250 becomes 00000001250. A value of
     * more than 11 characters gives a negative array size and an exception.
     */
    private String getAmountString(int amount)
    {
        String s = "" + amount;
        int len = 11 - s.length();
        char [] zeroChars = new char[len];
        for ( int i = 0; i < len; i++ ) zeroChars[i] = '0';
        String zeros = new String(zeroChars);
        
        return zeros + amount;
    }
}
