// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

/** Access modifiers for setValue and the field flags. */
public interface MboConstants
{
    long NOVALIDATION = 1L;
    long NOACCESSCHECK = 2L;
    long DELAYVALIDATION = 4L;
    long NOACTION = 8L;
    long NOVALIDATION_AND_NOACTION = 9L;
    long READONLY = 7L;
    long REQUIRED = 128L;
    long NOADD = 16L;
    long NOSAVE = 32L;
    long DISCARDABLE = 64L;
}
