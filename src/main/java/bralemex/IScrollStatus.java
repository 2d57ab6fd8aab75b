/*
 * Two callbacks: one scrolls a view to its bottom, one refills its table.
 */
package bralemex;

interface IScrollStatus 
{
  void  setToBottom();
  void  fillTable();
}
