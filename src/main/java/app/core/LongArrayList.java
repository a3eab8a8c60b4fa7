/*
 * Growable list of primitive longs. It is backed by an array whose used length is tracked in size.
 * Appends grow the array as needed, and get checks indexes against size rather than capacity.
 */
package app.core;

import java.util.Arrays;

public final class LongArrayList {
  public long[] elements;
  
  public int size;
  
  public LongArrayList(int capacity) {
    this.elements = new long[capacity];
  }
  
  public void add(long value) {
    int i = this.size;
    long[] arrayOfLong = this.elements;
    // When the array is full, it is copied into one of double length before the write.
    if (i == arrayOfLong.length)
      this.elements = Arrays.copyOf(arrayOfLong, i * 2);
    this.elements[this.size++] = value;
  }
  
  public void addAll(long[] values) {
    int i = this.size + values.length;
    long[] arrayOfLong = this.elements;
    // Grows to twice the current length or to exactly the needed length, whichever is larger.
    // Example: length 4, size 3, adding 10 values needs 13, and max(8, 13) = 13.
    if (i > arrayOfLong.length)
      this.elements = Arrays.copyOf(arrayOfLong, Math.max(arrayOfLong.length * 2, i));
    System.arraycopy(values, 0, this.elements, this.size, values.length);
    this.size = i;
  }
  
  public long get(int index) {
    // Negative indexes and indexes at or past size both throw IndexOutOfBoundsException with the
    // same message, so slack slots beyond size are never returned.
    if (index >= 0) {
      if (index < this.size)
        return this.elements[index];
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append("Invalid index ");
      stringBuilder.append(index);
      stringBuilder.append(", size is ");
      stringBuilder.append(this.size);
      throw new IndexOutOfBoundsException(stringBuilder.toString());
    } 
    StringBuilder stringBuilder1 = new StringBuilder();
    stringBuilder1.append("Invalid index ");
    stringBuilder1.append(index);
    stringBuilder1.append(", size is ");
    stringBuilder1.append(this.size);
    throw new IndexOutOfBoundsException(stringBuilder1.toString());
  }
  
  public int getSize() {
    return this.size;
  }
}
