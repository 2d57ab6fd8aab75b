package bralemex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * call closeButtonPressed() method on action on closeUI button
 *
 */
class CloseBtnListener implements ActionListener {

    private dsMainForm mForm;

    public CloseBtnListener(dsMainForm form) {
        mForm = form;
    }
    /**
     * Forwards every action to the form and ignores the event details.
     */
    public void actionPerformed(ActionEvent ae) {
        mForm.closeButtonPressed();
    }
}
