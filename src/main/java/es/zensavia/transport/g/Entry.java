/*
 * Holds a record of a timestamp, a count and three strings through plain getters and setters, and
 * builds its text form from four of those fields. It also carries a private bootstrap method that
 * turns a key and an encoded payload into a method reference, looks that method up through the
 * given lookup and returns it as a constant call site. The bootstrap keeps no state between calls,
 * and each call decodes its own copy of the keystream from zeroed state.
 */
package es.zensavia.transport.g;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

public final class Entry {
  private long timestamp;
  
  private int count;
  
  private String label;
  
  private String value;
  
  private String name;
  
  public final String getName() {
    return name;
  }
  
  public final void setName(String name) {
    this.name = name;
  }
  
  public final long getTimestamp() {
    return timestamp;
  }
  
  public final void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }
  
  public final int getCount() {
    return count;
  }
  
  public final void setCount(int count) {
    this.count = count;
  }
  
  public final String getLabel() {
    return label;
  }
  
  public final void setLabel(String label) {
    this.label = label;
  }
  
  public final String getValue() {
    return value;
  }
  
  public final void setValue(String value) {
    this.value = value;
  }
  
  @Override
  public final String toString() {
    // Appends timestamp, count, label and value in that order, each after a piece returned by
    // g$h.d, and closes with a brace.
    return new StringBuilder(g$h.d(""))
      .append(timestamp)
      .append(g$h.d(""))
      .append(count)
      .append(g$h.d(""))
      .append(label)
      .append(g$h.d(""))
      .append(value)
      .append('}')
      .toString();
  }
  
  /**
   * Any failure inside the try block, such as a short key, a bad cast, an unknown class or a
   * missing method, ends in a BootstrapMethodError and not in a retry.
   */
  private static Object bootstrap(Object lookup, Object keyData, Object callType, Object payload) {
    int attempt = 0;
    while (attempt == 0) {
      MethodHandle methodHandle;
      try {
        // Setting attempt to 2 before any work means the continue in the catch leaves the loop, so
        // only one try is ever made.
        attempt = 2;
        int state0 = 0, state1 = 0, state2 = 0, state3 = 0;
        int[] key = new int[4];
        char[] keyChars;
        int keyAttempt = 0;
        // Takes the argument as a char array, falling back to its String form.
        while (true) {
          if (keyAttempt != 0) {
            keyChars = ((String) keyData).toCharArray();
            break;
          } 
          try {
            // The flag is set before the cast so that a failed cast's continue takes the String
            // branch, and a value that is neither type fails there with ClassCastException.
            keyAttempt = 2;
            keyChars = (char[]) keyData;
          } catch (Exception castError) {
            continue;
          } 
          break;
        } 
        // Each key int packs two chars, the odd-indexed one in the high half, so chars 0x0001 and
        // 0x0002 give 0x00020001, and the key needs at least eight chars.
        key[0] = keyChars[1] << 16 | keyChars[0];
        key[1] = keyChars[3] << 16 | keyChars[2];
        key[2] = keyChars[5] << 16 | keyChars[4];
        key[3] = keyChars[7] << 16 | keyChars[6];
        char[] data;
        int dataAttempt = 0;
        while (true) {
          if (dataAttempt != 0) {
            data = ((String) payload).toCharArray();
            break;
          } 
          try {
            dataAttempt += 2;
            data = (char[]) payload;
          } catch (Exception castError) {
            continue;
          } 
          break;
        } 
        // When the payload arrives as a char[], that same array is overwritten by the decoding
        // below.
        int length = data.length;
        // Decodes the payload in place, refreshing the keystream every 8 chars.
        for (int index = 0; index < length; index++) {
          // All four state ints start at zero and are mixed for 48 rounds before each block of
          // eight chars, so the keystream depends only on the key and the block index.
          if (index % 8 == 0)
            for (int round = 0; round <= 47; round++) {
              state1 += state0 + (state0 << 6 ^ state0 >> 8) + (key[round % 4] + round);
              state0 += state1 + (state1 << 6 ^ state1 >> 8) + (key[round % 4] + round);
              state3 += state2 + (state2 << 6 ^ state2 >> 8) + (key[round % 4] + round);
              state2 += state3 + (state3 << 6 ^ state3 >> 8) + (key[round % 4] + round);
            }  
          // Positions 0 and 4 use the upper 16 bits of state0, 1 and 5 the lower 16 bits of
          // state1, and 2, 6 and 3, 7 repeat that pattern with state2 and state3.
          switch (index % 8) {
            case 0:
              data[index] = (char)(state0 >> 16 ^ data[index]);
              break;
            case 1:
              data[index] = (char)(state1 ^ data[index]);
              break;
            case 2:
              data[index] = (char)(state2 >> 16 ^ data[index]);
              break;
            case 3:
              data[index] = (char)(state3 ^ data[index]);
              break;
            case 4:
              data[index] = (char)(state0 >> 16 ^ data[index]);
              break;
            case 5:
              data[index] = (char)(state1 ^ data[index]);
              break;
            case 6:
              data[index] = (char)(state2 >> 16 ^ data[index]);
              break;
            case 7:
              data[index] = (char)(state3 ^ data[index]);
              break;
            default:
              break;
          } 
        } 
        // Decoded layout: kind, owner length, owner, name length, name, descriptor.
        Class<?> clazz = Class.forName(new String(data, 2, data[1]));
        MethodHandle target;
        switch (data[0]) {
          case '\u00b8':
            target = ((MethodHandles.Lookup)lookup).findStatic(clazz, new String(data, data[1] + 3, data[data[1] + 2]), MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), Entry.class.getClassLoader()));
            break;
          default:
            target = ((MethodHandles.Lookup)lookup).findVirtual(clazz, new String(data, data[1] + 3, data[data[1] + 2]), MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), Entry.class.getClassLoader()));
            break;
        } 
        // asType adapts the found handle to the call site's type and fails if the two cannot be
        // converted.
        methodHandle = target.asType((MethodType)callType);
      } catch (Exception exception) {
        continue;
      } 
      return new ConstantCallSite(methodHandle);
    } 
    throw new BootstrapMethodError();
  }
}
