/*
 * Holds two long values, first and second, zeroed again when finalized.
 */
package com.torvitor.LiveShow.stream;

public class LongPair
{
  long second = 0L;
  long first = 0L;

  @Override
  public void finalize()
  {
    this.first = 0L;
    this.second = 0L;
  }
}
