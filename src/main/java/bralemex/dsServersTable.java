/*
 * Gives the selected entry to dsServersTablePanel.getSelectedObj and receives the updateUI call
 * made by its Update method.
 */
package bralemex;

interface dsServersTable
{
    Object getSelection();
    void   updateUI();
}
