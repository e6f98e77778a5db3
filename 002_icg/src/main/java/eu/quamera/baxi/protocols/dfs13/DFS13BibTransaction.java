/*
 * Turns a GUI command's bib data string and amount into one DFS13 frame. The first character of
 * the bib data picks a layout. getByteArray then fills the instance fields through the getInfo
 * helpers, each of which slices a fixed-width run of that string. It sizes a byte array for the
 * layout and writes the 0xAA command byte, the layout character, the operator ID, in most layouts
 * a zero-padded amount, and then that layout's fields in order. The slice calls must come before
 * the copies, because the copies read the fields those calls set.
 */
package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.threadIO.GuiCommand;
import eu.quamera.baxi.threadIO.message.Message;
import eu.quamera.baxi.util.Conversions;

/**
 * One instance stays bound to one GuiCommand. The fields below are scratch state that every
 * getByteArray call writes again.
 */
public class DFS13BibTransaction extends DFS13Message {
    /**
     * Field widths in characters. INFO_1_LEN also sets the width of the amount, and the info3,
     * info5 and info6 slices take their lengths from INFO_3_LEN, INFO_5_LEN and INFO_6_LEN.
     */
    private static final int INFO_1_LEN = 11, INFO_2_LEN = 11, 
    INFO_3_LEN = 11, 
    INFO_5_LEN = 4, 
    INFO_6_LEN = 6, INFO_4_LEN = 25;  
    /**
     * Slices of the bib data, set by the getters below. kid is a 25-character slice that only
     * layout '7' reads.
     */
    private String info1, info2, info3, info5, info6, operID, kid;
    /**
     * Keeps the command whose bib data and amount getByteArray reads on each call. 0xAA becomes
     * the first byte of every frame.
     */
    public DFS13BibTransaction(GuiCommand gCmd) {
	super(Type.DFS_13_FRAME);
	_GuiCmd=gCmd;
	_cmd=(byte) 0xAA;
    }

    @Override
    public byte[] getByteArray() {
	// bCardUsed is set when info1 is eleven spaces. bWithCommissionDate is set when info6 holds
	// something other than six spaces.
	boolean bCardUsed, bWithCommissionDate;
	int index = 0, size = 0;
	// Stays null for a layout character that has no case, so the default branch returns null.
	byte[] buf = null;
	getOperID();
	// An empty bib data string makes charAt(0) throw StringIndexOutOfBoundsException. The layout
	// character is also sent as the frame's second byte in ASCII, so '1' becomes 0x31.
	switch (_GuiCmd.getBibData().charAt(0)) {
	case '1':
	    getInfo1();
	    getInfo2();
	    getInfo3(29);
	    getInfo5(40);
	    getInfo6(44);
	    // Six spaces and too-short data both mean no commission date. The sizes assume every field
	    // was read at full width: 55 = 2 header + 6 operID + 11 amount + 11 info1 + 10 info2 + 10
	    // info3 + 4 info5 + 1 separator, and a date adds 6 to make 61.
	    if (info6 == null || "      ".equals(info6)) {
		size = 55;
		bWithCommissionDate = false;
	    } else {
		size = 61;
		bWithCommissionDate = true;
	    }
	    buf = new byte[size];
	    buf[index++] = _cmd;
	    buf[index++] = (byte) 0x31;
	    System.arraycopy(
		    Conversions.charArr2ByteArr(operID.toCharArray(), operID
			    .length()), 0, buf, index, operID.length());
	    index += operID.length();
	    String s = getAmountString(_GuiCmd.getBibAmount());
	    System.arraycopy(Conversions.charArr2ByteArr(s.toCharArray(), s
		    .length()), 0, buf, index, s.length());
	    index += s.length();
	    System.arraycopy(Conversions.charArr2ByteArr(info1.toCharArray(),
		    info1.length()), 0, buf, index, info1.length());
	    index += info1.length();
	    // info2 and info3 are read as 11 characters each, but only their first 10 are sent here.
	    System.arraycopy(Conversions.charArr2ByteArr(info2.toCharArray(),
		    info2.length() - 1), 0, buf, index, info2.length() - 1);
	    index += info2.length() - 1;
	    System.arraycopy(Conversions.charArr2ByteArr(info3.toCharArray(),
		    info3.length() - 1), 0, buf, index, info3.length() - 1);
	    index += info3.length() - 1;
	    System.arraycopy(Conversions.charArr2ByteArr(info5.toCharArray(),
		    info5.length()), 0, buf, index, info5.length());
	    index += info5.length();
	    // 0x1C is the ASCII file separator. Here it ends the fixed part, and the optional
	    // commission date follows it.
	    buf[index++] = (byte) 0x1C;
	    if (bWithCommissionDate) {
		System.arraycopy(Conversions.charArr2ByteArr(info6.toCharArray(),
			info6.length()), 0, buf, index, info6.length());
		index += info6.length();
	    }

	    break;
	case '2':
	    getInfo1();
	    getInfo2();
	    getInfo3(29);
	    // Layout '2' puts two six-character dates at 40 and 46, which moves info5 and info6 to 65
	    // and 69.
	    String issueDate = _GuiCmd.getBibData().substring(40,46);
	    String validDate = _GuiCmd.getBibData().substring(46,52);
	    getInfo5(65);
	    getInfo6(69);
	    // 66 = 2 + 6 + 11 amount + 10 info1 + 10 info2 + 11 info3 + 6 + 6 dates + 4 info5. This
	    // layout writes no separator, and a date adds 6 to make 72.
	    if (info6 == null || "      ".equals(info6)) {
		size = 66;
		bWithCommissionDate = false;
	    } else {
		size = 72;
		bWithCommissionDate = true;
	    }
	    buf = new byte[size];
	    buf[index++] = _cmd;
	    buf[index++] = (byte) 0x32;
	    System.arraycopy(
		    Conversions.charArr2ByteArr(operID.toCharArray(), operID
			    .length()), 0, buf, index, operID.length());
	    index += operID.length();
	    s = getAmountString(_GuiCmd.getBibAmount());
	    System.arraycopy(Conversions.charArr2ByteArr(s.toCharArray(), s
		    .length()), 0, buf, index, s.length());
	    index += s.length();
	    System.arraycopy(Conversions.charArr2ByteArr(info1.toCharArray(),
		    info1.length()), 0, buf, index, info1.length() - 1);
	    index += info1.length() - 1;
	    System.arraycopy(Conversions.charArr2ByteArr(info2.toCharArray(),
		    info2.length()), 0, buf, index, info2.length() - 1);
	    index += info2.length() - 1;
	    System.arraycopy(Conversions.charArr2ByteArr(info3.toCharArray(),
		    info3.length()), 0, buf, index, info3.length());
	    index += info3.length();
	    System.arraycopy(Conversions.charArr2ByteArr(issueDate.toCharArray(),
		    issueDate.length()), 0, buf, index, issueDate.length());
	    index += issueDate.length();
	    System.arraycopy(Conversions.charArr2ByteArr(
		    validDate.toCharArray(), validDate.length()), 0, buf, index,
		    validDate.length());
	    index += validDate.length();
	    System.arraycopy(Conversions.charArr2ByteArr(info5.toCharArray(),
		    info5.length()), 0, buf, index, info5.length());
	    index += info5.length();
	    if (bWithCommissionDate) {
		System.arraycopy(Conversions.charArr2ByteArr(info6.toCharArray(),
			info6.length()), 0, buf, index, info6.length());
		index += info6.length();
	    }


	    break;
	case '3':
	    getInfo1();
	    getInfo2();
	    getInfo6(29);
	    // Eleven spaces in info1 means no card number is present, so info1 is left out of the
	    // frame.
	    if ("           ".equals(info1))
		bCardUsed = true;
	    else
		bCardUsed = false;
	    // 31 = 2 + 6 + 11 amount + 11 info2 + 1 separator. A non-blank info1 adds 11 (42), and a
	    // commission date adds 6 (37 or 48).
	    if (info6 == null || "      ".equals(info6)) {
		if (bCardUsed)
		    size = 31;
		else
		    size = 42;
		bWithCommissionDate = false;
	    } else {
		if (bCardUsed)
		    size = 37;
		else
		    size = 48;
		bWithCommissionDate = true;
	    }
	    buf = new byte[size];
	    buf[index++] = _cmd;
	    buf[index++] = (byte) 0x33;
	    System.arraycopy(
		    Conversions.charArr2ByteArr(operID.toCharArray(), operID
			    .length()), 0, buf, index, operID.length());
	    index += operID.length();
	    s = getAmountString(_GuiCmd.getBibAmount());
	    System.arraycopy(Conversions.charArr2ByteArr(s.toCharArray(), s
		    .length()), 0, buf, index, s.length());
	    index += s.length();
	    System.arraycopy(Conversions.charArr2ByteArr(info2.toCharArray(),
		    info2.length()), 0, buf, index, info2.length());
	    index += info2.length();

	    // With a card the separator follows info2 directly. Without one, info1 sits between info2
	    // and the separator. In both cases any date comes last.
	    if (bCardUsed) {
		if (bWithCommissionDate) {
		    buf[index++] = (byte) 0x1C;
		    System.arraycopy(Conversions.charArr2ByteArr(info6.toCharArray(),
			    info6.length()), 0, buf, index, info6.length());
		    index += info6.length();
		} else {
		    buf[index++] = (byte) 0x1C;
		}
	    } else {
		System.arraycopy(Conversions.charArr2ByteArr(info1.toCharArray(),
			info1.length()), 0, buf, index, info1.length());
		index += info1.length();
		buf[index++] = (byte) 0x1C;
		if (bWithCommissionDate) {
		    System.arraycopy(Conversions.charArr2ByteArr(info6
			    .toCharArray(), info6.length()), 0, buf, index,
			    info6.length());
		    index += info6.length();
		}
	    }

	    break;
	case '4':
	    getInfo1();
	    getInfo2();
	    getInfo6(29);
	    if (info6 == null || "      ".equals(info6)) {
		size = 31;
		bWithCommissionDate = false;
	    } else {
		size = 37;
		bWithCommissionDate = true;
	    }
	    buf = new byte[size];
	    buf[index++] = _cmd;
	    buf[index++] = (byte) 0x34;
	    System.arraycopy(
		    Conversions.charArr2ByteArr(operID.toCharArray(), operID
			    .length()), 0, buf, index, operID.length());
	    index += operID.length();
	    s = getAmountString(_GuiCmd.getBibAmount());
	    System.arraycopy(Conversions.charArr2ByteArr(s.toCharArray(), s
		    .length()), 0, buf, index, s.length());
	    index += s.length();
	    // This layout sends a single flag byte in place of info1. It is ASCII '1' only when info1
	    // is eleven zeros, and ASCII '0' for spaces or any other value.
	    if ("           ".equals(info1))
		buf[index++] = (byte) 0x30;
	    else if ("00000000000".equals(info1))
		buf[index++] = (byte) 0x31;
	    else
		buf[index++] = (byte) 0x30;
	    System.arraycopy(Conversions.charArr2ByteArr(info2.toCharArray(),
		    info2.length()), 0, buf, index, info2.length());
	    index += info2.length();
	    if (bWithCommissionDate) {
		System.arraycopy(Conversions.charArr2ByteArr(info6.toCharArray(),
			info6.length()), 0, buf, index, info6.length());
		index += info6.length();
	    }

	    break;
	case '5':
	    getInfo1();
	    // Layout '5' carries no amount. It is 8 bytes of header and operID, plus 11 for info1 when
	    // info1 is not blank.
	    if ("           ".equals(info1)) {
		bCardUsed = true;
		size = 8;
	    } else {
		bCardUsed = false;
		size = 19;
	    }
	    buf = new byte[size];
	    buf[index++] = _cmd;
	    buf[index++] = (byte) 0x35;
	    System.arraycopy(
		    Conversions.charArr2ByteArr(operID.toCharArray(), operID
			    .length()), 0, buf, index, operID.length());
	    index += operID.length();
	    if (!bCardUsed) {
		System.arraycopy(Conversions.charArr2ByteArr(info1.toCharArray(),
			info1.length()), 0, buf, index, info1.length());
		index += info1.length();
	    }

	    break;
	case '7':
	    getInfo1();
	    getInfo2();
	    getInfo3(29);
	    // Characters 40 to 64 go to kid, which pushes info5 to offset 65. 80 = 2 + 6 + 11 + 11
	    // info1 + 10 info2 + 10 info3 + 4 info5 + 25 kid + 1 separator.
	    kid = _GuiCmd.getBibData().substring(40,65);
	    getInfo5(65);
	    size = 80;
	    buf = new byte[size];
	    buf[index++] = _cmd;
	    buf[index++] = (byte) 0x37;
	    System.arraycopy(
		    Conversions.charArr2ByteArr(operID.toCharArray(), operID
			    .length()), 0, buf, index, operID.length());
	    index += operID.length();
	    s = getAmountString(_GuiCmd.getBibAmount());
	    System.arraycopy(Conversions.charArr2ByteArr(s.toCharArray(), s
		    .length()), 0, buf, index, s.length());
	    index += s.length();
	    System.arraycopy(Conversions.charArr2ByteArr(info1.toCharArray(),
		    info1.length()), 0, buf, index, info1.length());
	    index += info1.length();
	    System.arraycopy(Conversions.charArr2ByteArr(info2.toCharArray(),
		    info2.length() - 1), 0, buf, index, info2.length() - 1);
	    index += info2.length() - 1;
	    System.arraycopy(Conversions.charArr2ByteArr(info3.toCharArray(),
		    info3.length() - 1), 0, buf, index, info3.length() - 1);
	    index += info3.length() - 1;
	    System.arraycopy(Conversions.charArr2ByteArr(info5.toCharArray(),
		    info5.length()), 0, buf, index, info5.length());
	    index += info5.length();
	    System.arraycopy(Conversions.charArr2ByteArr(kid.toCharArray(),
		    kid.length()), 0, buf, index, kid.length());
	    index += kid.length();
	    buf[index++] = (byte) 0x1C;

	    break;
	case '8':
	    getInfo1();
	    getInfo2();
	    getInfo3(29);
	    getInfo5(40);
	    getInfo6(44);
	    if (info6 == null || "      ".equals(info6)) {
		// 52 = 2 + 6 + 11 amount + 11 info1 + 4 info5 + 10 info2 + 8 info3. In this layout info5
		// comes before info2.
		size = 52;
		bWithCommissionDate = false;
	    } else {
		size = 58;
		bWithCommissionDate = true;
	    }
	    buf = new byte[size];
	    buf[index++] = _cmd;
	    buf[index++] = (byte) 0x38;
	    System.arraycopy(
		    Conversions.charArr2ByteArr(operID.toCharArray(), operID
			    .length()), 0, buf, index, operID.length());
	    index += operID.length();
	    s = getAmountString(_GuiCmd.getBibAmount());
	    System.arraycopy(Conversions.charArr2ByteArr(s.toCharArray(), s
		    .length()), 0, buf, index, s.length());
	    index += s.length();
	    System.arraycopy(Conversions.charArr2ByteArr(info1.toCharArray(),
		    info1.length()), 0, buf, index, info1.length());
	    index += info1.length();
	    System.arraycopy(Conversions.charArr2ByteArr(info5.toCharArray(),
		    info5.length()), 0, buf, index, info5.length());
	    index += info5.length();
	    System.arraycopy(Conversions.charArr2ByteArr(info2.toCharArray(),
		    info2.length() - 1), 0, buf, index, info2.length() - 1);
	    index += info2.length() - 1;
	    // Only the first 8 of info3's 11 characters are sent here.
	    System.arraycopy(Conversions.charArr2ByteArr(info3.toCharArray(),
		    info3.length() - 3), 0, buf, index, info3.length() - 3);
	    index += info3.length() - 3;
	    if (bWithCommissionDate) {
		System.arraycopy(Conversions.charArr2ByteArr(info6.toCharArray(),
			info6.length()), 0, buf, index, info6.length());
		index += info6.length();
	    }

	    break;
	case '9':
	    getInfo1();
	    size = 28;
	    buf = new byte[size];
	    buf[index++] = _cmd;
	    buf[index++] = (byte) 0x39;
	    System.arraycopy(
		    Conversions.charArr2ByteArr(operID.toCharArray(), operID
			    .length()), 0, buf, index, operID.length());
	    index += operID.length();
	    s = getAmountString(_GuiCmd.getBibAmount());
	    System.arraycopy(Conversions.charArr2ByteArr(s.toCharArray(), s
		    .length()), 0, buf, index, s.length());
	    index += s.length();
	    // The frame ends with the first 9 characters of info1, so 2 + 6 + 11 + 9 = 28.
	    System.arraycopy(Conversions.charArr2ByteArr(info1.toCharArray(),
		    info1.length() - 2), 0, buf, index, info1.length() - 2);
	    index += info1.length() - 2;

	    break;
	case '@':
	    getInfo1();
	    getInfo2();
	    // info5 is read at 29, where other layouts read info3. 44 = 2 + 6 + 11 + 11 info1 + 4
	    // info5 + 10 info2.
	    getInfo5(29);
	    size = 44;
	    buf = new byte[size];
	    buf[index++] = _cmd;
	    buf[index++] = (byte) 0x40;
	    System.arraycopy(
		    Conversions.charArr2ByteArr(operID.toCharArray(), operID
			    .length()), 0, buf, index, operID.length());
	    index += operID.length();
	    s = getAmountString(_GuiCmd.getBibAmount());
	    System.arraycopy(Conversions.charArr2ByteArr(s.toCharArray(), s
		    .length()), 0, buf, index, s.length());
	    index += s.length();
	    System.arraycopy(Conversions.charArr2ByteArr(info1.toCharArray(),
		    info1.length()), 0, buf, index, info1.length());
	    index += info1.length();
	    System.arraycopy(Conversions.charArr2ByteArr(info5.toCharArray(),
		    info5.length()), 0, buf, index, info5.length());
	    index += info5.length();
	    System.arraycopy(Conversions.charArr2ByteArr(info2.toCharArray(),
		    info2.length() - 1), 0, buf, index, info2.length() - 1);
	    index += info2.length();

	    break;
	case 'A':
	    // Header, operID and amount only: 2 + 6 + 11 = 19.
	    size = 19;
	    buf = new byte[size];
	    buf[index++] = _cmd;
	    buf[index++] = (byte) 0x41;
	    System.arraycopy(
		    Conversions.charArr2ByteArr(operID.toCharArray(), operID
			    .length()), 0, buf, index, operID.length());
	    index += operID.length();
	    s = getAmountString(_GuiCmd.getBibAmount());
	    System.arraycopy(Conversions.charArr2ByteArr(s.toCharArray(), s
		    .length()), 0, buf, index, s.length());
	    index += s.length();

	    break;
	case 'B':
	case 'C':
	    getInfo1();
	    // B and C share one layout and read info6 at 69. 30 = 2 + 6 + 11 + 11 info1, plus 6 when a
	    // date is present.
	    getInfo6(69);
	    if (info6 == null || "      ".equals(info6)) {
		size = 30;
		bWithCommissionDate = false;
	    } else {
		size = 36;
		bWithCommissionDate = true;
	    }
	    buf = new byte[size];
	    buf[index++] = _cmd;
	    // The layout character itself is sent, so 'B' gives 0x42 and 'C' gives 0x43.
	    buf[index++] = (byte) _GuiCmd.getBibData().charAt(0);
	    System.arraycopy(
		    Conversions.charArr2ByteArr(operID.toCharArray(), operID
			    .length()), 0, buf, index, operID.length());
	    index += operID.length();
	    s = getAmountString(_GuiCmd.getBibAmount());
	    System.arraycopy(Conversions.charArr2ByteArr(s.toCharArray(), s
		    .length()), 0, buf, index, s.length());
	    index += s.length();
	    System.arraycopy(Conversions.charArr2ByteArr(info1.toCharArray(),
		    info1.length()), 0, buf, index, info1.length());
	    index += info1.length();
	    if (bWithCommissionDate) {
		System.arraycopy(Conversions.charArr2ByteArr(info6.toCharArray(),
			info6.length()), 0, buf, index, info6.length());
		index += info6.length();
	    }
	    break;
	case 'D':
	    getInfo1();
	    getInfo2();
	    getInfo6(29);
	    // Layout 'D' has the same fields and sizes as layout '3' and differs only in its 0x44 type
	    // byte.
	    if ("           ".equals(info1))
		bCardUsed = true;
	    else
		bCardUsed = false;
	    if (info6 == null || "      ".equals(info6)) {
		if (bCardUsed)
		    size = 31;
		else
		    size = 42;
		bWithCommissionDate = false;
	    } else {
		if (bCardUsed)
		    size = 37;
		else
		    size = 48;
		bWithCommissionDate = true;
	    }
	    buf = new byte[size];
	    buf[index++] = _cmd;
	    buf[index++] = (byte) 0x44;
	    System.arraycopy(
		    Conversions.charArr2ByteArr(operID.toCharArray(), operID
			    .length()), 0, buf, index, operID.length());
	    index += operID.length();
	    s = getAmountString(_GuiCmd.getBibAmount());
	    System.arraycopy(Conversions.charArr2ByteArr(s.toCharArray(), s
		    .length()), 0, buf, index, s.length());
	    index += s.length();
	    System.arraycopy(Conversions.charArr2ByteArr(info2.toCharArray(),
		    info2.length()), 0, buf, index, info2.length());
	    index += info2.length();

	    if (bCardUsed) {
		if (bWithCommissionDate) {
		    buf[index++] = (byte) 0x1C;
		    System.arraycopy(Conversions.charArr2ByteArr(info6.toCharArray(),
			    info6.length()), 0, buf, index, info6.length());
		    index += info6.length();
		} else
		    buf[index++] = (byte) 0x1C;
	    } else {
		System.arraycopy(Conversions.charArr2ByteArr(info1.toCharArray(),
			info1.length()), 0, buf, index, info1.length());
		index += info1.length();
		buf[index++] = (byte) 0x1C;
		if (bWithCommissionDate) {
		    System.arraycopy(Conversions.charArr2ByteArr(info6
			    .toCharArray(), info6.length()), 0, buf, index,
			    info6.length());
		    index += info6.length();
		}
	    }
	    break;
	default:
	    break;
	}
	return buf;
    }

    /**
     * Reads characters 1 to 6 as the operator ID. Data shorter than 7 characters gives "", which
     * moves every later field six bytes forward inside the fixed-size buffer.
     */
    private void getOperID() {
	try {
	    operID = _GuiCmd.getBibData().substring(1, 7);
	} catch (StringIndexOutOfBoundsException e) {
	    operID = "";
	}
    }

    /**
     * Left-pads the decimal amount with zeros to 11 characters, so 1250 gives "00000001250". No
     * int takes more than 11 characters (-2147483648 is exactly 11), so the pad length is never
     * negative. A negative amount keeps its sign after the zeros: -5 gives "000000000-5".
     */
    private String getAmountString(int amount) {
	String s = Integer.toString(amount);
	int len = INFO_1_LEN - s.length();
	char[] c = new char[len];
	for (int i = 0; i < len; i++)
	    c[i] = '0';
	return new String(c) + amount;
    }

    /**
     * Each info getter sets its field to "" when the data is too short, except getInfo6, which
     * sets it to null so that no commission date is sent. The fields keep their
     * values between calls, so each layout refreshes the ones it uses first.
     */
    private void getInfo1() {
	try {
	    // Characters 7 to 17 are the eleven characters right after the operator ID.
	    info1 = _GuiCmd.getBibData().substring(7, 18);
	} catch (StringIndexOutOfBoundsException e) {
	    info1 = "";
	}
    }

    private void getInfo2() {
	try {
	    // Characters 18 to 28, so info2 holds eleven characters even in layouts that send only
	    // ten.
	    info2 = _GuiCmd.getBibData().substring(18, 29);
	} catch (StringIndexOutOfBoundsException e) {
	    info2 = "";
	}
    }

    /**
     * The offset depends on the layout: 29 in every layout that reads info3.
     */
    private void getInfo3(int offset) {
	try {
	    info3 = _GuiCmd.getBibData().substring(offset, offset + INFO_3_LEN);
	} catch (StringIndexOutOfBoundsException e) {
	    info3 = "";
	}
    }

    /**
     * Layouts read info5 at 29, 40 or 65, depending on which fields come before it.
     */
    private void getInfo5(int offset) {
	try {
	    info5 = _GuiCmd.getBibData().substring(offset, offset + INFO_5_LEN);
	} catch (StringIndexOutOfBoundsException e) {
	    info5 = "";
	}
    }

    /**
     * The offset is 29, 44 or 69 depending on the layout. The six characters found there are kept
     * as they are, spaces included.
     */
    private void getInfo6(int offset) {
	try {
	    info6 = _GuiCmd.getBibData().substring(offset, offset + INFO_6_LEN);
	} catch (StringIndexOutOfBoundsException e) {
	    info6 = null;
	}
    }
}
