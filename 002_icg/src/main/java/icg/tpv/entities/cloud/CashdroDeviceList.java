/*
 * Keeps an XML-mapped list of cash devices, upserts devices by deviceId and looks them up by it;
 * getList creates the list on demand, so the other methods never see null.
 */
package icg.tpv.entities.cloud;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root (strict=false)
public class CashdroDeviceList extends XMLSerializable {

	public boolean isModuleActive = false;
	
	@ElementList (required = false)
	private List<CashdroDevice> list;
	
	// True only when the module flag is set and at least one device is listed.
	public boolean isActive() {
		return !this.getList().isEmpty() && isModuleActive;
	}
	
	public List<CashdroDevice> getList () {
		if (this.list == null)
			this.list = new ArrayList<CashdroDevice>();
		return this.list;
	}
	
	public boolean isEmpty() {
		return this.getList().isEmpty();
	}
	
	public boolean hasOnlyOneCashDro() {
		return this.getList().size() == 1;
	}
	
	 public void setList(List<CashdroDevice> list) {
		this.list = list;
	}
	
	// Updates the first device with the same deviceId in place through assign, so that object
	// stays in the list; if none matches, the given instance itself is appended.
	public void setCashdroDevice(CashdroDevice device) {
		
		Iterator<CashdroDevice> itCashdroDevices = this.getList().iterator();
		boolean found = false;
		
		while (itCashdroDevices.hasNext()) {
			
			CashdroDevice existingDevice = itCashdroDevices.next();
			
			if (existingDevice.deviceId == device.deviceId){
				
				existingDevice.assign(device);
				found = true;
				break;
			}
		}
		
		if (!found) {
			this.getList().add(device);
		}
	}
	
	public CashdroDevice getCashdro(int deviceId) {
		
		Iterator<CashdroDevice> iterator = this.getList().iterator();
		
		CashdroDevice device;
		
		while (iterator.hasNext()) {
			device = iterator.next();
			
			if (device.deviceId == deviceId) {
				return device;
			}
		}
		
		// Reached when no listed device has the id.
		return null;
	}
	
	public CashdroDeviceList() {
		
	}
	
	public CashdroDeviceList(List<CashdroDevice> list) {
		this.list = list;
	}
}
