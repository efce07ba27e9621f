/*
 * Holds one expense of a task, with its category, date, amount and texts. Several fields hold data
 * other than their names suggest, as the class comment lists, so code that fills or reads an
 * Expense must follow that mapping and not the field names. The class only stores values and
 * checks nothing.
 */
package ro.ixsanix.timeflow;

import java.sql.Timestamp;

/**
 * A business expense of a task: quantity holds the task id, sortOrder the user id, title the details, note the invoice number and description the payment document.
 */
public class Expense extends Toggleable {
	private int expenseId;
	private Category category;
	/**
	 * Holds the task id, not a count.
	 */
	private int quantity;
	private Timestamp date;
	private String title;
	private String note;
	private String description;
	private float amount;
	/**
	 * Holds the user id, not a position.
	 */
	private int sortOrder;

	public int getExpenseId() {
		return this.expenseId;
	}

	public void setExpenseId(int expenseId) {
		this.expenseId = expenseId;
	}

	public Category getCategory() {
		return this.category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public int getQuantity() {
		return this.quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public Timestamp getDate() {
		return this.date;
	}

	public void setDate(Timestamp date) {
		this.date = date;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNote() {
		return this.note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public float getAmount() {
		return this.amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public int getSortOrder() {
		return this.sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

}
