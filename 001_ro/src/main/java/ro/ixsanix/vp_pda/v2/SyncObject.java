/*
 * Pairs an int operation code with an arbitrary payload object, both changeable through setters.
 * The codes are plain constants; none has the value 7, and neither the constructor nor
 * setOperation checks a value against them.
 */
package ro.ixsanix.vp_pda.v2;

public class SyncObject {
    public static final int OP_MARCAJ = 1;
    public static final int OP_NOTA = 2;
    public static final int OP_INCASAT = 3;
    public static final int OP_FISCAL = 4;
    public static final int OP_RELOAD = 5;
    public static final int OP_SYNC = 6;
    public static final int OP_REFRESH_TABLE = 8;
    public static final int OP_NOTIFICATIONS = 9;
    public static final int OP_CLEAR_NOTIFICATIONS = 10;

    private int operation;
    private Object o;

    public SyncObject(int what, Object o) {
	operation = what;
	this.o = o;
    }

    public Object getO() {
	return o;
    }

    public void setO(Object o) {
	this.o = o;
    }

    public int getOperation() {
	return operation;
    }

    public void setOperation(int operation) {
	this.operation = operation;
    }
}
