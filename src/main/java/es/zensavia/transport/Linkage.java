package es.zensavia.transport;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

// Caches, per call-site slot, either the linked value or the error raised while linking it
final class Linkage
{
    /**
     * Nine slots, indexed 0 to 8 by g_2; a slot is filled once and never replaced afterwards.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>( 9 );

    final Object value ;
    final LinkageError error ;

    /**
     * Callers pass either a value with a null error, or a null value with the error raised while
     * linking.
     */
    Linkage(Object value,LinkageError error)
    {
        this.value = value ;
        this.error = error;
    }

    /**
     * When two threads race, only the first compareAndSet wins, and both get the stored Linkage,
     * so the loser's result, and also a cached failure, is discarded or kept alike.
     */
    static Linkage keep(int cell,Object value,LinkageError error)
    {
        cells.compareAndSet( cell , null , new Linkage ( value , error ) );
        return cells.get( cell );
    }

    /**
     * The same error object is rethrown on every call, so a failed slot fails identically without
     * relinking.
     */
    Object get()
    {
        if( error == null ) return value ;
        else throw error ;
    }

    /**
     * args[2] must be the expected MethodType; a non-CallSite result or a target whose type
     * differs triggers an exception that is wrapped below, while Errors pass through unchanged.
     */
    static Object site(MethodHandle boot_s ,Object...args )
    {
        try
        {
            Object site = boot_s.invokeWithArguments( args );
            if ( ! ( site instanceof CallSite ) ) throw new ClassCastException ();
            if ( ! ( ( CallSite ) site ).getTarget().type().equals( args [2] ) ) throw new WrongMethodTypeException ();
            return site ;
        }
        catch ( Error x ) { throw x ; }
        catch ( Throwable x ) { throw new BootstrapMethodError ( x ); }
    }

    static Object constant(MethodHandle boot_c,Object...args )
    {
        try
        {
            // The bootstrap needs at least two parameters with Lookup first; identity(args[2])
            // then converts the result to that class, failing with a wrapped ClassCastException.
            if( boot_c.type().parameterCount() < 2 || boot_c.type().parameterType( 0 ) != MethodHandles.Lookup.class )
                throw new BootstrapMethodError ();
            return MethodHandles.identity( ( Class <?> ) args[2] ).invoke( boot_c.invokeWithArguments( args ) );
        }
        catch (Error x) { throw x; }
        catch (Throwable x) { throw new BootstrapMethodError ( x );}
    }

    static LinkageError failure(ReflectiveOperationException failure)
    {
        // An existing LinkageError cause is returned as is; otherwise the three exception types
        // map to their Error counterparts, and anything else becomes IncompatibleClassChangeError.
        if( failure.getCause() instanceof LinkageError ) return ( LinkageError ) failure.getCause();

        LinkageError errorFailure = new IncompatibleClassChangeError( failure.getMessage() );

        if( failure instanceof java.lang.IllegalAccessException ) errorFailure = new  java.lang.IllegalAccessError ( failure.getMessage() );

        if( failure instanceof java.lang.NoSuchMethodException ) errorFailure = new  java.lang.NoSuchMethodError ( failure.getMessage() );

        if( failure instanceof java.lang.NoSuchFieldException ) errorFailure = new java.lang.NoSuchFieldError ( failure.getMessage() );

        errorFailure.initCause( failure.getCause() == null ? failure : failure.getCause() );
        return errorFailure ;
    }

    /**
     * The cast to T is erased, so t, checked or not, is thrown unwrapped; the return type lets
     * callers write throw.
     */
    static <T extends Throwable> RuntimeException pass( Throwable t ) throws T { throw ( T ) t; }
}
