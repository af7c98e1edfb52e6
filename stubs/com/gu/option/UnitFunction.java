/*
 * Stand-in for com.gu:option 1.3 (com.gu.option.UnitFunction), which no registry serves: not the
 * real library; the callback that Option.foreach hands the value to.
 */
package com.gu.option;

public interface UnitFunction<T> {
    void apply(T value);
}
