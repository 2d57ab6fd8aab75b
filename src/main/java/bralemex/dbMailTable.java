/*
 * Keeps an ordered, Serializable list of dbMailRecord objects in a Vector and gives index-based
 * access to it. delete ignores out-of-range indexes and getRecord returns null for them.
 * setElementAt and deleteLast pass indexes straight to Vector, which throws. main builds five
 * records, deletes two, writes the table to mailtable.ser with Java serialization and reads it
 * back.
 */
package bralemex;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

public class dbMailTable implements Serializable{
	
	/**
	 * Holds only dbMailRecord objects; getRecord, getList and print cast each element to that
	 * type.
	 */
	Vector v;

	public dbMailTable() {
		v = new Vector();
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds new records with the dbMailRecord copy constructor, so setters called on the copy's
	 * records do not change the source's records.
	 */
	public dbMailTable(dbMailTable source){
		v = new Vector();
		for(int i=0;i<source.getSize();i++) v.add(new dbMailRecord(source.getRecord(i)));
	}

	public void append(dbMailRecord record)
	{
		v.add(record);
	}

	public void setElementAt(dbMailRecord record,int i)
	{
		v.setElementAt(record,i);
	}

	public void delete(int i)
	{
		if(isIndex(i))
		{
			v.removeElementAt(i);
		}
	}
	
	public void deleteLast()
	{
		v.removeElementAt(v.size()-1);
	}
	
	/**
	 * Vector.remove uses equals, which dbMailRecord does not override. So only the very same
	 * object is removed, and only its first occurrence.
	 */
	public void deleteEllement(dbMailRecord dmr)
	{
		v.remove(dmr);
	}
	
	public int getSize()
	{
		return v.size();
	}

	public dbMailRecord getRecord(int i)
	{
		if(isIndex(i))
		{
			return (dbMailRecord)v.get(i);
		}
		else
		{
			return null;
		}
	}
	
	public Vector getList()
	{
			Vector vectorProvider = new Vector();
			
			for(int i=0;i<v.size();i++)
			{
				String st = ((dbMailRecord)v.get(i)).getMailDomainAddr();
				vectorProvider.add(st);
			}
			
			return vectorProvider ;
	
	}
	
	/**
	 * A new Vector holding the same record objects: adding or removing changes only the copy, but
	 * record setters affect both.
	 */
	public Vector getVectorCopy(){

		return new Vector(v);

	}

	/**
	 * Returns the internal Vector itself, so callers' changes alter this table.
	 */
	public Vector getVectorPtr(){

		return v;

	}
	
	public boolean isIndex(int i)
	{
		if(i<0)
			return false;
		else
		{
			if(i<v.size())
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	public void print()
	{
		System.out.println("Table size "+ v.size());
		for(int i=0;i<v.size() ;i++)
		{
			System.out.println("############ record "+i + " ###########");
			dbMailRecord dr = (dbMailRecord)v.get(i);
			if(dr != null)
				dr.print();
		}
	}

	private void jbInit() throws Exception {
	}

	//main testing
	public static void main(String args[])
	{
		System.out.println("Test table");

		//init of the test table, new table
		dbMailTable dmt = new dbMailTable();	

		dmt.append(new dbMailRecord("aaa@de","first","passwd1",1));
		dmt.append(new dbMailRecord("aab@de","","passwd2",1));
		dmt.append(new dbMailRecord("aba@de","third","passwd3",1));
		dmt.append(new dbMailRecord("abb@de","fourth","passwd4",1));
		dmt.append(new dbMailRecord("baa@de","fives","passwd5",1));
	
		dmt.print();
		//delete 3 and last
		dmt.delete(3);
		// delete(3) removed "abb@de" and deleteLast now removes "baa@de", leaving three records.
		dmt.deleteLast();
		dmt.print();

		//serialize
		try{

			//destination
			FileOutputStream fs = new FileOutputStream("mailtable.ser");
			ObjectOutputStream os = new ObjectOutputStream(fs);

			//write to output stream
			os.writeObject(dmt);
			os.flush();
			os.close();
	
		}
		catch(Exception e)
		{
			System.err.println(e);
		}

		//deserialize
		try{

			//source
			FileInputStream fs = new FileInputStream("mailtable.ser");
			ObjectInputStream is = new ObjectInputStream(fs);
			System.out.println("Data from file");
			//read from input stream
			try{	
				//read data from file
				dmt = (dbMailTable)is.readObject();
				dmt.print();
				is.close();
			}catch(IOException e2){

				//closing file
				is.close();
				System.out.println("End of file reached");
			}

	
		}
		catch(Exception e)
		{
			System.err.println(e);
		}
			


	}
}
