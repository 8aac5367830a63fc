package de.umass.lastfm;

import java.text.ParseException;
import java.util.ArrayList;

import de.umass.xml.DomElement;
import unnamed.EventAccess;

/**
 * Builds an Event from an event element of a last.fm response, through Event's static setters.
 * It is Event.FACTORY, the factory lastfm-java's ResponseBuilder uses for events.
 */
class EventCreator implements ItemFactory<Event>
{
    EventCreator(EventAccess access)
    {
    }

    public Event createItemFromElement(DomElement element)
    {
        Event event = new Event((EventAccess) null);
        Event.setId(event, Integer.parseInt(element.getChildText("id")));
        Event.setTitle(event, element.getChildText("title"));
        Event.setDescription(event, element.getChildText("description"));
        Event.setUrl(event, element.getChildText("url"));
        Event.setWebsite(event, element.getChildText("website"));
        if (element.hasChild("attendance"))
            Event.setAttendeeCount(event, Integer.parseInt(element.getChildText("attendance")));
        try
        {
            Event.setStartDate(event, Event.getDateFormat().parse(element.getChildText("startDate")));
        }
        catch (ParseException e)
        {
            // a date in another form leaves that date unset
        }
        try
        {
            if (element.hasChild("endDate"))
                Event.setEndDate(event, Event.getDateFormat().parse(element.getChildText("endDate")));
        }
        catch (ParseException e)
        {
            // a date in another form leaves that date unset
        }
        Event.setArtists(event, new ArrayList<String>());
        if (element.hasChild("artists"))
        {
            for (DomElement artist : element.getChild("artists").getChildren("artist"))
                Event.getArtists(event).add(artist.getText());
        }
        // images are listed smallest first: the last one is kept
        for (DomElement image : element.getChildren("image"))
            Event.setImageUrl(event, image.getText());
        if (element.hasAttribute("status"))
            Event.setAttendance(event, Event$AttendanceStatus.fromValue(Integer.parseInt(element.getAttribute("status"))));
        if (element.hasChild("venue"))
            Event.setVenue(event, ResponseBuilder.buildItem(element.getChild("venue"), Venue.class));
        return event;
    }
}
