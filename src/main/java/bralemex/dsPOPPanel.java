/*
 * Shows a mail table of POP servers in the inherited servers panel. The first setObject call
 * builds a dsPOPTable from the given dbMailTable, runs Init, places the table in mainPane and sets
 * the title. Later calls pass the new data to the existing table. saveState does nothing, and
 * check always returns true.
 */
package bralemex;

import java.awt.HeadlessException;

import javax.swing.JTable;

class dsPOPPanel extends dsServersTablePanel {
	
	
	private dbMailTable mDataObj = null;

	public dsPOPPanel(UserController pUser){
		super(pUser);	
	}
	
	public dsPOPPanel(IUpdateUser pUser){
		super(pUser);	
	}


  
  
  public dbMailTable getMailTable(){
 	return mDataObj;
  }
  
 public void setObject (Object obj)  throws  HeadlessException 
  {
         // The object passed in must be a dbMailTable, or this cast throws ClassCastException.
         mDataObj = (dbMailTable) obj;
  	   
		if (mInitialized == false){

			try{
				mainTable = new dsPOPTable(mDataObj);
				
				Init();
				mainPane.getViewport().add((JTable)mainTable);
			
				lTitle.setText(lbls.getString("pop"));
				
			} catch(Exception e){
				e.printStackTrace();
			}
			 mInitialized = true;
		}
		else{
			((dsPOPTable) mainTable).setData(mDataObj);
			lTitle.setText(lbls.getString("pop"));
		}
  }

  public void saveState() {
  
  }
  public boolean check (){
  	
  	
  		return true;
  }

	 
}
