/*
 * Holds public flags for kinds of settings that changed; needDBupdate is true as soon as any one
 * of the five flags is set.
 */
package bralemex;

class ChangesTracker
{
    // "Pass" = Password button
    public boolean PasswordChanged = false;  
    
    public boolean MIMEChanged = false;  
    public boolean INIChanged = false;
    public boolean UsersChanged = false;
    public boolean ServersChanged = false;
    
    public boolean needDBupdate()
    {
         return PasswordChanged ||
                MIMEChanged || 
                INIChanged ||
                UsersChanged ||
                ServersChanged;
    }
}
