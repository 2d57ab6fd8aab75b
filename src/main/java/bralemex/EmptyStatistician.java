/*
 * A placeholder statistician that records nothing and only prints a notice with the file or
 * attribute list and the action to standard output.
 */
package bralemex;

import com.pixelmed.dicom.AttributeList;

class EmptyStatistician extends CStatistician {
  /** Constructs an EmptyStatistician
   */  
  public EmptyStatistician() { super(""); }
  public void SaveStatsForFile(String file, String action) {
    System.out.println("Not_initialised_statistician: "+file+action);
  }
  public void SaveStatsForAttrList(AttributeList al, String action) {
    System.out.println("Not_initialised_statistician: "+al+action);
  }
}
