// Small replacement of the MIR SDK (the model bridge library), written for this service: options of the diagram builder.
package MITI.sdk.diagrams.impl;

public class DiagramOptions {

	public static final DiagramOptions DEFAULT = new DiagramOptions();
}
