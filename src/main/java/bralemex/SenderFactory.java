/*
 * Returns a SplittingSender with the configured part size when the splitter is on, otherwise a
 * plain Sender.
 */
package bralemex;

class SenderFactory
{
	public static Sender newInstance()
	{
		if (BridgeApp_2.isSplitterOn())
			return new SplittingSender(BridgeApp_2.getSplitterSize());
		else
			return new Sender(0);
	}
}
