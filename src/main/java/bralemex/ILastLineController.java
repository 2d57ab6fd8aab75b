package bralemex;

/**
 * Told by a cell editor that row was filled in, so a trailing blank row can be added.
 */
interface ILastLineController
{
  void needLine(int row);
}
