/*
 * Wraps a SOAP object received from the library so its properties can be read as Integer,
 * BigDecimal or Amount, by position or by name. The constructor makes the wrapper share the source
 * object's property vector and attribute store through reflection. Typed getters go through
 * getProperty and convert the value, and the by-name getters first resolve the position with
 * propertyIndex. Every getter returns null when the value or name is missing, and the overloads
 * taking a default return that default instead.
 */
package icg.telecomanda.bussiness.webservice.tools;

import icg.telecomanda.bussiness.entities.tools.Amount;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Vector;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

public class IcgSoapObject
  extends SoapObject
{
  // Shares the properties and attributes of the given object, read by reflection.
  public IcgSoapObject(SoapObject soapObject)
  {
    super(soapObject.getNamespace(), soapObject.getName());
    try
    {
      // The field is looked up on SoapObject, where it is declared, so subclasses are handled too.
      Field propertiesField = SoapObject.class.getDeclaredField("properties");
      propertiesField.setAccessible(true);
      // The vector itself is assigned, not copied, so a change through either object is seen by
      // both.
      this.properties = ((Vector)propertiesField.get(soapObject));
      // attributes is read from AttributeContainer, where it is declared, because getDeclaredField
      // does not search superclasses.
      Field attributesField = AttributeContainer.class.getDeclaredField("attributes");
      attributesField.setAccessible(true);
      attributesField.set(this, attributesField.get(soapObject));
      return;
    }
    catch (SecurityException e)
    {
      throw new RuntimeException(e);
    }
    catch (NoSuchFieldException e)
    {
      throw new RuntimeException(e);
    }
    catch (IllegalArgumentException e)
    {
      throw new RuntimeException(e);
    }
    catch (IllegalAccessException e)
    {
      throw new RuntimeException(e);
    }
  }
  
  public Amount getAmountProperty(int index)
  {
    BigDecimal value = getBigDecimalProperty(index);
    if (value == null) {
      return null;
    }
    Amount amount = new Amount(value);
    return amount;
  }
  
  /**
   * The default is used only when the value is null; a value that will not parse still throws.
   */
  public Amount getAmountProperty(int index, Amount defaultAmount)
  {
    Amount amount = getAmountProperty(index);
    if (amount == null) {
      return defaultAmount;
    }
    return amount;
  }
  
  public Amount getAmountProperty(String propName)
  {
    Integer index = propertyIndex(propName);
    if (index == null) {
      return null;
    }
    return getAmountProperty(index.intValue());
  }
  
  public Amount getAmountProperty(String propName, Amount defaultAmount)
  {
    Amount amount = getAmountProperty(propName);
    if (amount == null) {
      return defaultAmount;
    }
    return amount;
  }
  
  /**
   * Converts by runtime type: a BigDecimal is returned as is, and other Numbers and any other
   * object are converted.
   */
  public BigDecimal getBigDecimalProperty(int index)
  {
    Object value = getProperty(index);
    if (value == null) {
      return null;
    }
    if ((value instanceof Number))
    {
      Number number = (Number)value;
      if ((number instanceof BigDecimal)) {
        return (BigDecimal)number;
      }
      if ((number instanceof Double)) {
        // new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
        // 0.1000000000000000055511151231257827021181583404541015625.
        return new BigDecimal(number.doubleValue());
      }
      if ((number instanceof Float)) {
        return new BigDecimal(number.floatValue());
      }
      if ((number instanceof Long)) {
        return new BigDecimal(number.longValue());
      }
      // Any other Number goes through intValue, so a fractional part is dropped.
      return new BigDecimal(number.intValue());
    }
    // Non-numbers are parsed from their text, so "12.50" gives 12.50; text that is not a number
    // throws NumberFormatException.
    return new BigDecimal(value.toString());
  }
  
  public Integer getIntProperty(int index)
  {
    Object value = getProperty(index);
    if (value == null) {
      return null;
    }
    if ((value instanceof Number)) {
      // intValue truncates, so 3.9 gives 3.
      return Integer.valueOf(((Number)value).intValue());
    }
    // Text such as "3.5" throws NumberFormatException.
    return Integer.valueOf(Integer.parseInt(value.toString()));
  }
  
  public Integer getIntProperty(String propName)
  {
    Integer index = propertyIndex(propName);
    if (index == null) {
      return null;
    }
    return getIntProperty(index.intValue());
  }
  
  private Integer propertyIndex(String propName)
  {
    if (propName == null) {
      return null;
    }
    // Linear search in property order; when two properties share a name, the first one's index is
    // returned.
    for (int index = 0; index < this.properties.size(); index++) {
      if (propName.equals(this.properties.elementAt(index).getName())) {
        return new Integer(index);
      }
    }
    return null;
  }
}
