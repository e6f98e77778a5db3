/*
 * Declares getConfig, which takes two boolean flags and returns nothing, and a parameterless test.
 */
package icg.telecomanda.bussiness.webservice.interfaces;

public interface IParamsConfigWebService {

    public void getConfig(boolean skipUserPrintValues, boolean returnLayoutParamsAndTableVersions) throws Exception;

    public void test() throws Exception;
}
