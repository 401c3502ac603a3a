/*
 * Describes one player: name, device, location, state, and an address of caller-chosen type T.
 * Equality and hashing use only the address and name, so the same player seen in another state or
 * location still matches in sets and maps.
 */
package app.multiplayer;

import com.lanrilix.bubble.ocean.multiplayer.message.PlayerState;

public class Player<T>
{
    protected String device;
    protected String name;
    protected T address;

    protected PlayerState state;

    protected String location;

    public Player()
    {

    }

    public Player(String name)
    {
        this.name = name;
    }

    public T getAddress()
    {
        return address;
    }

    public void setAddress(T address)
    {
        this.address = address;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    public String getLocation()
    {
        return location;
    }

    public String getName()
    {
        return name;
    }

    public PlayerState getState()
    {
        return state;
    }

    public void setState(PlayerState state)
    {
        this.state = state;
    }

    /**
     * Two players match when both their address and name are equal, with null equal only to null;
     * state, location and device are ignored. The classes must also be identical, so a subclass
     * instance never equals a plain Player.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Player other = (Player) obj;
        if (address == null)
        {
            if (other.address != null)
                return false;
        } else if (!address.equals(other.address))
            return false;
        if (name == null)
        {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same two fields that equality uses, treating null as 0, so equal players
        // always share a hash.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((address == null) ? 0 : address.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    public String getDevice()
    {
        return device;
    }

    public void setDevice(String device)
    {
        this.device = device;
    }

    @Override
    public String toString()
    {
        return String.format("Player [name=%s, address=%s, state=%s, location=%s, device=%s]",
                name, address, state, location, device);
    }
}
