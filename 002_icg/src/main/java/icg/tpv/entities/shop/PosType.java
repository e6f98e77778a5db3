/*
 * Terminal type entity exchanged as XML, holding an id, a name and a list of system parameter
 * records that are decoded into a PosTypeConfiguration on request.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.configuration.SystemParameterRecord;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PosType extends BaseEntity {

	private static final long serialVersionUID = 1298870127059516774L;

	@Element(required = false)
	public int id;

	@Element(required = false)
	public String name = null;

	@ElementList(required = false)
	private List<SystemParameterRecord> parameters = null;

	public List<SystemParameterRecord> getParameters() {
		if (parameters == null) {
			parameters = new ArrayList<SystemParameterRecord>();
		}

		return parameters;
	}

	public void setParameters(List<SystemParameterRecord> parameters) {
		this.parameters = parameters;
	}

	/**
	 * Decodes a new configuration on every call with nothing cached, so it always reflects the
	 * current parameters list.
	 */
	public PosTypeConfiguration getPosTypeConfiguration() {
		PosTypeConfiguration result = new PosTypeConfiguration();
		result.decodeParameters(this.getParameters());
		return result;
	}

	/**
	 * Scans the parameters in order and returns true at the first record whose configurationId
	 * equals posTypeParamId; an empty or absent list gives false.
	 */
	public boolean containsParameter(int posTypeParamId){

		for (SystemParameterRecord param : getParameters()){
			if(param.configurationId == posTypeParamId){
				return true;
			}
		}

		return false;
	}
}
