// Small replacement of the MIR SDK (the model bridge library), written for this service: the element type hierarchy.
package MITI.sdk;

import java.util.Map;

public class MIR_Object {

	/** Type -> its super type: package 199, 308 and store content 160 are contents; configuration version 169 is a version. */
	private static final Map<Short, Short> SUPER = Map.of((short) 199, (short) 159, (short) 308, (short) 159, (short) 160, (short) 159, (short) 169, (short) 31);

	public static boolean isInstanceOf(short type, short superType) {
		for (Short t = type; t != null; t = SUPER.get(t))
			if (t == superType)
				return true;
		return false;
	}
}
