/*
 * Groups PosTypeParam entries under a title. addParam creates each entry with its id, caption and
 * the type from getParameterType, appends it and returns it, so the caller can set more fields.
 */
package icg.tpv.entities.shop;

import java.util.ArrayList;
import java.util.List;

public class PosTypeParamGroup {
	public List<PosTypeParam> params;
	public String groupTitle;
	
	public PosTypeParamGroup() { 
		params = new ArrayList<>();
	}
	
	public PosTypeParam addParam(int paramId, String caption) {
		PosTypeParam param = new PosTypeParam();
		param.id = paramId;
		param.caption = caption;
		param.parameterType = param.getParameterType(paramId);
		params.add(param);
		return param;
	}
}
