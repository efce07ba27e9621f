/*
 * Mutable user row that UsersLogic fills column by column. The text fields start empty, and id and
 * idSuperior start at -1. Equality and hash code use only the id, so all unsaved users (id -1) are
 * equal to each other.
 */
package ro.ixsanix.users;

/**
 * A user of the programs (table users). A virtual user is a team; idSuperior (-1 none) makes this
 * user one of the superior's inferior users.
 */
public class User {
	/**
	 * -1 marks a user that is not yet saved; saveUser inserts such a user and then sets the new id
	 * here.
	 */
	private int id = -1;

	private String login = "";

	private String name = "";

	private String password = "";

	private String cardCode = "";

	private boolean virtual;

	/**
	 * -1 means no superior; it is stored as NULL and read back as -1.
	 */
	private int idSuperior = -1;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCardCode() {
		return cardCode;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public boolean isVirtual() {
		return virtual;
	}

	public void setVirtual(boolean virtual) {
		this.virtual = virtual;
	}

	public int getIdSuperior() {
		return idSuperior;
	}

	public void setIdSuperior(int idSuperior) {
		this.idSuperior = idSuperior;
	}

	public boolean equals(Object o) {
		return o instanceof User && ((User) o).id == id;
	}

	public int hashCode() {
		return id;
	}

	public String toString() {
		// The login is what lists and combos show.
		return login;
	}
}
