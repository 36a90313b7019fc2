/*
 * A single post hook for handing a Runnable to a worker thread.
 */
package com.velsavex.statistics.utils.threading;

public interface IThreading {
    void post(Runnable runnable);
}
