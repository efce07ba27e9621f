package restaurant;

/**
 * An interface that defines methods for objects with a customizable name.
 */
public interface Named
{
	/**
	 * Sets the name of this object
	 * @param pName - the new name
	 */
	public void setName(String pName);
}//-- end of class
