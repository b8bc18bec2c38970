/*
 * NetworkMonitor that always reports a connection and does nothing on shutdown.
 */
package app.network2;

public final class SimpleTaskRunner implements NetworkMonitor {
   @Override
   public boolean isConnected() {
      return true;
   }

   @Override
   public void shutdown() {
   }
}
