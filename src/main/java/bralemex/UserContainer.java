/*
 * Keeps an ordered list of dbUser objects in a Vector with a separate count. It offers lookup by
 * login or index, filtered login lists, and saving and loading the users as a GZIP-compressed
 * stream of serialized DPermanentBase objects, optionally preceded by a dbVersion. Loading resets
 * the list and rebuilds each user through append, which keeps the count and the Vector in step.
 * Several queries link automatic users to another user by matching the automatic user's name
 * against that user's login, and use this to find or update shared SMTP records.
 */
package bralemex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

  public class UserContainer implements  Cloneable {
                                                                  /**
                                                                   * Holds the users; getUsersVector hands out this
                                                                   * same Vector, so callers who change it directly
                                                                   * bypass size.
                                                                   */
                                                                  Vector v;
                                                                  /**
                                                                   * Number of users in use; every loop reads indices 0
                                                                   * to size-1 only, and append trims v back to this
                                                                   * count before adding.
                                                                   */
                                                                  int size;

        public UserContainer(){
                   v = new Vector();          
                   size = 0;
        }
        
        public UserContainer(dbUser u){
                   v = new Vector();          
                   size = 1;
                   v.add(u);
        }
        
        /**
         * Vector.clone is shallow: the new container gets its own Vector, but the dbUser objects
         * are shared with uc, so editing a user through one container shows in the other.
         */
        public UserContainer(UserContainer uc){
                   v = (Vector)uc.getUsersVector().clone();
                   size = v.size();
        }

        public void append(dbUser u){
                // setSize(size) cuts off or pads v with nulls so the new user always lands at
                // index size. For example, with size 0 and three old entries in v, they are
                // dropped and the new user goes to index 0. fromFile resets the container before
                // its first append.
                v.setSize(size);
                v.add(u);
                size++;                 
        }

        /**
         * Goes through the copy constructor, so the same sharing of dbUser objects applies.
         */
        public Object clone(){
                             return new UserContainer(this);
        }

        /**
         * An index outside 0..size-1 is logged and ignored rather than thrown.
         */
        public void delete(int i){
            if((i>=0)&&(i<size)) {
                 v.removeElementAt(i);
                 size--;
             }
            else BridgeApp_2.LogError(Logs.Srvcs.SetText("Error: wrong index in UserContainer::delete method"));
        }
        
        /**
         * Vector.remove drops only the first element equal to u by equals and does nothing if none
         * matches; size is then read back from the Vector.
         */
        public void delete(dbUser u){
               v.remove(u);
               size = v.size();

        }


        /**
         * Empties the Vector in place, so anyone holding it from getUsersVector sees it empty too.
         */
        public void reset(){
                size = 0;
                v.removeAllElements();
        }

      /**
       * Logins in stored order, one per user, duplicates included.
       */
      public Vector getUserLoginList(){
                                    Vector user_names = new Vector();
                                    for(int i=0; i<size; i++)
                                                               user_names.add(((dbUser)(v.get(i))).getLogin());
                                    return user_names;
      }
 
      
      public Vector getUsersVector(){
                                            return v;
      }
      
      public void setUsersVector(Vector uv){
                                           // Unless uv is already the held Vector, the old one is
                                           // cleared first, so a caller still holding it from
                                           // getUsersVector finds it empty. The container then
                                           // uses uv itself and size follows its length.
                                           if(uv != v) v.clear();
                                           v = uv;
                                           size = v.size();
      }
      


        /**
         * Users that are neither automatic nor manual appear in neither this list nor
         * getManualUserList.
         */
        public Vector getAutoUserList(){
                                    Vector user_names = new Vector();
                                    for(int i=0; i<size; i++)
                                                   if(((dbUser)(v.get(i))).isAutomatic())user_names.add(((dbUser)(v.get(i))).getLogin());
                                                               
                                    return user_names;
      }

       public Vector getManualUserList(){
                                    Vector user_names = new Vector();
                                    for(int i=0; i<size; i++)
                                                   if(((dbUser)(v.get(i))).isManual())user_names.add(((dbUser)(v.get(i))).getLogin());
                                                               
                                    return user_names;
      }

      /**
       * A login counts as valid for a new user only when it is not empty and no current user has
       * exactly that login; compareTo makes the match case-sensitive.
       */
      public boolean isLoginValid(String s){
              boolean result = true;	      
	      for(int i=0; i<size;i++)if(((dbUser)(v.get(i))).getLogin().compareTo(s)==0) result = false;
              if(s.equals("")) result = false;
	      return result;
      }

      /**
       * An unknown login gives false; otherwise the stored password must match exactly.
       */
      public boolean isPassValid(String login, String password){
         int iUser = getUserIndex(login);
         if(iUser == -1) return false;
         if (((dbUser)(v.get(iUser))).getPassword().compareTo(password) == 0) return true;
         return false;
      }
      

      /**
       * Linear search for the first user whose login equals name; setting i to size ends the loop
       * at that match. Returns -1 when no login matches, which getUser(int) turns into null.
       */
      public int getUserIndex(String name){
	      int result = -1;
	      for(int i=0; i<size;i++){
		              if(name.compareTo(((dbUser)(v.get(i))).getLogin())==0){
			                                                             result = i;
                                                                             i = size;                                                             
			      }
	      }      
	      return result;     
      }
      
      public int getUserIndex(dbUser u){
             return  getUserIndex(u.getLogin());
      }
      
       public dbUser getUser(int index){
                 // Indices outside 0..size-1 give null instead of an exception, which lets
                 // getUser(String) pass a -1 from a failed lookup straight through.
                 if((index >=0 ) &&(index < size)) return ((dbUser)(v.get(index)));
                 else return null;
      }

       public dbUser getUser(String name){
                 return  getUser(getUserIndex(name));           
      }
      

      /**
       * Only manual or automatic users get a directory created under main_dir; the rest are
       * skipped.
       */
      public void activateHomes(String main_dir){
                                  for(int i=0; i<size; i++){
                                                         if(((dbUser)(v.get(i))).isManual()||((dbUser)(v.get(i))).isAutomatic())
                                                                                                                        ((dbUser)(v.get(i))).createDir(main_dir);
                                 }        
      }
    

      /**
       * Writes no header: each user's getPermanentBase result is written as its own object, the
       * layout fromFile(String) expects. Any exception is logged, the stream is closed if it was
       * opened, and false is returned; the file may then hold only some of the users.
       */
      public boolean toFile(String filename){
	    int i = 0;
            boolean result = false;
            ObjectOutputStream fout = null;
            try{
                fout = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(filename)));
                for(i=0;i<size;i++){
                                             fout.writeObject(((dbUser)(v.get(i))).getPermanentBase());
                                             fout.flush();
	        }
	        fout.close();
                result = true;
	}
	catch(Exception e){
                          BridgeApp_2.LogError(Logs.Srvcs.SetText(e.getMessage()));
                          if(fout != null) try{ fout.close(); }catch(IOException ce){}
	 }
         return result;
      }

      
       /**
        * Same layout as toFile(String) with the dbVersion written first, which is what
        * fromFile(String, dbVersion) reads before the users. A failure to write the version is
        * only logged and the users are still written; any later failure returns false without
        * logging.
        */
       public boolean toFile(String filename, dbVersion version){
                    int i = 0;
                    boolean result = false;
                    ObjectOutputStream fout = null;
                    try{
                                          fout = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(filename)));
                                          try{
                                                 fout.writeObject(version); 
                                          }
                                          catch(Exception e){
                                              BridgeApp_2.LogError(Logs.Bank.SetText("Cannot copy the version " +
                                                                          version.getMainVersionN() + ":" + 
                                                                          version.getModificationN() + ":" + 
                                                                          version.getDataBaseN() +
                                                                 "into the user database"));
                                          } 
                                          for(i=0;i<size;i++){
                                                                       fout.writeObject(((dbUser)(v.get(i))).getPermanentBase());
                                                                       fout.flush();
                                          } 
                                          fout.close();
                                          result = true;
  
                  }
	          catch(Exception e){
                                        result = false;
                                        if(fout != null) try{ fout.close(); }catch(IOException ce){}
                  }
                  return result;
      }




      /**
       * Reads objects until readObject throws an IOException, which is taken as the end of the
       * stream (EOFException is one) and counted as success. The container is reset first, which
       * drops the previous users.
       */
      public boolean fromFile(String filename){
	    DPermanentBase pr_u;
	    boolean result = false;
	    ObjectInputStream fin = null;
	    try{
		// If the file cannot be opened the exception comes before reset, so the current users stay
		// and false is returned.
		fin  = new ObjectInputStream(new GZIPInputStream(new FileInputStream(filename)));
                reset();
                boolean eof = false;
                while(!eof){
                            try{
                                pr_u = (DPermanentBase)fin.readObject();
                                // Each stored base is wrapped in a new dbUser and added through
                                // append, keeping size in step with the Vector.
                                append(new dbUser(pr_u));
                            }
                            catch(IOException e){
                                         fin.close();
                                         eof = true;
                                         result = true;  
                            }                            
                }      
            }
            catch(Exception e){
                               // A non-IO failure, such as an object that cannot be cast to
                               // DPermanentBase, ends the load with false, but the users appended
                               // before it stay in the container.
                               result = false;
                               if(fin != null) try{ fin.close(); }catch(IOException ce){}
	    }
            return result;
      }

      

         /**
          * Loads only when the database number at the head of the file equals
          * version.getDataBaseN(); the main and modification numbers are not compared. The
          * container is reset only after that check, so each early return leaves the current users
          * in place.
          */
         public boolean fromFile(String filename, dbVersion version){
                   DPermanentBase pr_u;
                   boolean result = false;
                   ObjectInputStream fin = null;
                   try{
                                  fin  = new ObjectInputStream(new GZIPInputStream(new FileInputStream(filename)));
                                  dbVersion version_of_file = null;
                                  try{
                                         // A missing or unreadable version object closes the
                                         // stream and returns false.
                                         version_of_file = new dbVersion((dbVersion)(fin.readObject())); 
                                  }
                                  catch(Exception e){
                                      BridgeApp_2.LogError(Logs.Bank.SetText("Cannot read the version number from the user database"));
                                      fin.close();
                                      return false;
                                  }          
                                  // On a mismatch the file is moved aside: any existing
                                  // filename.bcp is deleted first, then the file is renamed to
                                  // filename.bcp, and false is returned whether or not the rename
                                  // worked. After a successful rename a later load of filename
                                  // fails at open, because the file is gone.
                                  if(version_of_file.getDataBaseN()!=version.getDataBaseN()) {
                                                                                           BridgeApp_2.LogError(Logs.Bank.SetText("The version of the software (" 
                                                                                                                                  + version.getDataBaseN() + 
                                                                                                                                    ") is not coinsident with the version of the user database ("+
                                                                                                                                     version_of_file.getDataBaseN() + ")"));
                                                                                           fin.close();
                                                                                           File f = new File(filename);
                                                                                           File backup = new File(new String(filename + ".bcp"));
                                                                                           if(backup.exists()){
                                                                                        	                   if(!backup.delete()) BridgeApp_2.LogInfo(Logs.Bank.SetText("Cannot delete bachup"));
                                                                                                               else  BridgeApp_2.LogInfo(Logs.Bank.SetText("Backup file was deleted"));  
                                                                                           }

                                                                                           if(f.renameTo(backup)){
                                                                                                                BridgeApp_2.LogInfo(Logs.Bank.SetText("User database has been backuped into a file with the *.bcp extension "));
                                                                                           }     
                                                                                           else{
                                                                                                 BridgeApp_2.LogInfo(Logs.Bank.SetText("User database has been not backuped into a file with the *.bcp extension"));
                                                                                            }
                                                                                           return false;
                                  }
                                
                                  // From here the reading loop behaves as in fromFile(String).
                                  reset();
                                  boolean eof = false;
                                  while(!eof){
                                             try{
                                                     pr_u = (DPermanentBase)fin.readObject();
                                                     append(new dbUser(pr_u));
                                             }
                                             catch(IOException e){
                                                                      fin.close();
                                                                      eof = true;
                                                                      result = true;
                                             }                             
                               
                         }
	          }
                  catch(Exception e){
                                     result = false;
                                     if(fin != null) try{ fin.close(); }catch(IOException ce){}
                  }
	          return result;
      }


     /**
      * Only automatic users receive s; manual and other users keep their current setting.
      */
     public void setDefaultServer(dsDcmServerClass s){
                                                                              for(int i=0;i<size;i++)
                                                                                                    if(((dbUser)(v.get(i))).isAutomatic()) ((dbUser)(v.get(i))).setDefDCMsrv(s);            
     }

     /**
      * The parameter v hides the field v, so inside this method v is the backup list. An empty
      * list returns false and leaves the users as they are; otherwise the container is reset and
      * refilled with the same dbUser objects, not copies.
      */
     public boolean fromBackup(Vector v){
                                  boolean result = false;
                                  if(v.size()>0){
                                                  reset();
                                                  for(int i=0;i<v.size();i++)append((dbUser)(v.get(i)));
                                                  result = true;
                                  }
                                  return result;
     }

     /**
      * Collects the logins of automatic users whose name equals user_name and whose SMTP table
      * holds a record equal by isEqual to record index of the user with login user_name. user_name
      * must be a stored login, since getUser returns null otherwise. Each linked user is added at
      * most once, because j is set to smtp_size after its first match.
      */
     public Vector getLinkedSmtpServers(String user_name, int index){
                              Vector result = new Vector();
                              dbSmtpRecord current_record = getUser(user_name).getSmtpTable().getRecord(index);
                              dbUser user = null;
                              for(int i=0;i<size;i++){
                                                                                 if(((dbUser)(v.get(i))).isAutomatic()){
                                                                                                                        user = ((dbUser)(v.get(i)));
                                                                                                                        if(user_name.compareTo(((dbUser)(v.get(i))).getName())==0) {
                                                                                                                                                                                    int smtp_size = user.getSmtpTable().getSize();
                                                                                                                                                                                    for(int j=0; j<smtp_size; j++)if(current_record.isEqual((user.getSmtpTable()).getRecord(j))) {
                                                                                                                                                                                                                                                                                  result.add(user.getLogin());
                                                                                                                                                                                                                                                                                  j = smtp_size;
                                                                                                                                                                                    }
                                                                                         }
                                                  }
                              }

                              return result;
     }
     
          /**
           * Propagates an edited SMTP table from u to its linked users and returns their logins.
           * For each automatic user whose name equals u's login, the linked user's record 0 is
           * looked for among the stored user's records, and at the first match j it is replaced by
           * u's record j. Example: stored records [A, B] and linked record 0 equal to B give j =
           * 1, so the linked record becomes u's record 1. Positions in u's table are thus taken to
           * line up with the stored table.
           */
          public Vector updateLinkedSmtpServers(dbUser u){
                                         Vector result = new Vector();
                                         dbUser user = null;
                                         dbUser user_original = null;
                                         // getUser returns null for an unknown login, so u's login
                                         // must already be stored; if the stored user is u itself,
                                         // the comparison runs against the already edited records.
                                         user_original = getUser(u.getLogin());
                                         for(int i=0;i<size;i++){
                                                                                                                  if(((dbUser)(v.get(i))).isAutomatic()){
                                                                                                                                                         user = ((dbUser)(v.get(i)));
	                                                                                                                 if(user_original.getLogin().compareTo(((dbUser)(v.get(i))).getName())==0) {
                                                                                                                                                                                                           int smtp_size = user_original.getSmtpTable().getSize();
                                                                                                                                                                                                           for(int j=0; j<smtp_size; j++)if(user.getSmtpTable().getRecord(0).isEqual(user_original.getSmtpTable().getRecord(j))) {
                                                                                                                                                                                                                                                                                                                                                    (user.getSmtpTable()).setElementAt(u.getSmtpTable().getRecord(j),0);
                                                                                                                                                                                                                                                                                                                                                    result.add(user.getLogin());
                                                                                                                                                                                                                                                                                                                                                    j = smtp_size;
                                                                                                                                                                                                            }
                                                                                                                                                                              }
                                                                                                                   }
                                         }

     return result;                         
     }



          // Logins of the automatic users whose name is the login of the user at the given index
          public Vector getLinkedUsers(int index) {
                                                                             Vector linked_users = new Vector();
                                                                             // index must be a valid position: getUser gives null
                                                                             // otherwise, and the login comparison below needs a
                                                                             // user.
                                                                             dbUser user = getUser(index);
                                                                             for(int i=0; i<size; i++){
                                                                                                                    if(((dbUser)(v.get(i))).isAutomatic()){
                                                                                                                                                           if(user.getLogin().compareTo(((dbUser)(v.get(i))).getName())==0) linked_users.add(((dbUser)(v.get(i))).getLogin());
                                                                                                                   }
                                                                            }
   
      return linked_users;
    }

   /**
    * Dumps each user to standard output through dbUser.print, each preceded by a separator line.
    */
   public void print(){
                    for(int i=0;i<size;i++){
                    System.out.println("############ record N ###########");
                    ((dbUser)(v.get(i))).print();
                    }
   }   

   /**
    * Manual test: with init true it builds two users, prints them and writes them to my_file.txt,
    * then appends usr2, looks it up by login, deletes it at the index found and prints the
    * remaining logins.
    */
   public static void main(String args[]){
       UserContainer nd = new UserContainer();
       boolean init = true;
       if (init){
	      nd.append(new dbUser("user0","usr0","",""));
              nd.append(new dbUser("user1","usr1","",""));
              nd.print();
              nd.toFile("my_file.txt");
       }
       else
           nd.fromFile("my_file.txt");
       System.out.println("data from file");
       nd.print();
       dbUser u = new dbUser();
       u.setName("user2");
       u.setLogin("usr2");
   nd.append(u);
   String user_name = "usr2";
   int res1 = nd.getUserIndex(user_name);
   System.out.println("User "+user_name+" has the index " + res1);
   int res = 10;
   res = nd.getUserIndex(user_name);
   System.out.println("!!!!User "+user_name+" has the index " + res);
   dbUser u1 = nd.getUser(user_name);
   System.out.println("print");
   u1.print();
   System.out.println("******************************************");
   nd.delete(res);
   nd.print();
   Vector names = nd.getUserLoginList();
   for(int i=0; i< names.size(); i++)System.out.println(((String)(names.get(i))));
   }
}
