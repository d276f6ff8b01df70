// Stand-in for Forge's Capability: a capability type, registered or not.
package net.minecraftforge.common.capabilities;

public class Capability<T> {

    boolean registered;

    public boolean isRegistered() { return registered; }
}
