/*
 * Builds the administrator settings panel: a title bar, then a password and confirmation pair in a
 * two-column grid, padded by 10-pixel struts on all sides. Both fields get a pass_keyAdapter key
 * listener. passEdit sets PasswordChanged on the shared ChangesTracker. check compares the two
 * entries and shows an error dialog when they differ, and getPassword returns the first field's
 * text.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

class dsAdminSettingsPan extends JPanel {
    private JPasswordField jtfPass = null;
    private JPasswordField jtfConf = null;
    private JLabel jlAdmin = null;
    private ResourceBundle lbls;
    
    ChangesTracker mChangesTracker = null;
    
    public dsAdminSettingsPan(ChangesTracker tracker){
	mChangesTracker = tracker;
	// Errors during construction are printed and swallowed, so the panel can be returned partly
	// built, with null fields.
	try{ Init(); } catch (Exception e){ e.printStackTrace(); }
    }
    
    private void Init() throws Exception {
	lbls = ResourceBundle.getBundle("bralemex.prop.dsUserSettingsBundle", BridgeApp_2.getCurrentLocale());
        Box upNetPanel = Box.createVerticalBox();
        //panel name
        JPanel infoPanel = new JPanel();
        // A 60 px maximum height keeps the title row from stretching; the glue added at the end
        // takes up the extra vertical space.
        infoPanel.setMaximumSize( new Dimension(10000, 60) );
        infoPanel.setBorder(BorderFactory.createCompoundBorder
                (BorderFactory.createLoweredBevelBorder(), 
                 BorderFactory.createEmptyBorder(4, 4, 4, 4)));
	jlAdmin = new JLabel();
        jlAdmin.setFont(new Font("Dialog", 1, 14));
        jlAdmin.setText(lbls.getString("adminSet"));
        infoPanel.add(jlAdmin);
        upNetPanel.add(infoPanel);
        //password panel
        JPanel password_panel = new JPanel();
	password_panel.setMaximumSize( new Dimension(10000, 60) );
        jtfPass = new JPasswordField();
        jtfPass.addKeyListener(new pass_keyAdapter(this));
        jtfConf = new JPasswordField();
	jtfConf.addKeyListener(new pass_keyAdapter(this));
        password_panel.setBorder(BorderFactory.createCompoundBorder
                (BorderFactory.createTitledBorder(lbls.getString("chPass")),  
                 BorderFactory.createEmptyBorder(4, 4, 4, 4)));
        // Zero rows with two columns lets the grid add rows as needed, with labels on the left,
        // fields on the right and a 20 px horizontal gap.
        password_panel.setLayout(new GridLayout(0, 2, 20, 2));
	
	
        password_panel.add(new JLabel(lbls.getString("passwd")));
        password_panel.add(jtfPass);
        password_panel.add(new JLabel(lbls.getString("confirm")));
        password_panel.add(jtfConf);
        upNetPanel.add(password_panel);
        // bottom glue
        upNetPanel.add(Box.createGlue());
        
        this.setLayout(new BorderLayout());
        this.add(upNetPanel, BorderLayout.CENTER);
        this.add(Box.createVerticalStrut(10),BorderLayout.NORTH);
	this.add(Box.createVerticalStrut(10),BorderLayout.SOUTH);
	this.add(Box.createHorizontalStrut(10),BorderLayout.EAST);
	this.add(Box.createHorizontalStrut(10),BorderLayout.WEST);
    }
    
    public boolean check(){
	// Two empty fields count as matching, so check passes when nothing was typed.
	if (! (new String(jtfPass.getPassword()).equals(new String(jtfConf.getPassword())))){
	    JOptionPane.showMessageDialog(null, lbls.getString("invalid_pass"), lbls.getString("error"), JOptionPane.ERROR_MESSAGE);
	    return false;
	}
	else return true; 
    }
    
    public void passEdit(){
	mChangesTracker.PasswordChanged = true;
    }
    
    public String getPassword(){
	// The confirmation field is not consulted here; only check enforces that the two entries
	// match.
	return (new String(jtfPass.getPassword()));
    }
}
