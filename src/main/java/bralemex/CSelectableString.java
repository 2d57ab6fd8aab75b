/*
 * Holds a string with a selection flag that starts false; select_if_equal can only set the flag,
 * never clear it, and toString returns the bare string.
 */
package bralemex;

class CSelectableString {
	public void set(String text){ mString = text; }
	public String get(){ return mString; }
	
	public void setSelect(boolean b){ mSel = b; }
	public boolean isSelected(){ return mSel; }
	
	public void select_if_equal(String text){ if(mString.equals(text)) mSel = true; }
	@Override
	public String toString(){ return mString; }
	
	private String mString;
	private boolean mSel = false;
}
