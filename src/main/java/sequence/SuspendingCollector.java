package sequence;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public abstract class SuspendingCollector {

    public abstract Object emit(Object _value, Continuation _continuation);

    public final Object collectFrom(IterableSource _source, Continuation _continuation) {
        Object _result = collectIterator(_source.iterator(), _continuation);
        // Passes the suspension marker through so the caller suspends; any other result is
        // reported as Unit.
        return _result == CoroutineSingletons.COROUTINE_SUSPENDED ? _result : Unit.INSTANCE;
    }

    public abstract Object collectIterator(Iterator _iterator, Continuation _continuation);
}
