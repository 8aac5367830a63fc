/*
 * Attendance states for an event, each tied to a number that fromValue maps back to its constant.
 */
package de.umass.lastfm;

public enum Event$AttendanceStatus
{
    ATTENDING(0),
    MAYBE_ATTENDING(1),
    NOT_ATTENDING(2);

    private int value;

    Event$AttendanceStatus(int value)
    {
        this.value = value;
    }

    /**
     * Scans the constants in declaration order; any number other than 0, 1 or 2 gives null.
     */
    public static Event$AttendanceStatus fromValue(int value)
    {
        Event$AttendanceStatus[] statuses = Event$AttendanceStatus.values();
        for (Event$AttendanceStatus status : statuses)
        {
            if (status.value == value) return status;
        }
        return null;
    }
}
