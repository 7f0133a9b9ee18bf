package com.g1.component.datasight.matcher.interflow;

import com.g1.cdq.common.io.sort.RewindableIterator;
import com.g1.cdq.util.rowcollector.RowCollection;
import com.g1.dcg.stage.DataMapFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/*
 * RewindableRowMapIteratorImpl: The general class for providing a row-wise rewindable iterator. This implementation
 * allows the active row iterator to be "marked", then, if necessary, "rewound" to a prior marked position. Note that
 * this implementation makes some extra not-quite-defensive copies of row maps if the collection used to store them is
 * RAM-based (rather than using external storage). This conservative step is needed, since the original row map coming from
 * the delegate iterator may be repeatedly reused, which means several subsequent calls to next() would return the same
 * map object.
 */
public class RewindableRowMapIteratorImpl implements RewindableIterator
{
    private Iterator             delegate;
    private Collection           rewindableBuffer    = null; // holds rewindable rows
    private Iterator             rewoundIterator     = null; // active iterator for rows in buffer
    private boolean              isMarked;
    private long                 markedPosition;
    private long                 currentPosition;
    private boolean              shouldBufferRows    = false;
    private Map                  nextRow             = null; // next row returned
    private DataMapFactory dataMapFactory      = null;

    public RewindableRowMapIteratorImpl(Iterator delegate, DataMapFactory dataMapFactory) 
    {  
        this.isMarked = false;
        this.delegate = delegate;
        this.dataMapFactory = dataMapFactory;
        this.markedPosition = -1;
        this.currentPosition = -1;
    }
    
    @Override
    public void mark() 
    {
        // if the previous rewindable buffer has rows past the current mark, then create new rewindable buffer.
        // otherwise, allow the marked position to remain at the end of the existing rewindable buffer.
        shouldBufferRows = (rewindableBuffer == null) || currentPosition > markedPosition;
        // A new buffer is started on the first mark, or when rows have been read past the last
        // mark; otherwise the existing buffer already begins at the marked row and is reused.
        if (shouldBufferRows) 
        {    
            rewindableBuffer = createRewindableBuffer();
            // The buffer must start with the row last returned by next(), so that rewind() can
            // replay it as the current row at the marked position.
            rewindableBuffer.add(nextRow);
        }
        markedPosition = currentPosition;
        isMarked = true;
    }

    @Override
    public void rewind() 
    {
        if (isMarked) 
        {        
            // Replay starts at the first buffered row, which is the marked row itself; that row
            // becomes nextRow without advancing currentPosition.
            rewoundIterator = rewindableBuffer.iterator();
            if (rewoundIterator.hasNext()) 
            {
                nextRow = (Map) rewoundIterator.next();
            }
            // After rewind, currentPosition equals markedPosition, so a mark() issued now keeps
            // the existing buffer instead of creating a new one.
            currentPosition = markedPosition ;
            // Rows replayed from the buffer are already stored, so they are not appended again
            // while rewinding.
            shouldBufferRows = false;
        }
    }
  
    @Override
    public boolean hasNext()
    {
        boolean hasNext = false;

        // Try to go through the rewindable buffer iterator, if it's active.
        // Otherwise, use the delegate iterator.
        if (rewoundIterator != null)
        {    

            hasNext = rewoundIterator.hasNext();
            
            if (hasNext)
            {                 // exists a rewound iterator, with next row
                nextRow = (Map) rewoundIterator.next();
                
                // keep only rewindable rows, that come after the current marked position
                if (isMarked && shouldBufferRows)
                {              
                    rewindableBuffer.add(nextRow);
                }
            }
            else
            {     // rewound iterator is exhausted
                rewoundIterator = null;
                // Once replay ends, rows from the delegate are new and must be buffered again.
                shouldBufferRows = true; // new rows must be buffered
            }
            
        }
        
        if (!hasNext)
        {     // if it doesn't have a next row from rewound iterator
            hasNext = delegate.hasNext();
            
            if (hasNext)
            {    // if delegate has a next row to deliver
                nextRow = (Map) delegate.next();
                
                // always add the row to the rewindable collection, if it has been marked for rewinding earlier                         
                if (isMarked)
                {         
                    // Every delegate row after a mark is buffered, so the buffer grows until the
                    // next mark that starts a new buffer.
                    rewindableBuffer.add(nextRow);
                }
            }
        }
        if (hasNext)
        {
            // Positions start at -1, so the first row read is position 0.
            currentPosition++;
        }
        
        return hasNext;
    }
    
    @Override
    public Map next() 
    {
        // if marked and the rewindable buffer keeps rows in memory, return a copy of the row.
        if (isMarked && shouldCopyMarkedMaps())
        {  
            return new HashMap(nextRow);
        }
        
        return nextRow;
    }

    public void remove() 
    {
        throw new UnsupportedOperationException("remove() is not supported ");
    }

    @Override
    public void close()
    {
        if (rewindableBuffer != null)
        {
            rewindableBuffer.clear();
        }
    }
 
    protected boolean shouldCopyMarkedMaps() 
    {
        // Copies are only needed when the buffer holds the row map objects themselves, since the source
        // may reuse a row map object.
        // Note that this check looks at the rewindable buffer, not the class, in order to have different behaviors for variations of this class.
        return ! ((RowCollection)this.rewindableBuffer).isUsingExternalStorage();
    }

    protected Collection createRewindableBuffer() 
    {
        return new RowCollection(this.dataMapFactory);
    }
}
