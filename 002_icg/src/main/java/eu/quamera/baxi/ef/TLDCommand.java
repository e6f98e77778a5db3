package eu.quamera.baxi.ef;

import eu.quamera.baxi.protocols.dfs13.TLDParser;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * TLD request fields the extra functionality sends to ask the terminal for card data. Each one is
 * a tag with no data: tag, US, length "0000", US, RS. The customer-info tags are those read back
 * from the reply (see TLDTag); CardInfoAllTags asks with tag 3999 for every card data tag.
 */
public enum TLDCommand {
    VASCustomerInfo("2000"),
    PspCommand("2002"),
    CustomerId("2001"),
    InformationField1("2006"),
    CardValidation("2015"),
    PspVasIdCustomerInfo("2008"),
    CardInfoAllTags("3999");

    private final String tag;

    TLDCommand(String tag) {
        this.tag = tag;
    }

    public byte[] getBytes() throws UnsupportedEncodingException {
        byte[] tagBytes = tag.getBytes("US-ASCII");
        byte[] lengthBytes = "0000".getBytes("US-ASCII");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tagBytes, 0, tagBytes.length);
        out.write(TLDParser.US);
        out.write(lengthBytes, 0, lengthBytes.length);
        out.write(TLDParser.US);
        out.write(TLDParser.RS);
        return out.toByteArray();
    }

    /**
     * The fields of the commands one after another, in the order given.
     */
    public static byte[] getCommandListAsBytes(TLDCommand[] commands) throws UnsupportedEncodingException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (TLDCommand command : commands) {
            byte[] field = command.getBytes();
            out.write(field, 0, field.length);
        }
        return out.toByteArray();
    }
}
