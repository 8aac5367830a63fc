/*
 * Empty class that declares only its name, with no fields or methods.
 */
package de.umass.lastfm;

public class BuyLink
{
}
