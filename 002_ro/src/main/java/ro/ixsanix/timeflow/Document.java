/*
 * Describes a file to attach: its name, path, size, type and description, with an InputStream from
 * which its content is read. The class only stores the stream; opening and closing it are left to
 * the code that sets it and the code that uses it.
 */
package ro.ixsanix.timeflow;

import java.io.InputStream;

/**
 * A file to store as an attachment, with its open stream.
 */
public class Document {
	private String name;
	private String path;
	private int size;
	private String type;
	private String description;
	/**
	 * Stored as given; reading it uses it up, so the content can be read only once unless the
	 * stream supports reset.
	 */
	private InputStream stream;

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return this.path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getSize() {
		return this.size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public InputStream getStream() {
		return this.stream;
	}

	public void setStream(InputStream stream) {
		this.stream = stream;
	}

}
