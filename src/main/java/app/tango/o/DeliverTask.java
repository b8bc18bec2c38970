/*
 * Carries one value to an ExecutingReceiver so the executor's thread, not the caller's, performs
 * the delivery.
 */
package app.tango.o;

final class DeliverTask implements Runnable
{
    private final ExecutingReceiver receiver;
    private final Object value;

    public DeliverTask(ExecutingReceiver receiver, Object value )
    {
        this.receiver = receiver;
        this.value = value;
    }

    public void run()
    {
        receiver.deliver( value );
    }
}
