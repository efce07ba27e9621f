/*
 * Maps a workflow diagram's id (sourceId) to the id of its file (targetId), with the file's title
 * as the text toString returns for lists.
 */
package ro.ixsanix.timeflow;

/**
 * A workflow diagram (diagrame row): sourceId is the diagram id, targetId its file id, label the file's title.
 */
public class Assignment {
	private int targetId;
	private int sourceId;
	private String label;

	public int getTargetId() {
		return this.targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public int getSourceId() {
		return this.sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Returns null until setLabel has been called.
	 */
	public String toString() {
		return this.label;
	}
}
