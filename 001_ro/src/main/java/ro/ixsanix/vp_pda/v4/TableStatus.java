/*
 * Serializable record linking a table id to a user id, that user's name and an integer status
 * code; all four values are fixed by the constructor and can only be read through the getters.
 */
package ro.ixsanix.vp_pda.v4;

import java.io.Serializable;

public class TableStatus implements Serializable {
	
	private static final long serialVersionUID = 9079361520208214066L;

	private int idUser;
	
	private int idTable;
	
	private int status;
	
	private String userName;

	public TableStatus(int idUser, int idTable, String userName, int status) {
		this.idUser = idUser;
		this.idTable = idTable;
		this.userName = userName;
		this.status = status;
	}
	
	public int getStatus() {
		return status;
	}

	public int getIdUser() {
		return idUser;
	}

	public int getIdTable() {
		return idTable;
	}

	public String getUserName() {
		return userName;
	}
}
