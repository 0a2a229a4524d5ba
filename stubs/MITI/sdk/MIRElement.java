// Small replacement of the MIR SDK (the model bridge library), written for this service: an element with a native id and user-defined properties.
package MITI.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class MIRElement extends MIRObject {

	private String nativeId;
	private final Map<String, String> userDefinedProperties = new LinkedHashMap<String, String>();

	public MIRElement(int elementType, String name) {
		super(elementType, name);
	}

	public String getNativeId() {
		return nativeId;
	}

	public void setNativeId(String nativeId) {
		this.nativeId = nativeId;
	}

	public Map<String, String> getUserDefinedProperties() {
		return userDefinedProperties;
	}
}
