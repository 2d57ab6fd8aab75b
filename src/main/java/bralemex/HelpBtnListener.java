package bralemex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * call helpButtonPressed() method on action on help button
 *
 */
class HelpBtnListener implements ActionListener {

    private dsMainForm mForm;

    public HelpBtnListener(dsMainForm form) {
        mForm = form;
    }
    /**
     * Forwards every action to the form and ignores the event details.
     */
    public void actionPerformed(ActionEvent ae) {
        mForm.helpButtonPressed();
    }
}
