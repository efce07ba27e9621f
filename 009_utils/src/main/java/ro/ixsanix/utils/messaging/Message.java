/*
 * Holds a message's database id and text. Equality and the hash use only the text, through
 * String.valueOf, so two messages with different ids but the same text are equal, and a null text
 * counts as the text "null".
 */
package ro.ixsanix.utils.messaging;

/**
 * A message of a Messenger channel. Two messages with the same text are equal (readers list
 * distinct texts).
 */
public class Message {
	private int id;

	private String text;

	public Message(int id, String text) {
		this.id = id;
		this.text = text;
	}

	public int getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public boolean equals(Object o) {
		return o instanceof Message && String.valueOf(text).equals(String.valueOf(((Message) o).text));
	}

	public int hashCode() {
		return String.valueOf(text).hashCode();
	}
}
