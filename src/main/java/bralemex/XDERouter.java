/*
 * Shows a modal Swing dialog that lists the users returned by the controller's auto user list, one
 * row per user with its login, comments and mail, and lets the user rename, copy, delete or test
 * them before writing the result back. The table rows live in mTableData and the matching dbUser
 * objects in mUsers, kept index for index, while removed users wait in mUsersDelete until Apply.
 * Only the login column can be edited, through a LoginField editor that rejects logins already in
 * use. Apply pushes renames and deletions into the controller's user container and saves. Cancel
 * reloads and closes.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.Document;

public class XDERouter extends JDialog
{
  JPanel              panel1         = new JPanel( );
  JScrollPane         jScrollPane1;
  JTable              jTable1;

  JPanel              topPanel       = new JPanel( );
  JPanel              middlePanel    = new JPanel( );
  JPanel              bottomPanel    = new JPanel( );
  Box                 box1, box2, box3;

  JButton             jButton1       = new JButton( );
  JButton             jButton2       = new JButton( );
  JButton             jButton3       = new JButton( );
  JButton             jButton4       = new JButton( );
  JButton             jButton5       = new JButton( );
  JButton             jButton6       = new JButton( );

  /**
   * Row vectors shown by the table, each holding login, comments and mail in that order; the table
   * model holds this same Vector, so edits on either side are seen by both.
   */
  private Vector    mTableData      = new Vector();

  JLabel              jLabel1        = new JLabel( );
  JLabel              jLabel2        = new JLabel( );
  JLabel              jLabel3        = new JLabel( new ImageIcon( "./lib/res/spheregreen.gif" ) );

  /**
   * Drives the status icon: yellow while there are unapplied edits, green otherwise; Refresh also
   * checks it to choose between a full reload and a merge.
   */
  boolean           isChanged      = false;

  private Dimension mButtonDim;

  private String mLabelTitle;
  private String mLabel1;
  private String mLabel2;
  private String mLabelButton1;
  private String mLabelButton2;
  private String mLabelButton3;
  private String mLabelButton4;
  private String mLabelButton5;
  private String mLabelButton6;
  private String mLabelApplyMsg1;
  private String mLabelApplyMsg1Ttl;
  private String mLabelCol1;
  private String mLabelCol2;
  private String mLabelCol3;

  FlowLayout flowLayout1 = new FlowLayout();
  /**
   * dbUser objects for the rows, where index i belongs to row i of mTableData; every insert and
   * remove below touches both vectors at the same index to keep them aligned.
   */
  Vector mUsers = new Vector();
  /**
   * Users removed from the table; they are deleted from the container only when Apply is
   * confirmed, and Refresh uses them so it does not bring them back.
   */
  Vector mUsersDelete = new Vector();

  DBReloadInterface     mDBcontroller = null;

  class DERouterTableModel extends AbstractTableModel
  {
    private Vector table_data = new Vector();
    public DERouterTableModel(Vector tdata)
    {
      // Keeps the caller's Vector rather than a copy, so changes the dialog makes to mTableData
      // show up on the next repaint.
      table_data = tdata;
    }

    /**
     * Read from the outer fields when the model is built, so setLocale must have run first; the
     * constructor calls it before jbInit for that reason.
     */
    private String columnNames[] = { mLabelCol1, mLabelCol2, mLabelCol3 };

    public int getColumnCount()
    {
      return columnNames.length;
    }

    public int getRowCount()
    {
      return table_data.size();
    }

    public String getColumnName(int col)
    {
      return columnNames[ col ];
    }

    /**
     * Takes the class of the value in the first row, so a String login column gets the String
     * editor set up in setUpCellEditor.
     */
    public Class getColumnClass( int col )
    {
      return getValueAt( 0, col ).getClass();
    }

    public Object getValueAt( int row, int col )
    {
      Object o;
      o = ( (Vector) table_data.get( row ) ).get( col );
      return o;
    }

    /**
     * Only column 0, the login, can be edited; comments and mail are display only.
     */
    public boolean isCellEditable( int row, int col )
    {
      if( col == 0 )
        return true;
      else
        return false;
    }

    /**
     * Writes into the shared row vector, so an edited login lands in mTableData, where Apply later
     * reads it, and the dialog is flagged as changed.
     */
    public void setValueAt( Object value, int row, int col )
    {
      ( (Vector) table_data.get( row ) ).setElementAt( value, col );
      fireTableCellUpdated( row, col );
      setStatusChanged( true );
    }
  }

  /**
   * Builds the UI, sizes it to 600 by 345 and loads the rows; any exception from these steps is
   * printed and the dialog stays open in whatever state it reached.
   */
  public XDERouter(DBReloadInterface mDBController, Frame frame, String title, boolean modal )
  {
    super(frame, title, modal );
    // Must come first because the title below, the labels in jbInit and the column names all read
    // the strings it loads.
    setLocale();
    mDBcontroller = mDBController;
    if( title == null )
      setTitle(mLabelTitle);

    try
    {
      jbInit( );
      pack( );
      setSize( new Dimension( 600, 345 ) );
      this.updateDB();
    }
    catch( Exception e )
    {
      e.printStackTrace( );
    }
  }

  /**
   * Opens with no owner frame and as a modal dialog; a null title makes it use the bundle's title.
   */
  public XDERouter(DBReloadInterface mDBController)
  {
    this( mDBController, null, null, true );
    setSize( new Dimension( 600, 345 ) );
  }

  private void setLocale()
  {
    String bundleName       = "bralemex.prop.XDERouterLabelsBundle";
    Locale locale           = BridgeApp_2.getCurrentLocale();
    // Looks up the bundle for the application's current locale; a missing key makes getString
    // throw, which the constructor does not catch.
    ResourceBundle rb       = ResourceBundle.getBundle( bundleName, locale );

    mLabelTitle             = rb.getString( "Title" );
    mLabel1                 = rb.getString( "Label1" );
    mLabel2                 = rb.getString( "Label2" );
    mLabelButton1           = rb.getString( "Button1" );
    mLabelButton2           = rb.getString( "Button2" );
    mLabelButton3           = rb.getString( "Button3" );
    mLabelButton4           = rb.getString( "Button4" );
    mLabelButton5           = rb.getString( "Button5" );
    mLabelButton6           = rb.getString( "Button6" );

    mLabelApplyMsg1         = rb.getString( "ApplyMsg1" );
    mLabelApplyMsg1Ttl      = rb.getString( "ApplyMsg1Ttl" );
    mLabelCol1              = rb.getString( "Col1" );
    mLabelCol2              = rb.getString( "Col2" );
    mLabelCol3              = rb.getString( "Col3" );
  }

  /**
   *
   * @throws Exception
   */
  private void jbInit( ) throws Exception
  {
    // Every button gets 120 by 25 as its minimum, preferred and maximum size so they line up in
    // the boxes.
    mButtonDim = new Dimension( 120, 25 );
    box1 = Box.createVerticalBox( );
    box2 = Box.createHorizontalBox( );
    box3 = Box.createVerticalBox( );

    this.getContentPane( ).add( panel1, BorderLayout.CENTER );
    BorderLayout bl_panel = new BorderLayout( );
    panel1.setLayout( bl_panel );
    BorderLayout bl_top = new BorderLayout( );
    topPanel.setLayout( bl_top );
    BorderLayout bl_cent = new BorderLayout( );
    middlePanel.setLayout( bl_cent );
    FlowLayout lmBottom    = new FlowLayout( );
    bottomPanel.setLayout( lmBottom );

    jLabel1.setText( mLabel1 );
    jLabel2.setText( mLabel2 );
    // Starts with the green icon, meaning nothing is pending yet.
    this.setStatusChanged(false);

    JPanel jPanel1 = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
    jPanel1.add( jLabel1 );

    JPanel jPanel2 = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
    jPanel2.add( jLabel2 );
    jPanel2.add( jLabel3 );

    box3.add( jPanel1, null );
    box3.add( jPanel2, null );
    topPanel.add( box3, BorderLayout.CENTER );
    topPanel.add( Box.createHorizontalStrut( 10 ), BorderLayout.WEST );

    jButton1.setMaximumSize( mButtonDim );
    jButton1.setMinimumSize( mButtonDim );
    jButton1.setPreferredSize( mButtonDim );
    jButton1.setText( mLabelButton1 );
    jButton1.addActionListener( new java.awt.event.ActionListener( )
    {
      public void actionPerformed( ActionEvent e )
      {
        jButton1_actionPerformed( e );
      }
    } );

    jButton2.setMaximumSize( mButtonDim );
    jButton2.setMinimumSize( mButtonDim );
    jButton2.setPreferredSize( mButtonDim );
    jButton2.setText( mLabelButton2 );
    jButton2.addActionListener( new java.awt.event.ActionListener( )
    {
      public void actionPerformed( ActionEvent e )
      {
        jButton2_actionPerformed( e );
      }
    } );

    jButton3.setMaximumSize( mButtonDim );
    jButton3.setMinimumSize( mButtonDim );
    jButton3.setPreferredSize( mButtonDim );
    jButton3.setText( mLabelButton3 );
    jButton3.setIcon( new ImageIcon( "./lib/res/small_delete2.gif" ) );
    jButton3.addActionListener( new java.awt.event.ActionListener( )
    {
      public void actionPerformed( ActionEvent e )
      {
        jButton3_actionPerformed( e );
      }
    } );

    jButton4.setMaximumSize( mButtonDim );
    jButton4.setMinimumSize( mButtonDim );
    jButton4.setPreferredSize( mButtonDim );
    jButton4.setText( mLabelButton4 );
    jButton4.addActionListener( new java.awt.event.ActionListener( )
    {
      public void actionPerformed( ActionEvent e )
      {
        jButton4_actionPerformed( e );
      }
    } );

    jButton5.setMaximumSize( mButtonDim );
    jButton5.setMinimumSize( mButtonDim );
    jButton5.setPreferredSize( mButtonDim );
    jButton5.setText( mLabelButton5 );
    jButton5.addActionListener( new java.awt.event.ActionListener( )
    {
      public void actionPerformed( ActionEvent e )
      {
        jButton5_actionPerformed( e );
      }
    } );

    jButton6.setMaximumSize( mButtonDim );
    jButton6.setMinimumSize( mButtonDim );
    jButton6.setPreferredSize( mButtonDim );
    jButton6.setText( mLabelButton6 );
    jButton6.addActionListener( new java.awt.event.ActionListener( )
    {
      public void actionPerformed( ActionEvent e )
      {
        jButton6_actionPerformed( e );
      }
    } );

    box1.add( Box.createVerticalStrut( 21 ), null );
    box1.add( jButton3, null );
    box1.add( Box.createVerticalStrut( 8 ), null );
    box1.add( jButton4, null );
    box1.add( Box.createVerticalStrut( 8 ), null );
    box1.add( jButton5, null );
    box1.add( Box.createVerticalStrut( 8 ), null );
    box1.add( jButton6, null );
    box1.setMaximumSize( new Dimension( 125, 120 ) );
    box1.setMinimumSize( new Dimension( 125, 120 ) );
    box1.setPreferredSize( new Dimension( 125, 120 ) );

    box2.add( jButton1, null );
    box2.add( Box.createHorizontalStrut( 44 ), null );
    box2.add( jButton2, null );
    bottomPanel.add( box2, null );

    // The model is rebuilt on every reload by updateTable, but it always wraps the same mTableData
    // vector.
    jTable1 = new JTable( new DERouterTableModel( mTableData ) );
    jTable1.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    jTable1.setDragEnabled( false );
    jScrollPane1 = new JScrollPane( jTable1 );
    // Registered for String.class, which covers the login column because getColumnClass reports
    // the class of its first value.
    setUpCellEditor( jTable1 );

    middlePanel.add( Box.createHorizontalStrut( 10 ), BorderLayout.WEST );
    middlePanel.add( jScrollPane1, BorderLayout.CENTER );

    JPanel jp = new JPanel( new BorderLayout( ) );
    jp.add( Box.createHorizontalStrut( 5 ), BorderLayout.WEST );
    jp.add( box1, BorderLayout.CENTER );
    middlePanel.add( jp, BorderLayout.EAST );

    panel1.add( topPanel, BorderLayout.NORTH );
    panel1.add( middlePanel, BorderLayout.CENTER );
    panel1.add( bottomPanel, BorderLayout.SOUTH );

    this.setResizable( true );
  }

  private void setUpCellEditor( JTable tbl )
  {
    LoginField f = new LoginField( "", 0 );
    // The anonymous editor delegates to the same LoginField it was built with, so its value checks
    // run against the row currently being edited.
    DefaultCellEditor tce = new DefaultCellEditor( f )
    {
      public Object getCellEditorValue( )
      {
        return new String( f.getValue( ) );
      }

      // When LoginField reports "error" the edit is not committed and the editor stays open until
      // the user types a login that no other row or user holds.
      public boolean stopCellEditing( )
      {
        if( f.getValue( ).equals( "error" ) )
          return false;
        return super.stopCellEditing( );
      }
    };
    jTable1.setDefaultEditor( String.class, tce );
  }

  /**
   *
   * @param sts boolean
   */
  private void setStatusChanged( boolean sts )
  {
    // Same as plain assignment; the icon is reloaded on every call, even when the state does not
    // change.
    if( isChanged != sts ) isChanged = sts;
    if( isChanged )
      jLabel3.setIcon( new ImageIcon( "./lib/res/sphereyellow.gif" ) );
    else
      jLabel3.setIcon( new ImageIcon( "./lib/res/spheregreen.gif" ) );
  }

  /**
   * Throws away pending deletions and the user list before rebuilding, so any unapplied edits are
   * lost.
   */
  public void updateDB()
  {
    // create external users vector
    mUsersDelete.clear();
    mUsers.clear();
    fillRoutingTable( );
  }

  /**
   * Each user is inserted at index 0 in both vectors, so the table shows the auto list in reverse
   * order while mUsers and mTableData stay aligned; for a list a, b, c the rows read c, b, a.
   */
  private void fillRoutingTable( )
  {
    mTableData.clear();
    Vector sv = mDBcontroller.getUserContainer().getAutoUserList();
    for( int i = 0; i < sv.size( ); i++ )
    {
      Vector table = new Vector( );
      dbUser user     = mDBcontroller.getUserContainer().getUser( (String) sv.get( i ) );
      // keep users in the same order as the table rows
      mUsers.add( 0, user );
      String s        = "";
      String com      = "";
      // Mail and comments come from address book record 0 when there is one; otherwise both
      // columns stay empty strings.
      if( user.getAddressBook( ).getRecord(0) != null )
      {
        s   = user.getAddressBook( ).getRecord(0).getMail( );
        com = user.getAddressBook( ).getRecord(0).getComments( );
      }        
      table.add( user.getLogin() );
      table.add( com );
      table.add( s );
      mTableData.add( 0, table );
    } // for
    updateTable( );
  }

  private void updateTable( )
  {
    // A fresh model over the refilled vector makes the table pick up the new row count.
    jTable1.setModel( new DERouterTableModel(mTableData) );
    jTable1.updateUI();
  }

  private boolean testTableData( )
  {
    boolean res = true;
    if( mTableData.size( ) < 0 )
    {
      res = false;
    }
    return res;
  }

  /**
   * Apply
   * @param e ActionEvent
   */
  void jButton1_actionPerformed( ActionEvent e )
  {
    // Nothing is written or closed unless the user answers Yes.
    int reply = JOptionPane.showConfirmDialog( this, mLabelApplyMsg1, mLabelApplyMsg1Ttl, JOptionPane.YES_NO_OPTION );
    if (reply == JOptionPane.YES_OPTION)
    {
      // remove deleted users
      for( int i = 0; i < mUsersDelete.size( ); i++ )
      {
        dbUser user = (dbUser) mUsersDelete.get( i );
        // A deleted user is removed from the container only when its login does not pass
        // isLoginValid.
        if( !mDBcontroller.getUserContainer().isLoginValid( user.getLogin() ) )
        {
          mDBcontroller.getUserContainer().delete(user);
          mDBcontroller.getChangesTracker().UsersChanged = true;
        }
      }
      // set new login names
      for( int i = 0; i < mUsers.size( ); i++ )
      {
        dbUser user = (dbUser) mUsers.get( i );
        // Copies each row's possibly edited login onto the matching user, which relies on mUsers
        // and mTableData still sharing indices.
        user.setLogin( (String) ( (Vector) mTableData.get( i ) ).firstElement( ) );
        // Only users whose new login passes isLoginValid get a directory under the application
        // root and are appended to the container.
        if( mDBcontroller.getUserContainer().isLoginValid( user.getLogin() ) )
        {
          user.createDir( BridgeApp_2.getRoot( ) );
          mDBcontroller.getUserContainer().append( user );
          mDBcontroller.getChangesTracker().UsersChanged = true;
        }
      }
      // Saves once after both loops, then resets the icon and closes the dialog.
      mDBcontroller.saveDB(true);
      this.setStatusChanged(false);
      this.dispose();
    } // if yes
  }

  /**
   * Cancel
   * @param e ActionEvent
   */
  void jButton2_actionPerformed( ActionEvent e )
  {
    // Reloading discards unapplied renames, copies and deletions before the dialog closes.
    this.setStatusChanged(false);
    this.updateDB();
    this.dispose();
  }

  /**
   * Del
   * @param e ActionEvent
   */
  void jButton3_actionPerformed( ActionEvent e )
  {
    int rw;

    if( !testTableData( ) ) return;

    // Every row action below does nothing while no row is selected, since getSelectedRow then
    // returns -1.
    rw = jTable1.getSelectedRow();
    if( rw < 0 ) return;
    // Delete
    mTableData.removeElementAt( rw );
    // The user is moved to the pending delete list at the same index its row had, which keeps the
    // remaining rows and users aligned.
    mUsersDelete.addElement( mUsers.get( rw ) );
    mUsers.removeElementAt( rw );
    jTable1.updateUI( );
    this.setStatusChanged(true);
  }

  /**
   * Copy
   * @param e ActionEvent
   */
  void jButton4_actionPerformed( ActionEvent e )
  {
    int rw;
    String nm;

    if( !testTableData( ) ) return;

    rw = jTable1.getSelectedRow();
    if( rw < 0 ) return;

    // Copy
    Vector table = new Vector( (Vector)mTableData.get( rw ) );
    // Picks the first free name: "LoginAet", then "LoginAet2", "LoginAet3" and so on, because ik
    // starts at 1 and is increased before use; if "LoginAet" and "LoginAet2" are taken the copy
    // gets "LoginAet3".
    nm = "LoginAet";
    String tmpStr = nm;
    int ik = 1;
    while( isExist(nm) )
    {
      nm = tmpStr + ++ik;
    }
    // The copied row keeps the comments and mail of the source row and only gets the new login.
    table.setElementAt( nm, 0 );
    mTableData.addElement( table ); // inside table
    // The new user is built from the selected one and appended at the end, matching the row
    // appended just above.
    dbUser nu = new dbUser( (dbUser) mUsers.get( rw ) );
    nu.setLogin(nm);
    mUsers.addElement( nu ); // inside db
    jTable1.updateUI( );
    this.setStatusChanged(true);
  }

  /**
   * Test Connection
   * @param e ActionEvent
   */
  void jButton5_actionPerformed( ActionEvent e )
  {
    int rw;
    if( !testTableData( ) ) return;
    rw = jTable1.getSelectedRow();
    if( rw < 0 ) return;
    // Tests the default SMTP record of the selected user.
    dbSmtpRecord smr = ( ( (dbUser) mUsers.get( rw ) ).getSmtpTable( ).getDefaultRecord( ) );
    // The check runs on its own thread, so the dialog is not blocked while it works.
    ChkThread ct = new ChkThread( smr );
    ct.start( );
  }

  /**
   * Refresh
   * @param e ActionEvent
   */
  void jButton6_actionPerformed( ActionEvent e )
  {
    int i;

    if( !testTableData( ) ) return;

    // With no pending edits Refresh is a full reload; otherwise it merges so the user's edits are
    // kept.
    if( !isChanged )
    {
      updateDB();
      return;
    }

    Vector sv = mDBcontroller.getUserContainer().getAutoUserList( );
    Vector table;
    for( i = 0; i < sv.size( ); i++ )
    {
      dbUser user = mDBcontroller.getUserContainer( ).getUser( (String) sv.get( i ) );
      String nm = user.getLogin( );
      // Adds only users whose login is neither in the table nor in the pending delete list, at the
      // front of both vectors like fillRoutingTable does.
      if( !isExist( nm ) && !isDeleted( nm ) )
      {
        // keep users in the same order as the table rows
        mUsers.add( 0, user );
        table = new Vector( );
        String s   = "";
        String com = "";
        if( user.getAddressBook( ).getRecord(0) != null )
        {
          s   = user.getAddressBook( ).getRecord(0).getMail( );
          com = user.getAddressBook( ).getRecord(0).getComments( );
        }        
        table.add( user.getLogin() );
        table.add( com );
        table.add( s );
        mTableData.add( 0, table );
      }
    } // for
    jTable1.updateUI( );
  }

  /**
   *
   * @param nm String
   * @return boolean
   */
  boolean isExist( String nm )
  {
    int i;
    // "error" always counts as taken, so it can never be entered as a login.
    if( nm.compareTo( "error" ) == 0 )
    {
      return true;
    }
    if( mUsers.contains( nm ) ) return true;
    for( i = 0; i < mUsers.size( ); i++ )
    {
      dbUser user = (dbUser) mUsers.get( i );
      // Checks both the row's login as edited and the user's stored login, so a name stays taken
      // until Apply even after it was renamed in the table.
      if( nm.compareTo( (String) ( (Vector) mTableData.get( i ) ).firstElement( ) ) == 0 )
        return true;
      if( nm.compareTo( user.getLogin( ) ) == 0 )
        return true;
    }
    return false;
  }

  /**
   *
   * @param nm String
   * @return boolean
   */
  boolean isDeleted( String nm )
  {
    int i;
    // Matches by the login stored on each pending deleted user.
    for( i = 0; i < mUsersDelete.size( ); i++ )
    {
      if( nm.compareTo( ( (dbUser) mUsersDelete.get( i ) ).getLogin( ) ) == 0 )
        return true;
    }
    return false;
  }

  public static void main(String[] args)
  {
    XDERouter router = new XDERouter(null);
    router.setVisible(true);
  }

  class LoginField extends JTextField
  {
    /**
     * Used by the cell editor to check typed logins before they are committed.
     */
    private String mValue = new String( );
    public LoginField( String value, int col )
    {
      super( col );
      setValue( value );
    }
    /**
     * Called by the editor's getCellEditorValue and stopCellEditing; it reads the table's editing
     * row, so it is meant to run only while a cell is being edited.
     */
    public String getValue( )
    {
      mValue = new String( getText( ) );
      // Any login that matches another row or user comes back as "error" instead of the typed
      // text; the edited row's own login, unchanged, stays.
      if( isExist( mValue ) && !mValue.equals( jTable1.getValueAt( jTable1.getEditingRow( ), 0 ) ) )
        return "error";
      else
        return getText( );
    }
    /**
     * Puts the given text into the field.
     */
    public void setValue( String value )
    {
      mValue = value;
      setText( mValue );
    }
    /**
     * Gives the field a LoginFieldDocument as its text model instead of the default one.
     */
    protected Document createDefaultModel( )
    {
      return new LoginFieldDocument();
    }
  }
}
