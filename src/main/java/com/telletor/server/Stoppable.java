/*
 * Declares one callback, onPeersChanged, for changes to the set of peers.
 */
package com.telletor.server;

public interface Stoppable
{
    public void onPeersChanged();
}
