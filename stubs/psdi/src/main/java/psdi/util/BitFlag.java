// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util;

/** A set of bit flags, such as an access modifier. */
public class BitFlag
{
    private long flags;

    public BitFlag(long flags) { this.flags = flags; }

    public BitFlag() { this(0L); }

    public void setFlag(long flag, boolean state) { flags = state ? flags | flag : flags & ~flag; }

    public boolean isFlagSet(long flag) { return (flags & flag) == flag; }
}
