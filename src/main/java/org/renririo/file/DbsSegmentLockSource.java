package org.renririo.file;

/**
 * Class that must be extended, when we want to get informed about
 * modification of a segment.
 * see {@link org.renririo.file.DbsSegment#setLock}
 */
public abstract class DbsSegmentLockSource {
    /**
     Called by {@link DbsSegment#unlock} when notifying about segment modification.
     @param segment segment to be invalidated
     */
    public abstract void invalidateLock(DbsSegment segment);
}
