/*
 * One atomic slot, initially null, shared by whoever holds this object.
 */
package coroutine;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicResultHolder {
   public final AtomicReference reference = new AtomicReference<>(null);
}
