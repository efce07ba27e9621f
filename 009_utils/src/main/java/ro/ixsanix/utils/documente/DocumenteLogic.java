/*
 * Stores files as binary rows of the files table and reads them back, on the thread's pooled
 * connection. addFileNoCommit leaves the transaction to its caller. The lookup and saveDocument
 * each end their own transaction and release the connection.
 */
package ro.ixsanix.utils.documente;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.Sql;

/**
 * Fisierele tinute in baza de date (tabela files): adaugare, cautare dupa titlu, salvare pe disc.
 */
public class DocumenteLogic {
	private static DocumenteLogic instance;
	private ConnectionPool pool = ConnectionPool.getInstance();

	public static synchronized DocumenteLogic getInstance() {
		if (instance == null) instance = new DocumenteLogic();
		return instance;
	}

	private Connection connection() {
		return pool.requestConnection().getConnection();
	}

	/**
	 * Adauga fisierul (continutul din stream) fara commit si intoarce id-ul lui.
	 */
	public int addFileNoCommit(String title, String autor, String tip, String detalii, InputStream data, int size) throws SQLException {
		PreparedStatement ps = connection().prepareStatement("INSERT INTO files (title, autor, tip, detalii, data, marime) VALUES (?, ?, ?, ?, ?, ?)");
		ps.setString(1, title);
		ps.setString(2, autor);
		ps.setString(3, tip);
		ps.setString(4, detalii);
		// The stream is read for size bytes, and the same size goes into the marime column.
		ps.setBinaryStream(5, data, size);
		ps.setInt(6, size);
		ps.executeUpdate();
		ps.close();
		// The id is read right after the insert, on the same connection, before the caller
		// commits.
		return pool.getIdentityLocal();
	}

	/** id-ul fisierului cu acest titlu, -1 daca nu exista */
	public int getIdFileByFilenameCommit(String title) {
		Object id = Sql.commit(this, null, () -> Sql.value("SELECT id FROM files WHERE title = ?", title));
		// Sql.commit gives null on a database error as well as when no row matches, so both cases
		// give -1.
		return id == null ? -1 : ((Integer) id).intValue();
	}

	/**
	 * Scrie continutul documentului idDocument in fisierul f.
	 */
	public void saveDocument(File f, int idDocument) {
		try {
			PreparedStatement ps = connection().prepareStatement("SELECT data FROM files WHERE id = ?");
			ps.setInt(1, idDocument);
			ResultSet rs = ps.executeQuery();
			// With no matching row, no file is created and nothing is written.
			if (rs.next()) {
				InputStream in = rs.getBinaryStream(1);
				OutputStream out = new FileOutputStream(f);
				// transferTo copies the whole binary stream into the file in one call.
				in.transferTo(out);
				out.close();
				in.close();
			}
			ps.close();
			// The commit ends the read transaction before the connection goes back in the finally.
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		} finally {
			pool.releaseConnection();
		}
	}
}
