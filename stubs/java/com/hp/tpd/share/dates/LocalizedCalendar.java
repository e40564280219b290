package com.hp.tpd.share.dates;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

/**
 * Stand-in for the console's shared library: a time in milliseconds since the epoch, shown in the
 * local time zone.
 */
public class LocalizedCalendar
{
	private final long time;


	public LocalizedCalendar(long time)
	{
		this.time = time;
	}


	/**
	 * ISO 8601 date and time to the second, with the zone's offset.
	 */
	public String getIsoDatetime()
	{
		return DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(
			Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).truncatedTo(ChronoUnit.SECONDS));
	}
}
