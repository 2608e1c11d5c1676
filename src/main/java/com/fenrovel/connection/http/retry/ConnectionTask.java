/*
 * Abstract base for a connection task that passes each parsed packet it is given to every
 * registered listener, along with the task itself. Subclasses supply execution against session
 * parameters, reset, a name and a delay.
 */
package com.fenrovel.connection.http.retry;

import com.fenrovel.core.service.session.PacketListener;
import com.fenrovel.core.service.session.SessionState;
import com.fenrovel.xml.protocol.SessionParameters;
import com.fenrovel.xml.vtd.VTDNavParser;

import java.util.HashSet;
import java.util.Set;

public abstract class ConnectionTask
{
  /**
   * A HashSet, so adding the same listener twice keeps one entry and listeners are called in no
   * fixed order.
   */
  private Set<PacketListener> listeners = new HashSet<PacketListener>();

  public ConnectionTask()
  {
    SessionState initialized = SessionState.initialized;
  }

  public void addListener(PacketListener listener) {
    this.listeners.add(listener);
  }

  public void dispatch(VTDNavParser packet) {
    for (PacketListener listener : this.listeners) {
      listener.handlePacket(this, packet);
    }
  }

  public abstract Object execute(SessionParameters parameters);

  public abstract void reset();

  public abstract String getName();

  public abstract void setDelay(long delay);
}
