package bralemex;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Plain text editor for one settings file (BraleMex.ini, mime.types), never shown as a window:
 * after setPanelMode its content pane holds only the text, for embedding in a panel that scrolls
 * it and saves through saveFile.
 */
public class dsIniFileEditFrame extends JFrame {

    private String mFileName = null;
    private boolean mChanged = false;
    private JTextArea jtaText = new JTextArea();

    public dsIniFileEditFrame(String file) {
        mFileName = file;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        jtaText.setFont(new Font("Monospaced", Font.PLAIN, 12));
        // A missing or unreadable file gives an empty text; saving then creates the file.
        try {
            FileReader in = new FileReader(mFileName);
            jtaText.read(in, null);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // read() replaces the document, so the listener goes on the loaded one and loading itself
        // is not counted as a change.
        jtaText.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { mChanged = true; }
            public void removeUpdate(DocumentEvent e) { mChanged = true; }
            public void changedUpdate(DocumentEvent e) { mChanged = true; }
        });
    }

    /**
     * Puts the text alone into the content pane; the embedding panel scrolls it.
     */
    public void setPanelMode() {
        getContentPane().add(jtaText, BorderLayout.CENTER);
    }

    /**
     * True after any edit since loading or the last successful save.
     */
    public boolean isChanged() {
        return mChanged;
    }

    /**
     * Writes the whole text back to the file. On failure the error is shown, the text stays
     * marked as changed and false is returned.
     */
    public boolean saveFile() {
        try {
            FileWriter out = new FileWriter(mFileName);
            jtaText.write(out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, mFileName + ": " + e.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        mChanged = false;
        return true;
    }
}
