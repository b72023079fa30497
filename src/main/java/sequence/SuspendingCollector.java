/*
 * Collects a source's elements through a suspending emit, with the iteration written by subclasses
 * in collectIterator.
 */
package sequence;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public abstract class SuspendingCollector {

    public abstract Object emit(Object value, Continuation continuation);

    public final Object collectFrom(IterableSource source, Continuation continuation) {
        Object result = collectIterator(source.iterator(), continuation);
        // The suspension marker is passed on unchanged, and any other result is reported as
        // completion with Unit.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    public abstract Object collectIterator(Iterator iterator, Continuation continuation);
}
