/*
 * Builds a bordered panel with a bold title above a scrolled ini-file editor, and passes change
 * and save queries on to that editor. The constructor stores the title and file name before Init
 * runs, because Init reads both when it creates the label and the dsIniFileEditFrame. Only the
 * editor frame's content pane is placed in the scroll pane. The frame itself is kept in fileEditor
 * so that isChanged and saveFile can reach it.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class dsFileEditSettingsPan extends JPanel {

    private JLabel      jlTitle = null;
    private String      mTitle  = null;
    private String      mFileName = null;
    private dsIniFileEditFrame fileEditor = null;

    /**
     * Construct the panel
     */
    public dsFileEditSettingsPan(String title, String FileName) {
        mTitle = title;
        mFileName = FileName;
        try {
            Init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports false when fileEditor was never created, for instance when Init threw before
     * reaching it; saveFile likewise returns false in that case.
     */
    public boolean isChanged() {
        boolean changed = false;
        if (fileEditor != null) {
            changed = fileEditor.isChanged();
        }
        return changed;
    }

    public boolean saveFile() {
        boolean saved = false;

        if (fileEditor != null) {
            saved = fileEditor.saveFile();
        }

        return saved;
    }

    /**
     * Component initialization
     */
    private void Init() throws Exception {

        Box TopBox = Box.createVerticalBox();
        {
            JPanel pan = new JPanel();
            {
                // The width of 10000 lets the title strip stretch across the vertical Box, while
                // the 60-pixel height cap stops the Box from giving it extra height, so the scroll
                // pane below gets the remaining space.
                pan.setMaximumSize( new Dimension(10000, 60));
                pan.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
                        BorderFactory.createEmptyBorder(4, 4, 4, 4)));

                jlTitle = new JLabel();
                jlTitle.setFont(new Font("Dialog", 1, 14));
                jlTitle.setText(mTitle);
                pan.add(jlTitle);
            }

            TopBox.add(pan);

            JScrollPane jsc = new JScrollPane();
            fileEditor = new dsIniFileEditFrame(mFileName);
            fileEditor.setPanelMode();

            jsc.getViewport().add(fileEditor.getContentPane(), null);
            TopBox.add(jsc);
        }

        this.setLayout(new BorderLayout());
        add(TopBox, BorderLayout.CENTER);

        add(Box.createVerticalStrut(10), BorderLayout.NORTH);
        add(Box.createVerticalStrut(10), BorderLayout.SOUTH);
        add(Box.createHorizontalStrut(10), BorderLayout.EAST);
        add(Box.createHorizontalStrut(10), BorderLayout.WEST);
    }
}
