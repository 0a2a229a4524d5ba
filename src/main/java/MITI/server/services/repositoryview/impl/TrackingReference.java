/*
 * Holds a reference made of up to three object identifiers and two paths, and converts it to a
 * tagged string and back. serialize writes each non-null field as a three-character tag, its value
 * and MARKER. deserialize splits on MARKER and fills fields by tag, ignoring any item with another
 * tag. compare matches only the three identifiers, using ObjectIdentifier.equals.
 */
package MITI.server.services.repositoryview.impl;

import MITI.server.services.common.mir.ObjectIdentifier;

public class TrackingReference
{
	private ObjectIdentifier		content = null;
	private ObjectIdentifier		version = null;
	private ObjectIdentifier		object = null;
	private String					directoryPath = null;
	private String					modelPath = null;
	
	/**
	 * Also used as the split pattern; none of its characters are regex metacharacters, so it
	 * matches literally.
	 */
	private static final String MARKER = "</>";
	
	public boolean compare(ObjectIdentifier content, ObjectIdentifier version, ObjectIdentifier object)
	{
		return ObjectIdentifier.equals(this.content, content) &&
				ObjectIdentifier.equals(this.version, version) &&
				ObjectIdentifier.equals(this.object, object);
	}
	
	public ObjectIdentifier getContent()
	{
		return this.content;
	}

	public void setContent(ObjectIdentifier content)
	{
		this.content = content;
	}

	public ObjectIdentifier getVersion()
	{
		return this.version;
	}

	public void setVersion(ObjectIdentifier version)
	{
		this.version = version;
	}

	public ObjectIdentifier getObject()
	{
		return this.object;
	}

	public void setObject(ObjectIdentifier object)
	{
		this.object = object;
	}

	public String getDirectoryPath()
	{
		return this.directoryPath;
	}

	public void setDirectoryPath(String directoryPath)
	{
		this.directoryPath = directoryPath;
	}

	public String getModelPath()
	{
		return this.modelPath;
	}

	public void setModelPath(String modelPath)
	{
		this.modelPath = modelPath;
	}
	
	public String serialize()
	{
		// Fields are written in a fixed order. With only content X and modelPath "a/b" set, the
		// result is "<c>X</><m>a/b</>".
		StringBuilder sb = new StringBuilder();
		if (this.content != null)
			sb.append("<c>").append(this.content.serialize()).append(MARKER);
		if (this.version != null)
			sb.append("<v>").append(this.version.serialize()).append(MARKER);
		if (this.object != null)
			sb.append("<o>").append(this.object.serialize()).append(MARKER);
		if (this.directoryPath != null)
			sb.append("<d>").append(this.directoryPath).append(MARKER);
		if (this.modelPath != null)
			sb.append("<m>").append(this.modelPath).append(MARKER);
		return sb.toString();
	}

	public static TrackingReference deserialize(String txt)
	{
		TrackingReference ref = new TrackingReference();
		
		// split drops trailing empty items. An empty string yields a single empty item that
		// matches no tag, so a reference with all fields null is returned.
		for (String item : txt.split(MARKER))
		{
			if (item.startsWith("<c>"))
			{
				// substring(3) strips the tag. If any identifier fails to parse, the whole result
				// is null.
				ref.content = ObjectIdentifier.deserialize(item.substring(3));
				if (ref.content == null)
					return null;
			}
			else if (item.startsWith("<v>"))
			{
				ref.version = ObjectIdentifier.deserialize(item.substring(3));
				if (ref.version == null)
					return null;
			}
			else if (item.startsWith("<o>"))
			{
				ref.object = ObjectIdentifier.deserialize(item.substring(3));
				if (ref.object == null)
					return null;
			}
			else if (item.startsWith("<d>"))
			{
				// Paths are taken as is and are never rejected.
				ref.directoryPath = item.substring(3);
			}
			else if (item.startsWith("<m>"))
			{
				ref.modelPath = item.substring(3);
			}
		}
		
		// If a tag appears more than once, the last value wins.
		return ref;
	}
}
