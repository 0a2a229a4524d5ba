// Plain stand-in for the Metadata Manager server around the repository-view service: the user's locale.
package MITI.util.config;

public class MitiLocale {
}
