/*
 * Drives the now playing screen opened by playing a station from the Egypt, Quran list, and reads
 * its text views. One test checks the title, stream info, state and play button label, moves to
 * the next station and then stops it. The other toggles the favourite button and follows the
 * favourites list back to a play command. Playback state changes arrive from other threads and
 * from delayed main-looper posts, so both tests wait with waitFor and idleFor before asserting.
 */
package com.islamicradios.muslimradios;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.helper.database.DatabaseRadioStations;
import com.helper.services.Mp3Stream_service;

import org.junit.Test;

public class NowPlayingTest extends AppTestBase {

	private static String text(NowPlayingActivity_Regular_CarMode_activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void showsStationTitleAndStateAndNextPlaysTheNextStation() throws Exception {
		NowPlayingActivity_Regular_CarMode_activity screen = open(NowPlayingActivity_Regular_CarMode_activity.class, playFromList(0));
		idle();
		assertEquals("Quran Recitations", text(screen, R.id.np_ime_stanice));
		assertEquals("Stream 1", text(screen, R.id.np_info));
		assertEquals("Playing", text(screen, R.id.np_stanje));
		assertEquals("Stop", text(screen, R.id.np_play));

		screen.findViewById(R.id.np_next).performClick();
		idle();
		// Right after next, the screen already shows the new title with state Loading; the 3 s
		// idle then runs delayed work so the info can become Stream 2.
		assertEquals("Loading", text(screen, R.id.np_stanje));
		assertEquals("Cairo Quran Radio", text(screen, R.id.np_ime_stanice));
		idleFor(3000);
		waitFor(() -> "Stream 2".equals(text(screen, R.id.np_info)));

		// While playing, this button reads Stop, so the click stops the stream and the label turns
		// back to Play.
		screen.findViewById(R.id.np_play).performClick();
		waitFor(() -> "Stopped".equals(text(screen, R.id.np_stanje)));
		assertEquals("Play", text(screen, R.id.np_play));
	}

	@Test
	public void favouriteButtonMarksStationThatFavouritesListPlays() throws Exception {
		NowPlayingActivity_Regular_CarMode_activity screen = open(NowPlayingActivity_Regular_CarMode_activity.class, playFromList(2));
		screen.findViewById(R.id.np_favorite).performClick();
		assertEquals("Remove from favourites", text(screen, R.id.np_favorite));

		// stations is the list screen kept by playFromList; its favourites button opens a new list
		// screen showing only favourites.
		stations.findViewById(R.id.favorites_button).performClick();
		Country_Genre_Stations_Favorites_activity favourites = open(Country_Genre_Stations_Favorites_activity.class, shadowOf(app).getNextStartedActivity());
		click(favourites, 0);
		idle();
		// The default true makes this fail unless false was stored, the opposite of a play started
		// from a genre list.
		assertEquals(false, PreferenceManager.getDefaultSharedPreferences(app).getBoolean("s_KEY_LAST_PLAYED_STATION_FROM_GENERES", true));
		// Index 1 is the second play command, because index 0 came from the list click in
		// playFromList; row 2 of the Quran list has id 3.
		Intent play = broadcasts(Mp3Stream_service.ACT_PLAY_URL).get(1);
		assertEquals(3, play.getIntExtra("idStaniceZaPlay", 0));

		screen.findViewById(R.id.np_favorite).performClick();
		assertEquals("Add to favourites", text(screen, R.id.np_favorite));
		// The second click removes the only favourite, leaving the table empty.
		assertEquals(0, new DatabaseRadioStations(app).returnAllFavs().size());
	}
}
