// Stand-in for Forge's NetworkEvent.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

public class NetworkEvent {

    /** What a message's handler is given on the receiving side. */
    public static class Context {
        /** Runs the work on the receiver's main thread, which here is the sending one. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        /** The loopback has no connection to report this to. */
        public void setPacketHandled(boolean packetHandled) {}
    }
}
