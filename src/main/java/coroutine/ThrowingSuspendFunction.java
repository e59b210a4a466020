/*
 * ValueCollector whose every emit throws the throwable it was built with.
 */
package coroutine;

import kotlin.coroutines.Continuation;

public final class ThrowingSuspendFunction implements ValueCollector {
   public final Throwable throwable;

   public ThrowingSuspendFunction(Throwable throwable) {
      this.throwable = throwable;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      throw sneakyThrow(this.throwable);
   }

   // rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // T is inferred as RuntimeException at the call site, so checked throwables pass the
      // compiler; the method never returns normally.
      throw (T) thrown;
   }
}
