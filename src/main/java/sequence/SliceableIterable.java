/*
 * An iterator source that can also derive another source from a count.
 */
package sequence;

public interface SliceableIterable extends IterableSource{

    IterableSource slice(int _count);
}
