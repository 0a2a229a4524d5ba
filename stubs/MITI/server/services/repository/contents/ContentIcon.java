// Plain stand-in for the Metadata Manager server around the repository-view service: the icon of a content by its type and native type.
package MITI.server.services.repository.contents;

public class ContentIcon {

	public static String getContentIcon(short type, String nativeType) {
		return "contents/" + type + "/" + nativeType + ".png";
	}
}
