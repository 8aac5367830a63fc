/*
 * Holds one event's data (title, artists, dates, venue, attendance and counts) without instance
 * accessors, so every read or write goes through a static method that takes the event as its first
 * argument. FACTORY wraps an EventCreator, and the date pattern is shared through getDateFormat.
 * The public constructor ignores its EventAccess argument and builds the same empty event as the
 * private one, which passes nulls to MusicEntry.
 */
package de.umass.lastfm;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import de.umass.lastfm.ItemFactory;
import unnamed.EventAccess;
import de.umass.lastfm.EventCreator;
import de.umass.lastfm.MusicEntry;
import de.umass.lastfm.User;
import de.umass.lastfm.Venue;

public class Event extends MusicEntry
{
    /**
     * Built once, with null passed to EventCreator, and shared by every user of this static field.
     */
    public static final ItemFactory<Event> FACTORY = new EventCreator(null);

    /**
     * A single SimpleDateFormat instance, shared by every caller of getDateFormat. It expects
     * English day and month abbreviations, a four-digit year and 24-hour time, with no time zone
     * in the pattern.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
    private int id;
    private String title;
    private Collection<String> artists;
    private String imageUrl;
    private Collection<User> attendees;
    private Date startDate;
    private Date endDate;
    private String description;
    private String url;
    private String website;
    private int attendeeCount;
    private int listenCount;
    private Venue venue;
    /**
     * Stays null until setAttendance runs, and fromValue also yields null for an unknown number.
     */
    private Event$AttendanceStatus attendance;

    public Event(EventAccess access)
    {
        this();
    }

    private Event()
    {
        super(null, null);
    }

    // Static setters and getters used by the event creator, which lives outside this class
    public static int setId(Event event, int id)
    {
        event.id = id;
        return id;
    }

    /**
     * Each setter returns the value it stored, so a caller can assign a field and keep using the
     * value in one expression.
     */
    public static Venue setVenue(Event event, Venue venue)
    {
        event.venue = venue;
        return venue;
    }

    public static Event$AttendanceStatus setAttendance(Event event, Event$AttendanceStatus attendance)
    {
        event.attendance = attendance;
        return attendance;
    }

    public static String setTitle(Event event, String title)
    {
        event.title = title;
        return title;
    }

    public static DateFormat getDateFormat()
    {
        return DATE_FORMAT;
    }

    /**
     * Returns the field itself rather than a copy, so changes to that collection show up in the
     * event; the raw Collection type lets any element type be stored.
     */
    public static Collection getArtists(Event event)
    {
        return event.artists;
    }

    public static Collection setArtists(Event event, Collection artists)
    {
        event.artists = artists;
        return artists;
    }

    public static Date setStartDate(Event event, Date startDate)
    {
        event.startDate = startDate;
        return startDate;
    }

    public static int setAttendeeCount(Event event, int attendeeCount)
    {
        event.attendeeCount = attendeeCount;
        return attendeeCount;
    }

    public static String setDescription(Event event, String description)
    {
        event.description = description;
        return description;
    }

    public static Collection getAttendees(Event event)
    {
        return event.attendees;
    }

    public static Collection setAttendees(Event event, Collection attendees)
    {
        event.attendees = attendees;
        return attendees;
    }

    public static Date setEndDate(Event event, Date endDate)
    {
        event.endDate = endDate;
        return endDate;
    }

    public static int setListenCount(Event event, int listenCount)
    {
        event.listenCount = listenCount;
        return listenCount;
    }

    public static String setUrl(Event event, String url)
    {
        event.url = url;
        return url;
    }

    public static String setImageUrl(Event event, String imageUrl)
    {
        event.imageUrl = imageUrl;
        return imageUrl;
    }

    public static String setWebsite(Event event, String website)
    {
        event.website = website;
        return website;
    }

}
