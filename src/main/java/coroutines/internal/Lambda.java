/*
 * Base for lambda bodies that run as continuations; it stores the parameter count returned by
 * getArity and builds a short toString when no completion is attached.
 */
package coroutines.internal;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Intrinsics;

public abstract class Lambda extends ContinuationImpl implements FunctionBase {
    public final int arity;

    @Override
    public final int getArity() {
        return this.arity;
    }

    public Lambda(int arity, Continuation continuation) {
        super(continuation);
        this.arity = arity;
    }

    @Override
    public final String toString() {
        String obj;
        if (this.completion == null) {
            // describe the lambda by the function interface it implements
            String name = getClass().getGenericInterfaces()[0].toString();
            if (name.startsWith("kotlin.jvm.functions.")) {
                // Drops the 21-character "kotlin.jvm.functions." prefix, so a generic interface
                // rendered as kotlin.jvm.functions.Function1<...> prints as Function1<...>; a
                // class that declares no interface would make the [0] index throw.
                name = name.substring(21);
            }
            Intrinsics.checkNotNullExpressionValue(name, "renderLambdaToString(...)");
            obj = name;
        } else {
            obj = super.toString();
        }
        return obj;
    }
}
