// Small replacement of the MIR SDK (the model bridge library), written for this service: names of the element types.
package MITI.sdk;

public class MIRElementType {

	public static String toString(short type) {
		switch (type) {
			case 2:
				return "Model";
			case 4:
				return "Class";
			case 5:
				return "Attribute";
			case 10:
				return "Diagram";
			case 12:
				return "Connection";
			case 159:
				return "Content";
			case 160:
				return "StoreContent";
			case 286:
				return "MultiModel";
			default:
				return String.valueOf(type);
		}
	}
}
