/*
 * Shared empty sequence: iterating yields nothing, and slicing by any count returns the same EMPTY
 * instance.
 */
package sequence;

import java.util.Iterator;

import kotlin.collections.EmptyIterator;

public final class EmptyIterable implements IterableSource, SliceableIterable {

    public static final EmptyIterable EMPTY = new EmptyIterable();

    @Override
    public EmptyIterable slice(int _count) {
        return EMPTY;
    }

    @Override
    public Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }


}
