/*
 * Runs three JDBC operations through the dataSource field: a lookup that returns a long for a
 * string key, and two single-row updates that report whether exactly one row changed. Each
 * operation opens its own connection and statement in try-with-resources, so both close on every
 * path, and logs any SQLException before rethrowing it as a RuntimeException. SQL text and log
 * messages come from k$h.J. The static helpers link call sites lazily: each reads a Linkage slot,
 * links and caches on first use, then invokes the cached target, with slot 1 holding the shared
 * bootstrap handle.
 */
package es.zensavia.transport;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class g_2 extends a_2
{
    /**
     * Output is logged under m's category, not g_2's.
     */
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger( m.class );
    /**
     * Returns column 1 of the first row; 0 is returned both when no row matches and when that
     * column is SQL NULL, since getLong maps NULL to 0.
     */
    @Override
    public final long a ( String key )
    {
        g_2.LOG.debug( k$h.J("" ), key );
        String sql = k$h.J( "" );
        g_2.LOG.trace( sql );
        try (Connection conn = dataSource.getConnection();PreparedStatement ps = conn.prepareStatement( sql )) {
            // The SQL must have exactly one placeholder, filled with key.
            ps.setString( 1, key );
            try ( ResultSet rs = ps.executeQuery() ) {
                if ( rs.next() ) {
                    return rs.getLong( 1 );
                }
            }
        }
        catch ( SQLException e ) {
            g_2.LOG.error( k$h.J( "" ), e );
            throw new RuntimeException( e );
        }
        // Reached only when the result set is empty.
        return 0;
    }

    /**
     * True only when exactly one row is affected; zero or several rows both give false.
     */
    @Override
    public final boolean b ( String key ) {
        g_2.LOG.debug( k$h.J("" ), key);
        String sql = k$h.J( "" );
        try (Connection conn = dataSource.getConnection();PreparedStatement ps = conn.prepareStatement( sql )) {
            ps.setString( 1, key );
            return ps.executeUpdate() == 1;
        }
        catch ( SQLException e ) {
            g_2.LOG.error( k$h.J( "" ), e );
            throw new RuntimeException( e );
        }
    }

    /**
     * value fills placeholder 1 and key placeholder 2, so the SQL must list them in that order.
     */
    @Override
    public final boolean a ( long value , String key ) {
        g_2.LOG.debug( k$h.J("" ), key, value);
        String sql = k$h.J("" );
        try (Connection conn = dataSource.getConnection();PreparedStatement ps = conn.prepareStatement( sql )) {
            ps.setLong( 1, value );
            ps.setString( 2, key );
            return ps.executeUpdate() == 1;
        }
        catch ( SQLException e ) {
            g_2.LOG.error( k$h.J( "") , e );
            throw new RuntimeException( e );
        }
    }

    // Bootstrap: decrypts the target descriptor and links it to a constant call site
    private static Object ql ( Object lookup , Object noName , Object descriptor , Object dfs ) {
        // The four ints are the cipher state; they start at zero and carry over between blocks, so
        // each output character depends on its position and all earlier blocks.
        try {
            int first = 0;
            int second = 0;
            int third = 0;
            int fourth = 0;
            int[] keys = new int[4];
            char[] keyChars;
            try {
                // A char[] is used directly; any other type throws ClassCastException and is read
                // as a String, so a non-String also ends in the outer catch.
                keyChars = (char[]) noName;
            } catch (Exception notChars) {
                keyChars = ((String) noName).toCharArray();
            }
            // Eight key characters are packed pairwise, low character in the low 16 bits: chars
            // 0x0001 and 0x0002 give 0x00020001; a key shorter than eight characters throws, which
            // becomes BootstrapMethodError.
            keys[0] = keyChars[1] << 16 | keyChars[0];
            keys[1] = keyChars[3] << 16 | keyChars[2];
            keys[2] = keyChars[5] << 16 | keyChars[4];
            keys[3] = keyChars[7] << 16 | keyChars[6];
            char[] crypt;
            try {
                // A char[] argument is decrypted in place, since a cast does not copy the array.
                crypt = (char[]) dfs;
            } catch (Exception notChars) {
                crypt = ((String) dfs).toCharArray();
            }
            int length = crypt.length;
            for (int index = 0; index < length; index++) {
                if (index % 8 == 0) {
                    // refresh the keystream words every eight characters
                    for (int round = 0; round <= 47; round++) {
                        // The 48 rounds each mix one key word, picked by round modulo 4, plus the
                        // round number, into all four state words.
                        second += first + (first << 6 ^ first >> 8) + (keys[round % 4] + round);
                        first += second + (second << 6 ^ second >> 8) + (keys[round % 4] + round);
                        fourth += third + (third << 6 ^ third >> 8) + (keys[round % 4] + round);
                        third += fourth + (fourth << 6 ^ fourth >> 8) + (keys[round % 4] + round);
                    }
                }
                // Even positions XOR with bits 16 to 31 of a state word, odd positions with the
                // low 16 bits; positions 4 to 7 reuse the words of 0 to 3, and default is never
                // reached.
                switch (index % 8) {
                    case 0:
                        crypt[index] = (char) (first >> 16 ^ crypt[index]);
                        break;
                    case 1:
                        crypt[index] = (char) (second ^ crypt[index]);
                        break;
                    case 2:
                        crypt[index] = (char) (third >> 16 ^ crypt[index]);
                        break;
                    case 3:
                        crypt[index] = (char) (fourth ^ crypt[index]);
                        break;
                    case 4:
                        crypt[index] = (char) (first >> 16 ^ crypt[index]);
                        break;
                    case 5:
                        crypt[index] = (char) (second ^ crypt[index]);
                        break;
                    case 6:
                        crypt[index] = (char) (third >> 16 ^ crypt[index]);
                        break;
                    case 7:
                        crypt[index] = (char) (fourth ^ crypt[index]);
                        break;
                    default:
                        break;
                }
            }
            // layout: opcode, owner length, owner, name length, name, method descriptor
            Class<?> owner = Class.forName(new String(crypt, 2, crypt[1]));
            MethodHandle target;
            switch (crypt[0]) {
                // 184 is the invokestatic opcode
                case '\u00b8':
                    target = ((MethodHandles.Lookup) lookup).findStatic(owner, new String(crypt, crypt[1] + 3, crypt[crypt[1] + 2]), MethodType.fromMethodDescriptorString(new String(crypt, crypt[1] + crypt[crypt[1] + 2] + 3, crypt.length - (crypt[1] + crypt[crypt[1] + 2] + 3)), g_2.class.getClassLoader()));
                    break;
                default:
                    // Every other opcode resolves a virtual method, whose receiver becomes the
                    // handle's first parameter.
                    target = ((MethodHandles.Lookup) lookup).findVirtual(owner, new String(crypt, crypt[1] + 3, crypt[crypt[1] + 2]), MethodType.fromMethodDescriptorString(new String(crypt, crypt[1] + crypt[crypt[1] + 2] + 3, crypt.length - (crypt[1] + crypt[crypt[1] + 2] + 3)), g_2.class.getClassLoader()));
                    break;
            }
            // asType adapts the handle to the call site's requested type, and a ConstantCallSite's
            // target never changes afterwards.
            return new ConstantCallSite(target.asType((MethodType) descriptor));
        } catch (Exception throwable) {
            // Any Exception, including bad casts, index errors, unknown classes and failed
            // lookups, becomes a BootstrapMethodError without a cause; Errors propagate unchanged.
            throw new BootstrapMethodError();
        }
    }

    /**
     * Rethrows t unwrapped, in the same way as Linkage.pass.
     */
    private static<T extends Throwable>RuntimeException sneakyThrow( Throwable t )throws T{  throw (T) t;  } ;

    /**
     * Slot 0: on first use, links through Linkage.site with the shared bootstrap, a fresh Lookup
     * of g_2 and voidPairType as args[2], caching either the CallSite or the LinkageError;
     * invokeExact then matches because site checked the target type against that type.
     */
    private static void suppress0(java.lang.Object t0 , java.lang.Object conn )
    {
        Linkage l0 = Linkage.cells.get( 0 );

        if( l0 == null )
        {
            try
            {
                l0 = Linkage.keep( 0, Linkage.site( linkHandle () , MethodHandles.lookup () ,
                        "" ,
                        voidPairType () ,
                        "" ) , null );
            }
            catch( LinkageError le )
            {
                l0 = Linkage.keep( 0 , null , le );
            }
        }
        try   {   ( ( CallSite ) l0.get() ).getTarget().invokeExact(t0,conn);  }
        catch ( Throwable throwable ) { throw Linkage.pass ( throwable );  }
    }

    /**
     * Slot 1 caches the static bootstrap handle of g_2 with resolveHandleType's shape; reflective
     * failures are converted by Linkage.failure, and success or failure is kept permanently.
     */
    private static MethodHandle linkHandle()
    {
        Linkage l0 = Linkage.cells.get( 1 );
        if( l0 == null )
        {
            try {
                l0 = Linkage.keep( 1 , MethodHandles.lookup().findStatic( g_2.class ,
                        "",
                        resolveHandleType() ) , null );
            }
            catch ( ReflectiveOperationException le )
            {
                l0 = Linkage.keep( 1 , null , Linkage.failure( le ) );
            }
            catch ( LinkageError le )
            {
                l0 = Linkage.keep( 1 , null , le );
            }
        }
        return ( MethodHandle ) l0.get();
    }

    /**
     * Four Object parameters returning Object, matching the four arguments Linkage.site passes to
     * the bootstrap.
     */
    private static MethodType resolveHandleType()
    {
        final Class <?> [] argsType = new Class <?>[]
                {
                        java.lang.Object.class,java.lang.Object.class,java.lang.Object.class,java.lang.Object.class
                };
        return MethodType.methodType( java.lang.Object.class, argsType );
    }

    /**
     * The target must equal this (Object,Object)void type exactly, or Linkage.site rejects the
     * link.
     */
    private static MethodType voidPairType()
    {
        final Class <?> [] argsType = new Class <?>[]
                {
                        java.lang.Object.class,java.lang.Object.class
                };
        return java.lang.invoke.MethodType.methodType( void.class , argsType );
    }

    /**
     * Same linking and invocation as suppress0, using slot 2.
     */
    private static void suppress1(java.lang.Object r3,java.lang.Object resource )
    {
        Linkage l0 = Linkage.cells.get( 2 );

        if( l0 == null )
        {
            try
            {
                l0 = Linkage.keep( 2, Linkage.site( linkHandle () , MethodHandles.lookup () ,
                        "" ,
                        voidPairType () ,
                        "" ) , null );
            }
            catch( LinkageError le )
            {
                l0 = Linkage.keep( 2 , null , le );
            }
        }
        try   {   ( ( CallSite ) l0.get() ).getTarget().invokeExact(r3,resource);  }
        catch ( Throwable throwable ) { throw Linkage.pass ( throwable );  }
    }

    /**
     * Same as suppress0, using slot 3.
     */
    private static void suppress2(java.lang.Object r3,java.lang.Object res )
    {
        Linkage l0 = Linkage.cells.get( 3 );

        if( l0 == null )
        {
            try
            {
                l0 = Linkage.keep( 3, Linkage.site( linkHandle () , MethodHandles.lookup () ,
                        "" ,
                        voidPairType () ,
                        "" ) , null );
            }
            catch( LinkageError le )
            {
                l0 = Linkage.keep( 3 , null , le );
            }
        }
        try   {   ( ( CallSite ) l0.get() ).getTarget().invokeExact(r3,res);  }
        catch ( Throwable throwable ) { throw Linkage.pass ( throwable );  }
    }

    /**
     * Same as suppress0, using slot 4.
     */
    private static void suppress3(java.lang.Object r3,java.lang.Object r4 )
    {
        Linkage l0 = Linkage.cells.get( 4 );

        if( l0 == null )
        {
            try
            {
                l0 = Linkage.keep( 4, Linkage.site( linkHandle () , MethodHandles.lookup () ,
                        "" ,
                        voidPairType () ,
                        "") , null );
            }
            catch( LinkageError le )
            {
                l0 = Linkage.keep( 4 , null , le );
            }
        }
        try   {   ( ( CallSite ) l0.get() ).getTarget().invokeExact(r3,r4);  }
        catch ( Throwable throwable ) { throw Linkage.pass ( throwable );  }
    }

    /**
     * Same as suppress0, using slot 5.
     */
    private static void suppress4(java.lang.Object r3,java.lang.Object res )
    {
        Linkage l0 = Linkage.cells.get( 5 );

        if( l0 == null )
        {
            try
            {
                l0 = Linkage.keep( 5, Linkage.site( linkHandle () , MethodHandles.lookup () ,
                        "" ,
                        voidPairType () ,
                        "" ) , null );
            }
            catch( LinkageError le )
            {
                l0 = Linkage.keep( 5 , null , le );
            }
        }
        try   {   ( ( CallSite ) l0.get() ).getTarget().invokeExact( r3,res);  }
        catch ( Throwable throwable ) { throw Linkage.pass ( throwable );  }
    }

    /**
     * Slot 6 uses the (long)Long type, so invokeExact needs a primitive long argument and the cast
     * to Long to match that type exactly.
     */
    private static java.lang.Long boxLong( long l )
    {
        Linkage l0 = Linkage.cells.get( 6 );
        if( l0 == null )
        {
            try
            {
                l0 = Linkage.keep( 6, Linkage.site( linkHandle () , MethodHandles.lookup () ,
                        "" ,
                        longToLongType () ,
                        "") , null );
            }
            catch( LinkageError le )
            {
                l0 = Linkage.keep( 6 , null , le );
            }
        }
        try   {   return  ( java.lang.Long ) ( ( CallSite ) l0.get() ).getTarget().invokeExact(l);  }
        catch ( Throwable throwable ) { throw Linkage.pass ( throwable );  }
    }

    private static MethodType longToLongType()
    {
        final Class <?> [] argsType = new Class <?>[]
                {
                        long.class
                };
        return MethodType.methodType( java.lang.Long.class , argsType );
    }

    /**
     * Same as suppress0, using slot 7.
     */
    private static void suppress5(java.lang.Object r3,java.lang.Object resource)
    {
        Linkage l0 = Linkage.cells.get( 7 );

        if( l0 == null )
        {
            try
            {
                l0 = Linkage.keep( 7, Linkage.site( linkHandle () , MethodHandles.lookup () ,
                        "" ,
                        voidPairType () ,
                        "" ) , null );
            }
            catch( LinkageError le )
            {
                l0 = Linkage.keep( 7 , null , le );
            }
        }
        try   {   ( ( CallSite ) l0.get() ).getTarget().invokeExact(r3,resource);  }
        catch ( Throwable throwable ) { throw Linkage.pass ( throwable ); }
    }

    /**
     * Same as suppress0, using slot 8, the last index the nine-slot array allows.
     */
    private static void suppress6(java.lang.Object r3,java.lang.Object res)
    {
        Linkage l0 = Linkage.cells.get( 8 );

        if( l0 == null )
        {
            try
            {
                l0 = Linkage.keep( 8, Linkage.site( linkHandle () , MethodHandles.lookup () ,
                        "" ,
                        voidPairType () ,
                        "" ) , null );
            }
            catch( LinkageError le )
            {
                l0 = Linkage.keep( 8 , null , le );
            }
        }
        try   {   ( ( CallSite ) l0.get() ).getTarget().invokeExact(r3,res);  }
        catch ( Throwable throwable ) { throw Linkage.pass ( throwable ); }
    }
}
