package bralemex;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;
import java.util.Vector;

/**
 * Passes each file accepted by the filter to the processor and reports progress to the listener.
 * The CEmpty* classes can stand in for any of the three.
 */
class CFilesFiltering {
	private FileFilter mFilter;
	private IFilesProcessor mProcessor;
	private IStatusListener mListener;

	public CFilesFiltering(FileFilter filter, IFilesProcessor processor, IStatusListener listener) {
		mFilter = filter;
		mProcessor = processor;
		mListener = listener;
	}

	/**
	 * Returns the processor's result. Progress counts all given files, accepted or not.
	 */
	public Collection FilterFiles(Vector files) {
		int total = files.size();
		mListener.StatusStart(total);
		mProcessor.Begin(total);
		for (int i = 0; i < total; i++) {
			File file = (File) files.get(i);
			if (mFilter.accept(file))
				mProcessor.NextFile(file);
			mListener.StatusNext(i + 1, total);
		}
		mProcessor.End();
		mListener.StatusEnd();
		return mProcessor.GetResultColl();
	}
}
