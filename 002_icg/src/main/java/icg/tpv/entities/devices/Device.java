/*
 * Describes a device with an id, a type and a POS, plus a list of DeviceConfiguration entries that
 * travels with it in XML. Every typed addConfiguration overload goes through one private helper.
 * The helper creates an entry stamped with the current deviceId and appends it; the overload then
 * fills only the value field that matches the argument's type.
 */
package icg.tpv.entities.devices;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root (strict = false)
public class Device extends XMLSerializable {

    @Element(required = false)
    public int deviceId;

    @Element(required = false)
    public String name;

    // Has no @Element, so it is never written to or read from XML and is false after reading.
    public boolean isDefault;

    @Element(required = false)
    public int deviceType;

    @Element(required = false)
    public int posId;

    @ElementList(required = false)
    private List<DeviceConfiguration> deviceConfigurationList;

    public List<DeviceConfiguration> getDeviceConfigurationList() {
        // Creates and stores the list on first access, so callers may add to the result directly.
        if(this.deviceConfigurationList == null) {
            this.deviceConfigurationList = new ArrayList<>();
        }

        return this.deviceConfigurationList;
    }

    public void setDeviceConfigurationList(List<DeviceConfiguration> deviceConfigurationList) {
        this.deviceConfigurationList = deviceConfigurationList;
    }

    // deviceId is copied at call time, so changing deviceId later does not update entries already
    // added. Repeating a configurationId appends a second entry rather than replacing the first.
    private DeviceConfiguration addConfiguration(int configurationId) {
        DeviceConfiguration deviceConfiguration = new DeviceConfiguration();
        deviceConfiguration.configurationId = configurationId;
        deviceConfiguration.deviceId = this.deviceId;
        getDeviceConfigurationList().add(deviceConfiguration);
        return deviceConfiguration;
    }

    public void addConfiguration(int configurationId, String value) {
        DeviceConfiguration deviceConfiguration = addConfiguration(configurationId);
        deviceConfiguration.stringValue = value;
    }

    public void addConfiguration(int configurationId, int value) {
        DeviceConfiguration deviceConfiguration = addConfiguration(configurationId);
        deviceConfiguration.intValue = value;
    }

    public void addConfiguration(int configurationId, double value) {
        DeviceConfiguration deviceConfiguration = addConfiguration(configurationId);
        deviceConfiguration.decimalValue = value;
    }

    public void addConfiguration(int configurationId, boolean value) {
        DeviceConfiguration deviceConfiguration = addConfiguration(configurationId);
        deviceConfiguration.booleanValue = value;
    }


    public void addConfiguration(int configurationId, Date value) {
        DeviceConfiguration deviceConfiguration = addConfiguration(configurationId);
        deviceConfiguration.setDateValue(value);
    }

}
